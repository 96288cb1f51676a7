/*
 * Drives the lock's power switch screens with Robolectric, against the cloud server of
 * CloudTestBase and a simulated lock reached through BleManager. Each test signs in with its own
 * phone number and adds its own lock, so the tests share no switch state. openSwitch builds the
 * linked-products screen, clicks its switch entry, and builds SwitchActivity from the intent that
 * click starts, as the app would. Binding, replacing and unbinding are followed through the
 * activities each screen starts. Each outcome is judged by opening the switch screen again and
 * comparing what the cloud now reports.
 */
package com.belronex.lock.smartswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belronex.lock.CloudTestBase;
import com.belronex.lock.R;
import com.belronex.lock.activity.BindSwitchActivity;
import com.belronex.lock.activity.BindSwitchSuccessActivity;
import com.belronex.lock.activity.LinkDeviceActivity;
import com.belronex.lock.activity.ReplaceSwitchActivity;
import com.belronex.lock.activity.SwitchActivity;
import com.belronex.lock.activity.SwitchMessageActivity;
import com.belronex.lock.activity.UnbindSwitchActivity;
import com.belronex.lock.activity.UnbindSwitchSuccessActivity;
import com.clj.fastble.BleManager;
import com.clj.fastble.SimulatedLock;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The power switch of a lock: its screen by state, linking, replacing, unlinking it and its details. */
public class SwitchTest extends CloudTestBase {

    @Before
    public void bluetoothOn() {
        // Bluetooth is turned on before each test so the simulated lock can be reached; the
        // details test turns it off itself to get the unreachable case.
        BleManager.getInstance().enableBluetooth();
    }

    @Test
    public void bindsASwitchFromTheLock() {
        SwitchActivity screen = openSwitch("13800001201", lock("13800001201"));
        screen.findViewById(R.id.tv_bind).performClick();
        Intent bind = shadowOf(screen).getNextStartedActivity();
        assertEquals(BindSwitchActivity.class.getName(), bind.getComponent().getClassName());

        BindSwitchActivity binding = Robolectric.buildActivity(BindSwitchActivity.class, bind).setup().get();
        // awaitStarted waits until the binding screen starts its next activity, whose intent then
        // builds the success screen.
        Intent success = awaitStarted(binding);
        BindSwitchSuccessActivity done = Robolectric.buildActivity(BindSwitchSuccessActivity.class, success).setup().get();
        assertEquals(View.VISIBLE, done.mTvStatus.getVisibility());
        done.findViewById(R.id.tv_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
    }

    @Test
    public void theStatePicksTheViewAndRegisteringOpensTheData() {
        long lockId = lock("13800001202");
        // With no switch bound yet, the screen shows its bind view.
        assertEquals(View.VISIBLE, openSwitch("13800001202", lockId).findViewById(R.id.tv_bind).getVisibility());
        bind(lockId);
        SwitchActivity screen = openSwitch("13800001202", lockId);
        screen.findViewById(R.id.tv_register).performClick();
        // The wait ends once the data card has been created after registering.
        awaitUntil(() -> screen.noDataCard != null);
        assertEquals("联网成功", toast());
        assertEquals(View.VISIBLE, screen.noDataCard.getVisibility());
        assertFalse(screen.findViewById(R.id.tv_register).isShown());

        // a lock id the account lacks: the server's message (code 2)
        openSwitch("13800001202", lockId + 100);
        assertEquals("设备不存在", toast());
    }

    @Test
    public void replacesTheSwitch() {
        long lockId = lock("13800001203");
        bind(lockId);
        SwitchActivity screen = openSwitch("13800001203", lockId);
        // The IMEI before the replacement, compared with the one reported after reopening.
        String old = screen.switchInfo.getImei();
        menu(screen, R.id.tv_replace);
        ReplaceSwitchActivity replace = Robolectric.buildActivity(ReplaceSwitchActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        replace.findViewById(R.id.tv_ok).performClick();
        // Confirming moves the pager to step 1 at once; step 2 follows only when the replacement
        // finishes, so that step is awaited.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(1, replace.mViewPager.getCurrentItem());
        awaitUntil(() -> replace.mViewPager.getCurrentItem() == 2);
        assertEquals(View.VISIBLE, replace.statusView.getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(replace).getResultCode());
        SwitchActivity after = openSwitch("13800001203", lockId);
        // The reopened screen must report a different IMEI from the one saved before.
        assertFalse(old.equals(after.switchInfo.getImei()));
    }

    @Test
    public void unbindsTheSwitchThenFindsItGone() {
        long lockId = lock("13800001204");
        bind(lockId);
        SwitchActivity screen = openSwitch("13800001204", lockId);
        menu(screen, R.id.tv_unbind);
        clickInDialog(R.id.tv_unbind);
        Intent unbind = shadowOf(screen).getNextStartedActivity();
        UnbindSwitchActivity unbinding = Robolectric.buildActivity(UnbindSwitchActivity.class, unbind).setup().get();
        assertEquals(UnbindSwitchSuccessActivity.class.getName(), className(awaitStarted(unbinding)));
        // After unbinding, a freshly opened screen receives no switch info at all.
        assertNull(openSwitch("13800001204", lockId).switchInfo);

        // result code 1: the cloud no longer knows the switch
        UnbindSwitchActivity again = Robolectric.buildActivity(UnbindSwitchActivity.class, unbind).setup().get();
        // The same unbind intent is reused, so the request repeats for a switch the cloud already
        // dropped, and a status dialog shows its message.
        awaitUntil(() -> again.statusDialog != null);
        assertEquals("已解除绑定，无需重复发起", text(ShadowDialog.getLatestDialog().findViewById(R.id.fl_content)));
    }

    @Test
    public void showsTheSwitchDetailsAndFailsWithoutBluetooth() {
        long lockId = lock("13800001205");
        bind(lockId);
        SwitchActivity screen = openSwitch("13800001205", lockId);
        menu(screen, R.id.tv_message);
        SwitchMessageActivity details = Robolectric.buildActivity(SwitchMessageActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(screen.switchInfo.getImei(), details.mTvImei.getText().toString());
        assertEquals(screen.switchInfo.getOut_code(), details.mTvModel.getText().toString());

        // result code -19: the lock cannot be reached
        android.bluetooth.BluetoothAdapter.getDefaultAdapter().disable();
        // The bind screen is built with the adapter disabled, so it cannot reach the lock and ends
        // in the timeout dialog.
        Robolectric.buildActivity(BindSwitchActivity.class, withLock(BindSwitchActivity.class, lockId)).setup();
        awaitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("超时未连接到设备，请重试", text(ShadowDialog.getLatestDialog().findViewById(R.id.fl_content)));
    }

    private static long lock(String phone) {
        // Signing in with the phone selects that account, so the lock added next belongs to it;
        // its id is returned.
        signIn(phone);
        return addLock(phone, "{title:'前门'}");
    }

    /** Opens the switch screen as the lock's linked-products screen does, and waits for the switch state. */
    private static SwitchActivity openSwitch(String phone, long lockId) {
        signIn(phone);
        LinkDeviceActivity linkScreen = Robolectric.buildActivity(LinkDeviceActivity.class,
                withLock(LinkDeviceActivity.class, lockId)).setup().get();
        linkScreen.findViewById(R.id.fl_switcher).performClick();
        // Toasts are cleared before the switch screen is built, so toast() in the wait below and
        // in callers sees only this screen's messages.
        ShadowToast.reset();
        SwitchActivity screen = Robolectric.buildActivity(SwitchActivity.class,
                shadowOf(linkScreen).getNextStartedActivity()).setup().get();
        // The wait ends on switch info, a bind view or any toast; callers then check which case
        // holds.
        awaitUntil(() -> screen.switchInfo != null || screen.findViewById(R.id.tv_bind) != null
                || toast() != null);
        return screen;
    }

    /** Links the lock's switch through the bind screen. */
    private static void bind(long lockId) {
        BindSwitchActivity binding = Robolectric.buildActivity(BindSwitchActivity.class,
                withLock(BindSwitchActivity.class, lockId)).setup().get();
        // The bind is taken as done once the binding screen starts its next activity.
        awaitStarted(binding);
    }

    /** The intent the lock's screens build: the lock's MAC and id. */
    private static Intent withLock(Class<?> screen, long lockId) {
        // SimulatedLock.LOCK_MAC lets the screens reach the simulated lock, and device_id tells
        // them which of the account's locks to use.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("mac", SimulatedLock.LOCK_MAC).putExtra("device_id", lockId);
    }

    private static void menu(SwitchActivity screen, int item) {
        screen.mTvMenu.performClick();
        // The menu opens as a popup window, so the item is looked up in the latest popup's content
        // view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    private static String text(View view) {
        // Follows first children down through view groups until it reaches a TextView, so the
        // chain of first children must end in one.
        return view instanceof TextView ? ((TextView) view).getText().toString()
                : text(((android.view.ViewGroup) view).getChildAt(0));
    }
}
