/*
 * Drives the other-settings, lock parameter, alarm message and tenant unlock screens against a
 * lock that the ConnectedLockTest base keeps connected. It checks both the text on screen and what
 * the repository reads back from the cloud. Each change starts with a click and is confirmed in a
 * dialog or picker. awaitUntil then waits until the screen's own state shows the lock's answer,
 * and only after that is the stored value compared. The last test drops the Bluetooth link while a
 * request is pending and checks that every open screen reports the link as lost and then found
 * again.
 */
package com.belronex.lock.settings;

import static com.belronex.lock.settings.LockFixture.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belronex.lock.R;
import com.belronex.lock.activity.LockParameterActivity;
import com.belronex.lock.activity.MessageSettingsActivity;
import com.belronex.lock.activity.OtherActivity;
import com.belronex.lock.activity.RenterUnlockSettingsActivity;
import com.belronex.lock.model.entity.response.LockSettingsResponse;
import com.belronex.lock.model.entity.response.MessageStatusResponse;
import com.belronex.lock.widgets.SwitchView;
import com.clj.fastble.BleManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The "other" settings (doorbell, unlock times) and the alarm message switches of a connected lock. */
public class LockOptionsTest extends ConnectedLockTest {

    @Test
    public void switchesTheDoorbellOffAndSetsTheKeepTimeThroughTheLock() {
        settle(500);
        OtherActivity other = start(OtherActivity.class, open(R.id.tv_other));
        // The doorbell switch starts open, and closing it needs the dialog's confirmation.
        assertTrue(((SwitchView) other.findViewById(R.id.switch_bell)).isOpened());
        other.findViewById(R.id.switch_bell).performClick();
        clickInDialog(R.id.tv_ok);
        // The wait is on the activity's deviceDetail rather than on the switch, so the test goes
        // on only once the lock's answer has been applied; the cloud value is checked after that.
        awaitUntil(() -> other.deviceDetail.getReport_status().getDoorbell() == 0, 3000);
        assertEquals("关闭后，触发门铃时，将不会发出门铃声，也不会通知APP", textOf(other, R.id.tv_bell_hint));
        assertEquals(0, settings().getReport_status().getDoorbell());
        other.findViewById(R.id.switch_double_check).performClick();
        clickInDialog(R.id.tv_ok);
        // The double check setting follows the same path: click, confirm, wait for the screen
        // state, then compare the cloud record.
        awaitUntil(() -> other.deviceDetail.getDouble_check() == 1, 3000);
        assertEquals(1, settings().getDouble_check());

        other.findViewById(R.id.tv_parameter).performClick();
        // The parameter screen is built from the intent the other-settings screen started, so its
        // keep time of 3.0 comes from that screen.
        LockParameterActivity parameters = start(LockParameterActivity.class, shadowOf(other).getNextStartedActivity());
        assertEquals("3.0s", textOf(parameters, R.id.tv_keep_time));
        parameters.findViewById(R.id.tv_keep).performClick();
        // This picker choice stands for a keep time of 2.5 s, which the awaited label then shows.
        pick(parameters, 1, 1);
        awaitUntil(() -> "2.5s".equals(textOf(parameters, R.id.tv_keep_time)), 3000);
        assertEquals("2.5s", textOf(parameters, R.id.tv_keep_time));
        assertEquals("0.3s", textOf(parameters, R.id.tv_work_time));
        // The new 2.5 must reach both the cloud record and the result intent handed back to the
        // caller; both are doubles, so they are compared within 1e-9.
        assertEquals(2.5, settings().getUnlock_keep_time(), 1e-9);
        assertEquals(2.5, shadowOf(parameters).getResultIntent().getDoubleExtra("keep_time", 0), 1e-9);
    }

    @Test
    public void loadsAndSwitchesOffAnAlarmMessage() {
        MessageSettingsActivity messages = start(MessageSettingsActivity.class, open(R.id.tv_warning_message_settings));
        SwitchView pwd = messages.findViewById(R.id.switch_pwd);
        // The message switches load from the cloud after the screen opens, so the test waits up to
        // 2000 for the password switch to show its stored state.
        awaitUntil(pwd::isOpened, 2000);
        assertTrue(pwd.isOpened());
        assertFalse(((SwitchView) messages.findViewById(R.id.switch_fang_qiao)).isOpened());

        pwd.performClick();
        // Cancelling the dialog must leave the switch open; only a confirmed click turns it off.
        clickInDialog(R.id.tv_cancel);
        assertTrue(pwd.isOpened());
        pwd.performClick();
        clickInDialog(R.id.tv_ok);
        settle(500);

        // The query is built by hand from the token and lock id, so the stored status is read
        // straight from the repository and not from the screen.
        Map<String, String> query = new HashMap<>();
        query.put("token", token);
        query.put("device_id", String.valueOf(lockId));
        MessageStatusResponse.DataBean stored = repository().requestMessageStatus(query).blockingFirst().getData();
        assertEquals(0, stored.getIncorrectPassword());
        // Only the password alarm changes; the finger alarm is still 1, which shows the request
        // touched a single field.
        assertEquals(1, stored.getIncorrectFinger());
    }

    /**
     * Work time below 100 ms is refused; the screens follow the link as the service reports it, lost and found again
     * (the tenant's unlock settings too, which no screen of the app opens: started here as a caller would, with the status).
     */
    @Test
    public void checksTheRangesAndFollowsTheLink() {
        settle(500);
        // The intent carries what a caller supplies: keep time 3.0, work time 0.3, the lock id,
        // motor type 1 and status 3. With status 3 both screens show the connected text.
        Intent intent = new Intent(settings.get(), LockParameterActivity.class).putExtra("keep_time", 3.0)
                .putExtra("work_time", 0.3).putExtra("device_id", lockId).putExtra("motor_type", 1).putExtra("status", 3);
        LockParameterActivity parameters = start(LockParameterActivity.class, intent);
        parameters.findViewById(R.id.tv_work).performClick();
        // This choice gives a work time under 100 ms, which the screen refuses with a toast.
        pick(parameters, 0, 1);
        assertEquals("马达工作时间最少为100毫秒", toast());
        RenterUnlockSettingsActivity renter = start(RenterUnlockSettingsActivity.class,
                new Intent(settings.get(), RenterUnlockSettingsActivity.class).putExtra("status", 3));
        assertEquals("设备已连接", textOf(renter, R.id.tv_status));

        parameters.findViewById(R.id.tv_keep).performClick();
        pick(parameters, 1, 0); // sent while connected, but the link drops before the lock answers
        // The link drops after the request goes out, so that request gets no answer while every
        // open screen switches to the not-found status.
        BleManager.getInstance().disconnectAllDevice();
        settle(100);
        assertEquals("蓝牙已打开，未搜索到设备", textOf(parameters, R.id.tv_status));
        assertEquals("蓝牙已打开，未搜索到设备", textOf(settings.get(), R.id.tv_status));
        assertEquals("蓝牙已打开，未搜索到设备", textOf(renter, R.id.tv_status));
        parameters.findViewById(R.id.tv_keep).performClick();
        pick(parameters, 1, 0);
        // While the link is down, a new request is refused at once with a toast asking the user to
        // be near the lock.
        assertEquals("请在门锁附近", toast());

        // Once the link is back, the request from before the drop ends in the failure toast, and
        // the keep time still reads 3.0.
        settle(2000);
        assertEquals("设备已连接", textOf(parameters, R.id.tv_status));
        assertEquals("设备已连接", textOf(settings.get(), R.id.tv_status));
        assertEquals("设备已连接", textOf(renter, R.id.tv_status));
        assertTrue(ShadowToast.showedToast("设置失败"));
        assertEquals("3.0s", textOf(parameters, R.id.tv_keep_time));
    }

    private LockSettingsResponse.DataBean settings() {
        // Blocks on the first emission of the cloud's lock settings, so the assertions see stored
        // values rather than screen state.
        return repository().requestLockSettings(lockId, token).blockingFirst().getData();
    }
}
