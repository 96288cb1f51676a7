/*
 * Exercises three factory screens under Robolectric. The first is the auto-test entry on the me
 * page, for an account the server marks with a leave-factory flag. The second is the unbind
 * verdict screen, shown for both values of its "state" extra. The third is the month picker on the
 * test screen. Each test either builds its activity directly or follows the intent the splash
 * screen started, then clicks views and checks texts, visibility, the result code or the next
 * started activity.
 */
package com.belronex.lock.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.activity.AutoTestActivity;
import com.belronex.lock.activity.MainActivity;
import com.belronex.lock.activity.SplashActivity;
import com.belronex.lock.activity.TestActivity;
import com.belronex.lock.activity.VerifyResultActivity;
import com.belronex.lock.auth.ScreenTestBase;
import com.belronex.lock.fragments.MeFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The factory screens that need no lock: the unbind verdict and the calendar test screen. */
public class FactoryScreensTest extends ScreenTestBase {

    @Test
    public void aFactoryAccountSeesTheAutoTestEntry() {
        // The flag is set on the server before sign-in, so the account already carries it when the
        // main screen loads the me page.
        server.setLeaveFactory("13900001421", 1);
        signIn("13900001421");
        // The splash screen decides where a signed-in account goes, and start builds MainActivity
        // from that started intent, as the launch path does.
        MainActivity main = start(MainActivity.class, awaitStarted(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        main.mTvTabMe.performClick();
        // Index 2 of fragments is the me page, which is filled in once its tab has been clicked.
        TextView autoTest = ((MeFragment) main.fragments.get(2)).mTvAutoTest;
        assertEquals(View.VISIBLE, autoTest.getVisibility());
        autoTest.performClick();
        assertEquals(AutoTestActivity.class.getName(), className(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void verifyResultShowsTheVerdictAndReturnsOk() {
        // With state false the title reads 门锁未解绑 and the fail hint is visible.
        Intent failed = new Intent(RuntimeEnvironment.getApplication(), VerifyResultActivity.class).putExtra("state", false);
        VerifyResultActivity activity = Robolectric.buildActivity(VerifyResultActivity.class, failed).setup().get();
        assertEquals("门锁未解绑", activity.mTvState.getText().toString());
        assertEquals(View.VISIBLE, activity.mTvFailHint.getVisibility());
        activity.mTvOk.performClick();
        // The OK button both finishes the screen and sets RESULT_OK, so the caller sees a success
        // code for either verdict.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // A fresh activity is built for state true; the hint is then GONE, not just empty.
        Intent passed = new Intent(RuntimeEnvironment.getApplication(), VerifyResultActivity.class).putExtra("state", true);
        activity = Robolectric.buildActivity(VerifyResultActivity.class, passed).setup().get();
        assertEquals("门锁已解绑", activity.mTvState.getText().toString());
        assertEquals(View.GONE, activity.mTvFailHint.getVisibility());
    }

    @Test
    public void testScreenPicksAMonth() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        activity.findViewById(R.id.tv_select_date).performClick();
        // Idling lets the picker dialog lay out before its confirm button is looked up by text.
        idle(10);
        clickText(activity, "确定");
        // The picker starts on the current month, so confirming without scrolling gives this month
        // in the yyyy年M月 pattern, with no leading zero on a one-digit month.
        assertEquals(new SimpleDateFormat("yyyy年M月").format(new Date()), activity.mTvSelectDate.getText().toString());
    }
}
