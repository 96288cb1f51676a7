/*
 * Each test signs in a fresh phone number, adds a lock through the backend helpers and opens
 * VisitorActivity with that lock's id as "device_id", then drives the screen's widgets and checks
 * dialog texts, toasts, started intents and list rows. The first test shares a pass by SMS and
 * ends it from the history screen. The second first builds, through the repository, another
 * account's ID data and a contact share so that a contact exists to pick for a face pass. The
 * third checks the time-window rule, the unlimited count and the visitor face screen's result.
 * Screens opened from another are entered through next, which also records for-result requests in
 * the static list kept by IdentityTestBase.
 */
package com.belronex.lock.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;

import com.belronex.lock.R;
import com.belronex.lock.activity.SelectVisitorActivity;
import com.belronex.lock.activity.VisitorActivity;
import com.belronex.lock.activity.VisitorAuthFaceActivity;
import com.belronex.lock.activity.VisitorHistoryActivity;
import com.belronex.lock.model.entity.request.ShareContactBody;

import app.common.EventMessage;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job: visitors — passes for a lock shared by SMS or to contacts, their history, and the visitor's face. */
public class VisitorTest extends IdentityTestBase {

    /**
     * Returns the latest dialog's whole decor view, so click and findViewById search every view
     * the dialog shows.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void passForTheNextDayIsSentBySmsListedAndEnded() {
        signIn("13813000001");
        long lockId = addLock("13813000001", "{title:'前门'}");
        VisitorActivity visitor = start(VisitorActivity.class, new Intent().putExtra("device_id", lockId));
        visitor.mTvOk.performClick();
        // Pass creation is asynchronous, so this waits; the count shows one unlock because the
        // test never touched the count picker.
        awaitUntil(() -> dialogTexts().contains("开锁次数：1次"));
        dialog().findViewById(R.id.tv_sms).performClick();
        // Popping the SMS intent here keeps it from being taken by next(visitor) below, which
        // would otherwise try to start it as a screen.
        Intent sms = shadowOf(visitor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains("/visitors/pass/"));

        visitor.mTvMenu.performClick();
        VisitorHistoryActivity history = next(visitor);
        // The history list loads asynchronously; both the row name and its count of one must
        // appear before a row is looked up.
        awaitUntil(() -> texts(history.mRv).contains("访客") && texts(history.mRv).contains("1次"));
        row(history.mRv, "访客").findViewById(R.id.tv_quit).performClick();
        click(dialog(), "确定");
        awaitToast("已终止");
        // The state view of the ended pass becomes visible only after the cloud has answered the
        // end request.
        awaitUntil(() -> row(history.mRv, "访客").findViewById(R.id.tv_state).getVisibility() == View.VISIBLE);
    }

    @Test
    public void contactsChosenForAFacePassGetItAndTheCardGoesToWeChat() {
        // The token of account ...03 is kept because later calls act for that account after
        // another account has signed in.
        String tokenB = signIn("13813000003");
        Map<String, String> card = new HashMap<>();
        card.put("token", tokenB);
        card.put("picture", face());
        card.put("name", "钱七");
        card.put("number", "310101198001010018");
        card.put("issuing_date", "2015-01-01");
        card.put("expiry_date", "2035-01-01");
        // blockingFirst waits for the upload, so the ID data exists before its id is fetched
        // below.
        repository().uploadFaceForAuth(card).blockingFirst();
        ShareContactBody share = new ShareContactBody();
        share.setToken(tokenB);
        share.setMobile("13813000002");
        signIn("13813000002");
        // The share is made with ...03's token and addressed to ...02, which signed in just
        // before; the record id comes from that same token.
        repository().requestShareContact(repository().requestMyID(tokenB).blockingFirst().getData().getId(), share).blockingFirst();

        VisitorActivity visitor = start(VisitorActivity.class, new Intent().putExtra("device_id", addLock("13813000002", "{title:'前门'}")));
        // With face unlock ticked, OK opens the visitor chooser instead of showing the pass dialog
        // as in the first test.
        visitor.mCbFaceUnlock.setChecked(true);
        visitor.mTvOk.performClick();
        SelectVisitorActivity select = next(visitor);
        awaitUntil(() -> texts(select.mRv).contains("钱七"));
        select.mTvShare.performClick();
        // Sharing with no row chosen gives only this toast; no dialog opens.
        assertEquals("请选择需要分享的联系人", toast());
        click(select.mRv, "钱七");
        select.mTvShare.performClick();
        awaitUntil(() -> dialogTexts().contains("钱七"));
        click(dialog(), "微信");
        // No WeChat app is installed in the test environment, so choosing it ends in this toast.
        assertEquals("您还未安装微信", toast());
    }

    private static String face() {
        // A blank 24 by 32 image, compressed as JPEG at quality 80; NO_WRAP keeps the Base64 text
        // free of line breaks.
        Bitmap bitmap = Bitmap.createBitmap(24, 32, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void windowMustEndAfterItStartsAndTheCountMayBeUnlimited() {
        signIn("13813000004");
        VisitorActivity visitor = start(VisitorActivity.class, new Intent().putExtra("device_id", addLock("13813000004", "{title:'前门'}")));
        visitor.mTvStartTime.performClick();
        // A 100000-pixel drag of the first start-time wheel sets a start that is not before the
        // end, which OK then rejects.
        drag(wheels(visitor.getWindow().getDecorView()).get(0), 100_000);
        click(visitor.getWindow().getDecorView(), "完成");
        visitor.mTvOk.performClick();
        assertTrue(dialogTexts().contains("失效时间必须大于生效时间"));

        visitor.mTvStartTime.performClick();
        // Reopening the picker and confirming without a drag restores a valid start, so the second
        // OK succeeds.
        click(visitor.getWindow().getDecorView(), "完成");
        visitor.mLlCount.performClick();
        // Confirming the count picker without moving it yields the unlimited count.
        click(visitor.getWindow().getDecorView(), "完成");
        assertEquals("无限制", visitor.mTvCount.getText().toString());
        visitor.mTvOk.performClick();
        awaitUntil(() -> dialogTexts().contains("开锁次数：无限制"));

        VisitorAuthFaceActivity face = start(VisitorAuthFaceActivity.class, new Intent());
        idle(1000);
        assertEquals(Activity.RESULT_OK, shadowOf(face).getResultCode());
        // removeStickyEvent also clears the posted event, so no later test receives it.
        assertEquals(40, EventBus.getDefault().removeStickyEvent(EventMessage.class).getWhat());
    }
}
