/*
 * Opens UnlockActivity for locks added to the test cloud. It checks that the page starts
 * SyncDeviceService for the lock's MAC and unlocks over Bluetooth, leaving one record on the
 * cloud. It checks that a remote unlock can be stopped from its dialog or completed by a push
 * message. It checks the messages shown for a switched-off Bluetooth unlock and for an unreachable
 * lock, and that a member without a tenancy is sent to RoomServiceActivity. Entries of the page's
 * frequent-functions box are found by their label through frequent.
 */
package com.belronex.lock.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.activity.RoomServiceActivity;
import com.belronex.lock.activity.UnlockActivity;
import com.belronex.lock.services.SyncDeviceService;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The lock's detail page: unlock over BLE through the lock stand-in, and a remote unlock through the cloud. */
public class UnlockTest extends BleTestBase {

    /**
     * The JSON object is left open so each test can append fields and then the closing brace, as
     * in OWNER + "}".
     */
    private static final String OWNER = "{title:'前门',status:1,device_user:{id:1,type:1,status:1}";

    /**
     * device_type 1 is passed along with the id and entry that SyncTest's version of this intent
     * also carries.
     */
    private UnlockActivity open(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnlockActivity.class);
        intent.putExtra("device_type", 1);
        intent.putExtra("device_id", id);
        intent.putExtra("entry", 0);
        UnlockActivity unlock = start(UnlockActivity.class, intent);
        return unlock;
    }

    @Test
    public void unlocksOverBluetoothAndRecordsIt() {
        signIn("13900000011");
        // The lock gets the simulated lock's MAC, which the next assertions find on the sync
        // service's intent.
        long id = addLock("13900000011", OWNER + "}");
        UnlockActivity unlock = open(id);
        assertEquals("前门", unlock.mTvTitle.getText().toString());
        Intent sync = shadowOf(unlock).getNextStartedService();
        assertEquals(SyncDeviceService.class.getName(), sync.getComponent().getClassName());
        assertEquals(LOCK, sync.getStringExtra("mac"));

        // The tap connects to the simulated lock and unlocks it; the success toast comes from the
        // lock's reply.
        unlock.mIvUnlock.performClick();
        awaitToast("开锁成功");
        idle(500);
        // The idle after the toast gives the unlock record time to reach the cloud, where exactly
        // one is expected.
        assertEquals(1, server.lockOf("13900000011", id).getAsJsonArray("records").size());
    }

    @Test
    public void remoteUnlockWaitsForTheLockAndCanBeStopped() {
        signIn("13900000012");
        // The device_model and model_status fields go with a lock that shows the "远程开锁" entry;
        // frequent fails the test if it is missing.
        long id = addLock("13900000012", OWNER + ",device_model:{type:1,nb:1},model_status:{isNBEnable:1}}");
        UnlockActivity unlock = open(id);
        frequent(unlock, "远程开锁").performClick();
        idle(500);
        assertTrue(dialogTexts().contains("请双击门锁面板【#】键等待开锁"));

        // tv_ok in this dialog stops the waiting remote unlock, as the toast and the hidden dialog
        // then show.
        unlock.remoteUnlockDialog.findViewById(R.id.tv_ok).performClick();
        idle(500);
        assertEquals("已停止开锁", toast());
        assertTrue(!unlock.remoteUnlockDialog.isShowing());

        // Asked again, the lock is woken at the door; the cloud pushes its result to the app.
        frequent(unlock, "远程开锁").performClick();
        idle(500);
        // Collection consent is granted to the push library before a message is handed to it.
        JCollectionAuth.setAuth(RuntimeEnvironment.getApplication(), true);
        CustomMessage push = new CustomMessage();
        push.title = "远程开锁";
        push.message = "开锁成功";
        // A custom message titled "远程开锁" stands for the cloud's result. The page shows its text as
        // a toast and closes the waiting dialog.
        JPushInterface.deliverMessage(push);
        idle(500);
        assertEquals("开锁成功", toast());
        assertTrue(!unlock.remoteUnlockDialog.isShowing());
    }

    @Test
    public void showsWhyAnUnlockCannotGoOn() {
        signIn("13900000013");
        long id = addLock("13900000013", OWNER + "}");
        // This lock's MAC is one the simulated lock does not answer on, so a connect to it can
        // only time out.
        long away = addLock("13900000013", OWNER + ",mac:'D0:B5:C2:00:00:09'}");

        // Bluetooth unlocking was switched off on the cloud after the page was opened.
        UnlockActivity unlock = open(id);
        // The page had already loaded the lock with Bluetooth unlocking on, so the toast below
        // means the tap checks the cloud's current setting.
        server.lockOf("13900000013", id).add("model_status", com.google.gson.JsonParser.parseString("{isBluetoothEnable:0}"));
        unlock.mIvUnlock.performClick();
        idle(500);
        assertEquals("蓝牙开锁功能已关闭", toast());

        // A lock out of range: the connection times out.
        UnlockActivity far = open(away);
        far.mIvUnlock.performClick();
        // Up to 15 seconds are allowed because the connect has to time out before the failure
        // dialog is shown.
        awaitUntil(() -> dialogTexts().contains("设备连接失败"), 15_000);
    }

    @Test
    public void aMemberWithoutATenancyOpensTheHousingService() {
        signIn("13900000014");
        // This differs from OWNER only in the device_user type of 0; with it the page offers the
        // "住房服务" entry.
        long id = addLock("13900000014", "{title:'前门',status:1,device_user:{id:1,type:0,status:1}}");
        UnlockActivity unlock = open(id);
        frequent(unlock, "住房服务").performClick();
        Intent room = shadowOf(unlock).getNextStartedActivity();
        assertEquals(RoomServiceActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(id, room.getLongExtra("device_id", 0));
    }

    /**
     * The label must equal name exactly. Every child of the box is cast to TextView, so a child
     * that is not a TextView throws ClassCastException. If no child matches, the test fails with
     * an AssertionError.
     */
    private static View frequent(UnlockActivity unlock, String name) {
        for (int i = 0; i < unlock.mFlexFrequent.getChildCount(); i++) {
            View view = unlock.mFlexFrequent.getChildAt(i);
            if (name.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        throw new AssertionError(name + " not shown");
    }
}
