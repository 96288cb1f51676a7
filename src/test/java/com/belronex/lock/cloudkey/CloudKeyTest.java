/*
 * Runs the cloud-key screens against the test cloud. It covers listing and selecting keys, sharing
 * one to another account past the phone checks, and deleting by swipe. It covers picking a lock's
 * fingerprint in AddCloudKeyActivity and uploading it through AddFingerprintActivity. It covers
 * sharing a key to a lock, where it waits in SyncCloudKeyDeviceActivity's list until it is
 * written. It covers adding an ID card's fingerprint to the list and deleting it. Rows are tapped
 * by their text through tapRow, and each outcome is checked by reading the account's list through
 * the app's repository in cloudKeyNames.
 */
package com.belronex.lock.cloudkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belronex.lock.CloudTestBase;
import com.belronex.lock.R;
import com.belronex.lock.activity.AddCloudKeyActivity;
import com.belronex.lock.activity.AddFingerprintActivity;
import com.belronex.lock.activity.CloudKeyActivity;
import com.belronex.lock.activity.RealNameAuthCloudKeyActivity;
import com.belronex.lock.activity.SyncCloudKeyDeviceActivity;
import com.clj.fastble.BleManager;
import com.clj.fastble.SimulatedLock;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import lockcloud.KeyRoutes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Cloud keys, from the "me" tab's cloud key entry (CloudKeyActivity) on. */
public class CloudKeyTest extends CloudTestBase {

    private static final String PHONE = "13800000702";
    private static final String FRIEND = "13800000703";

    /**
     * FRIEND gets a password so that it is a known account: the share below succeeds for it, while
     * 13800009999 is refused as unregistered.
     */
    @Before
    public void signInWithAFriend() {
        server.setPassword(FRIEND, "123456");
        signIn(PHONE);
    }

    private static JsonObject json(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    @Test
    public void listSelectShareToAnAccountAndSwipeToDelete() throws Exception {
        // This test signs in with an account of its own instead of PHONE, so its list holds only
        // the two keys added here.
        signIn("13800000706");
        server.addCloudKey("13800000706", json("{name: '右手食指', cloud_type: 1}"));
        server.addCloudKey("13800000706", json("{name: '左手拇指', cloud_type: 1}"));
        CloudKeyActivity activity = start(CloudKeyActivity.class, new Intent());
        RecyclerView rv = activity.findViewById(R.id.rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        activity.findViewById(R.id.tv_menu).performClick();
        // With no key ticked, the menu only toasts a request to choose one.
        assertEquals("请选择钥匙", toast());

        // The second row holds "左手拇指", so ticking it leaves "右手食指" in the first row for the
        // deletion below.
        tapRow(rv.getChildAt(1), "左手拇指");
        activity.findViewById(R.id.tv_menu).performClick();
        // tv_account chooses sharing to an account. The phone field is the first child of the
        // dialog's fl_content.
        clickInDialog(R.id.tv_account);
        EditText phone = (EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.fl_content)).getChildAt(0);
        // The attempts run in order on the same dialog: a number too short, a well-formed number
        // with no account, then FRIEND. The toast is checked after each confirm.
        String[][] tries = {{"1380000", "手机号码不正确"}, {"13800009999", "该手机号还未注册"}, {FRIEND, "分享成功"}};
        for (String[] attempt : tries) {
            phone.setText(attempt[0]);
            clickInDialog(R.id.tv_confirm);
            // settle gives the server call behind each confirm time to answer before the toast is
            // read.
            settle(500);
            assertEquals(attempt[1], toast());
        }

        // "删除" is the swipe menu item of the first row, "右手食指". After it is confirmed, "左手拇指"
        // moves up to row 0.
        tapRow(rv.getChildAt(0), "删除");
        clickInDialog(R.id.tv_confirm);
        settle(500);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("左手拇指", ((TextView) rv.getChildAt(0).findViewById(R.id.cb)).getText().toString());
        // The account signed in on the app is switched to FRIEND; its list holds only the key
        // shared to it.
        signIn(FRIEND);
        assertEquals("[左手拇指]", cloudKeyNames(FRIEND).toString());
    }

    /** A lock of the account with a fingerprint key that is not in the cloud; returns the key. */
    private static JsonObject lockWithAFingerprint(String title) {
        // The lock is added under PHONE. The returned key carries its own id and the lock's
        // device_id, which the tests below read.
        return KeyRoutes.of(server).addKey(addLock(PHONE, "{title: '" + title + "', cloud_type: 1}"), 0, "指纹1", 1);
    }

    @Test
    public void addCloudKeyPicksALockThenItsFingerprintsAndUploadsThem() throws Exception {
        // This class extends CloudTestBase rather than BleTestBase, so Bluetooth is switched on by
        // the test itself.
        BleManager.getInstance().enableBluetooth();
        JsonObject key = lockWithAFingerprint("后门");
        AddCloudKeyActivity activity = start(AddCloudKeyActivity.class, new Intent());
        // The pager's first page lists the account's locks; choosing "后门" loads its keys, which
        // the settle waits for.
        tapRow(activity.findViewById(R.id.view_pager2), "后门");
        settle(1000);
        activity.findViewById(R.id.tv_menu).performClick();
        assertEquals("请选择钥匙", toast());
        tapRow(activity.findViewById(R.id.view_pager2), "指纹1");
        activity.findViewById(R.id.tv_menu).performClick();
        Intent fingerprint = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddFingerprintActivity.class.getName(), fingerprint.getComponent().getClassName());
        // The fingerprint screen gets type 3 for this path (the sync path below uses 5), the
        // chosen key ids, and the lock's MAC.
        assertEquals(3, fingerprint.getIntExtra("type", 0));
        assertEquals(key.get("id").getAsLong(), fingerprint.getLongArrayExtra("key_id")[0]);
        assertEquals(SimulatedLock.LOCK_MAC, fingerprint.getStringExtra("device_mac"));
        AddFingerprintActivity upload = start(AddFingerprintActivity.class, fingerprint);
        // The screen finishes itself after the upload, and only then is the cloud list read.
        awaitUntil(upload::isFinishing);
        assertTrue(cloudKeyNames(PHONE).contains("指纹1"));
    }

    @Test
    public void shareToALockThenItWaitsInTheSyncListAndIsWrittenToTheLock() throws Exception {
        BleManager.getInstance().enableBluetooth();
        long lockId = lockWithAFingerprint("侧门").get("device_id").getAsLong();
        server.addCloudKey(PHONE, json("{name: '中指', cloud_type: 1, characteristic: '00112233445566778899aabbccddeeff01234567'}"));
        CloudKeyActivity keys = start(CloudKeyActivity.class, new Intent());
        tapRow(keys.findViewById(R.id.rv), "中指");
        keys.findViewById(R.id.tv_menu).performClick();
        // tv_device chooses sharing to a lock. The key list then starts AddCloudKeyActivity with
        // the key's cloud_type, 1.
        clickInDialog(R.id.tv_device);
        Intent share = shadowOf(keys).getNextStartedActivity();
        assertEquals(1, share.getIntExtra("cloud_type", 0));

        // The same screen as in the previous test, opened with the share intent, lists devices to
        // share to instead of keys to upload.
        AddCloudKeyActivity devices = start(AddCloudKeyActivity.class, share);
        devices.findViewById(R.id.tv_menu).performClick();
        assertEquals("请选择设备", toast());
        tapRow(devices.findViewById(R.id.view_pager2), "侧门");
        devices.findViewById(R.id.tv_menu).performClick();
        settle(500);
        assertEquals("分享成功", toast());
        // After a successful share the screen finishes itself.
        assertTrue(devices.isFinishing());

        keys = start(CloudKeyActivity.class, new Intent());
        keys.findViewById(R.id.tv_sync_cloud_key).performClick();
        // The sync list is opened from the intent the key list started, and shows "侧门" because of
        // the share waiting for it.
        SyncCloudKeyDeviceActivity sync = start(SyncCloudKeyDeviceActivity.class, shadowOf(keys).getNextStartedActivity());
        tapRow(sync.findViewById(R.id.rv), "侧门");
        Intent fingerprint = shadowOf(sync).getNextStartedActivity();
        // Writing to a lock uses type 5 and the lock's id, rather than type 3 with key ids as in
        // the upload.
        assertEquals(5, fingerprint.getIntExtra("type", 0));
        assertEquals(lockId, fingerprint.getLongExtra("device_id", 0));
        AddFingerprintActivity writing = start(AddFingerprintActivity.class, fingerprint);
        awaitUntil(writing::isFinishing);
        // The lock already held the fingerprint from lockWithAFingerprint, so the key written by
        // the sync is read at index 1.
        assertEquals(1, KeyRoutes.of(server).keys(lockId).get(1).get("status").getAsInt());
    }

    @Test
    public void anIdCardsFingerprintGoesIntoTheCloudAndIsDeleted() throws Exception {
        // ID card 7001 gets one fingerprint. The screen is opened for that card, with self set.
        server.addIdCardFinger(7001, json("{name: '张三的食指', finger_type: 1, is_strict: 1}"));
        Intent intent = new Intent().putExtra("id_card_id", 7001L).putExtra("name", "张三").putExtra("self", true);
        RealNameAuthCloudKeyActivity activity = start(RealNameAuthCloudKeyActivity.class, intent);
        RecyclerView rv = activity.findViewById(R.id.rv);
        assertEquals("身份信息", ((TextView) activity.findViewById(R.id.tv_menu)).getText().toString());
        // "加入云指纹" on the row copies the card's fingerprint into the account's cloud key list.
        tapRow(rv.getChildAt(0), "加入云指纹");
        settle(500);
        assertEquals("已添加到云钥匙列表", toast());
        assertTrue(cloudKeyNames(PHONE).contains("张三的食指"));

        tapRow(rv.getChildAt(0), "删除");
        clickInDialog(R.id.tv_confirm);
        settle(500);
        assertEquals("钥匙删除成功", toast());
        // The row stays in the card's list; only the cloud list loses the name.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertFalse(cloudKeyNames(PHONE).contains("张三的食指"));
    }

    /** The names in an account's cloud key list, as the app reads it. */
    private static List<String> cloudKeyNames(String mobile) {
        List<String> names = new ArrayList<>();
        // blockingFirst waits on the calling thread for the repository's first answer. Names are
        // kept in the order the list gives them.
        repository().requestCloudKey(server.tokenOf(mobile)).blockingFirst().getData().forEach(key -> names.add(key.getName()));
        return names;
    }

    /** Taps the row (or swipe menu item) that holds the text view showing the given text. */
    private static void tapRow(View root, String text) {
        // findViewsWithText collects views whose text contains the given text, ignoring case. The
        // first one found is taken and its parent gets the click. If nothing matches, get(0)
        // throws IndexOutOfBoundsException.
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
    }
}
