/*
 * Walks the help path from the customer service screen to one answer page. Two FAQ entries of
 * different kinds are seeded, and the lock item opens a question list that holds only the kind-2
 * entry. Its item then opens the detail screen, whose web view receives the stored HTML. Each next
 * screen is built from the intent the previous one started, so extras such as the question id
 * travel as the app sends them. A last detail screen asks for an id the server lacks and must only
 * show a toast.
 */
package com.belronex.lock.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belronex.lock.R;
import com.belronex.lock.activity.CustomerServiceActivity;
import com.belronex.lock.activity.QAActivity;
import com.belronex.lock.activity.QADetailActivity;
import com.belronex.lock.auth.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Help: the customer service screen opens a kind of questions, whose list opens a page. */
public class HelpTest extends ScreenTestBase {

    @Test
    public void opensTheLockQuestionsAndOneAnswer() {
        // This kind-1 entry must not appear in the lock question list, which is why the count
        // checked below is 1, not 2.
        server.addFaq(1, "收不到验证码", "<p>请稍后再试</p>");
        // The returned id is the value the list item must pass to the detail screen as its "id"
        // extra.
        long id = server.addFaq(2, "门锁无法连接", "<p>请打开蓝牙</p>");
        signIn("13800001321");
        Intent serviceIntent = new Intent(ApplicationProvider.getApplicationContext(), CustomerServiceActivity.class)
                .putExtra("service_mobile", "4008001234");
        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class, serviceIntent).setup().get();
        service.mLlLock.performClick();
        Intent qaIntent = shadowOf(service).getNextStartedActivity();
        QAActivity qa = Robolectric.buildActivity(QAActivity.class, qaIntent).setup().get();
        assertEquals("门锁问题", qa.mTvTitle.getText().toString());
        // The adapter is set only after the questions arrive. The extra idle lets the RecyclerView
        // lay out, so that findViewByPosition(0) returns a view and not null.
        awaitUntil(() -> qa.mRecyclerView.getAdapter() != null);
        idle(100);
        assertEquals(1, qa.mRecyclerView.getAdapter().getItemCount());
        assertEquals("门锁无法连接", ((TextView) qa.mRecyclerView.getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.tv_content)).getText().toString());

        qa.mRecyclerView.getLayoutManager().findViewByPosition(0).performClick();
        Intent detailIntent = shadowOf(qa).getNextStartedActivity();
        // A default of 0 would show here if the item sent no id at all.
        assertEquals(id, detailIntent.getLongExtra("id", 0));
        QADetailActivity detail = Robolectric.buildActivity(QADetailActivity.class, detailIntent).setup().get();
        // The page HTML is loaded with loadDataWithBaseURL once fetched, and the shadow records
        // the data of the last such call.
        awaitUntil(() -> shadowOf(detail.mWebView).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>请打开蓝牙</p>", shadowOf(detail.mWebView).getLastLoadDataWithBaseURL().data);

        // A page that is gone: the screen says so and shows nothing.
        QADetailActivity gone = Robolectric.buildActivity(QADetailActivity.class,
                new Intent(detailIntent).putExtra("id", 999L)).setup().get();
        // Id 999 has no entry, so the screen toasts 问题不存在 and never calls loadDataWithBaseURL,
        // which leaves the shadow's record null.
        assertEquals("问题不存在", awaitToast("问题不存在"));
        assertNull(shadowOf(gone.mWebView).getLastLoadDataWithBaseURL());
    }
}
