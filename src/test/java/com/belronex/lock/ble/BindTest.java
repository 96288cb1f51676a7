/*
 * Drives BindActivity, VerifyDeviceStateActivity and EditNameActivity against the Bluetooth lock
 * set up by BleTestBase and the cloud server. Binding clicks through two pages and then waits up
 * to 20 seconds for the success screen; the bound lock is then looked for in the texts
 * MainActivity shows. The unbind check seeds a server lock with status 2 and runs
 * VerifyDeviceStateActivity twice, once after lockCommand(0x16) and once after resetLock,
 * comparing the result's "state" extra with the server's record.
 */
package com.belronex.lock.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belronex.lock.R;
import com.belronex.lock.activity.BindActivity;
import com.belronex.lock.activity.BindSuccessActivity;
import com.belronex.lock.activity.EditNameActivity;
import com.belronex.lock.activity.HowToNameLockActivity;
import com.belronex.lock.activity.MainActivity;
import com.belronex.lock.activity.VerifyDeviceStateActivity;
import com.belronex.lock.activity.VerifyResultActivity;
import com.belronex.lock.model.database.Device;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Binding a lock: BindActivity finds the lock stand-in, writes the cloud's bind commands and reports the replies. */
public class BindTest extends BleTestBase {

    /**
     * The idle between the two next clicks lets the pager settle, so the second click reaches the
     * next page's button.
     */
    private BindActivity startBind() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindActivity.class);
        intent.putExtra("speech", false);
        BindActivity bind = Robolectric.buildActivity(BindActivity.class, intent).setup().get();
        page(bind).findViewById(R.id.tv_next).performClick();
        idle(500);
        page(bind).findViewById(R.id.tv_next).performClick();
        return bind;
    }

    @Test
    public void bindsTheLockNearbyAndListsIt() {
        String mobile = "13900000001";
        signIn(mobile);
        resetLock();
        BindActivity bind = startBind();
        // Binding talks to the lock and the server on real threads, so the wait allows up to 20
        // seconds.
        awaitUntil(() -> shadowOf(bind).peekNextStartedActivity() != null, 20_000);

        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(BindSuccessActivity.class.getName(), next.getComponent().getClassName());
        BindSuccessActivity success = Robolectric.buildActivity(BindSuccessActivity.class, next).setup().get();
        success.mTvDone.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(success).getResultCode());
        // Hands the success screen's OK back to BindActivity, which then finishes.
        shadowOf(bind).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(bind.isFinishing());

        // texts joins the visible texts with "|", so the bars make this match one whole text, not
        // part of a longer one.
        assertTrue(mainScreen().contains("|门锁0001|"));

        // Reset by hand, the lock shows as new again; but another account cannot take it while it is on this one's list.
        signIn("13900000003");
        resetLock();
        startBind();
        // The second account's bind fails with a dialog reporting the IMEI as taken, and its main
        // screen does not list the lock.
        awaitUntil(() -> dialogTexts().contains("异常，IMEI被占用"), 20_000);
        assertTrue(!mainScreen().contains("|门锁0001|"));
    }

    /** After an unbind the list holds the lock as "being unbound" (status 2) until the lock is checked nearby. */
    @Test
    public void checksWhetherAnUnboundLockIsReallyUnbound() {
        signIn("13900000004");
        // addLock returns the new lock's id, which becomes the Device's id for the check.
        long id = addLock("13900000004", "{title:'后门',status:2}");
        Device device = new Device();
        device.setDeviceID(id);
        device.setMac(LOCK);

        // After this command the check reports state false and the server sets the lock's status
        // back to 1; after resetLock it reports true and the server drops the lock.
        lockCommand(0x16);
        assertEquals(Boolean.FALSE, verify(device).getExtras().get("state"));
        assertEquals(1, server.lockOf("13900000004", id).get("status").getAsInt());

        resetLock();
        assertEquals(Boolean.TRUE, verify(device).getExtras().get("state"));
        assertNull(server.lockOf("13900000004", id));
    }

    /**
     * Runs the check screen on the given Device, waits up to 5 seconds, and returns the intent for
     * VerifyResultActivity whose extras hold "state".
     */
    private Intent verify(Device device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyDeviceStateActivity.class);
        intent.putExtra("device", device);
        VerifyDeviceStateActivity check = Robolectric.buildActivity(VerifyDeviceStateActivity.class, intent).setup().get();
        awaitUntil(() -> shadowOf(check).peekNextStartedActivity() != null, 5_000);
        Intent result = shadowOf(check).getNextStartedActivity();
        assertEquals(VerifyResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    @Test
    public void namingHelpOpensFromTheNameScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditNameActivity.class);
        intent.putExtra("device_name", "门锁0001");
        EditNameActivity edit = Robolectric.buildActivity(EditNameActivity.class, intent).setup().get();
        // The help link opens HowToNameLockActivity, whose close button finishes it.
        edit.mTvHow2Name.performClick();
        Intent help = shadowOf(edit).getNextStartedActivity();
        assertEquals(HowToNameLockActivity.class.getName(), help.getComponent().getClassName());
        HowToNameLockActivity page = Robolectric.buildActivity(HowToNameLockActivity.class, help).setup().get();
        page.findViewById(R.id.iv_close).performClick();
        assertTrue(page.isFinishing());
    }

    /** What the main screen shows for the signed-in account. */
    private static String mainScreen() {
        // A new MainActivity is built on each call, and the two-second idle gives its lock list
        // time to load.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2000);
        return texts(main.getWindow().getDecorView());
    }

    private static View page(BindActivity bind) {
        // The pager's first child is the RecyclerView holding its pages; the current page's view
        // holder exists only once that page is laid out.
        RecyclerView pages = (RecyclerView) bind.mViewPager.getChildAt(0);
        return pages.findViewHolderForAdapterPosition(bind.mViewPager.getCurrentItem()).itemView;
    }
}
