/*
 * Runs the firmware upgrade screen against the test server and the BLE lock in SimulatedLock.LOCK.
 * The success test publishes 00.53.00, opens the lock's information screen and taps through the
 * upgrade pager's first three pages until it reaches page 5. It then follows the success screen's
 * result back to the info screen and the server's device list. The failure test starts the upgrade
 * screen directly, once with the version the lock already runs and once with a broken image URL,
 * and reads whichever dialog appears. @After puts the lock back on its factory image.
 */
package com.belronex.lock.settings;

import static com.belronex.lock.settings.LockFixture.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belronex.lock.CloudTestBase;
import com.belronex.lock.R;
import com.belronex.lock.activity.LockMessageActivity;
import com.belronex.lock.activity.LockUpgradeActivity;
import com.belronex.lock.activity.SoftwareUpgradeSuccessActivity;
import com.belronex.lock.model.entity.response.DeviceListResponse;
import com.clj.fastble.BleManager;
import com.clj.fastble.SimulatedLock;
import com.google.gson.JsonObject;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * A firmware upgrade, opened from the lock's information screen: the image comes from the cloud, goes to the lock
 * over BLE in packets (200 bytes each for this hardware), and the lock's new version is read back after its restart.
 */
public class FirmwareUpgradeTest extends CloudTestBase {

    private static final String MOBILE = "13800138104";
    /**
     * A second account, so the failure test's lock is kept out of the first account's list.
     */
    private static final String OTHER_MOBILE = "13800138105";

    private Application app;
    private String token;

    @Before
    public void setUp() {
        // With frames paused, the upgrade screen's animations do not keep the test busy while it
        // waits.
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before any screen needs them for the downloaded image.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BleManager.getInstance().enableBluetooth();
        token = signIn(MOBILE);
    }

    @After
    public void factoryFirmware() {
        closeScreens();
        // One test upgrades the shared lock. Without this reset the next test would find it
        // already on 00.53.00.
        SimulatedLock.LOCK.installFirmware(SimulatedLock.FIRMWARE);
    }

    @Test
    public void upgradesTheLockFromItsInformationScreen() {
        JsonObject lock = LockFixture.lock("大门");
        // The upgrade flag makes the info screen show its badge, and the published record is
        // attached as the lock's offered firmware.
        lock.addProperty("upgrade", true);
        lock.add("hardware_version", server.publishFirmware("00.53.00", "修复已知问题", 1050));
        long lockId = server.addLock(MOBILE, lock);
        Intent detail = new Intent(app, LockMessageActivity.class).putExtra("device_detail", LockFixture.detail(lock));
        LockMessageActivity info = start(LockMessageActivity.class, detail);
        // The lock record starts at 00.52.00, below the published 00.53.00.
        assertEquals("00.52.00", textOf(info, R.id.tv_software_version));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_upgrade).getVisibility());
        info.findViewById(R.id.fl_software).performClick();
        Intent upgradeIntent = shadowOf(info).getNextStartedActivity();

        LockUpgradeActivity upgrade = start(LockUpgradeActivity.class, upgradeIntent);
        assertEquals("00.53.00", textOf(page(upgrade, 0), R.id.tv_version));
        assertEquals("修复已知问题", textOf(page(upgrade, 0), R.id.tv_content));
        // The first three pages each need a tap. After that the pager moves on by itself until
        // page 5.
        page(upgrade, 0).findViewById(R.id.tv_upgrade).performClick();
        page(upgrade, 1).findViewById(R.id.tv_next).performClick();
        page(upgrade, 2).findViewById(R.id.tv_next).performClick();
        ViewPager2 pager = upgrade.findViewById(R.id.view_pager);
        // Sending the image to the lock in packets over BLE takes a while, hence the ten-second
        // wait.
        awaitUntil(() -> pager.getCurrentItem() == 5, 10000);
        assertEquals("正在发送更新包100%", upgrade.stateText.getText().toString());
        Intent successIntent = awaitStarted(upgrade);
        SoftwareUpgradeSuccessActivity success = start(SoftwareUpgradeSuccessActivity.class, successIntent);
        assertEquals("门锁已升级到最新版本00.53.00", textOf(success, R.id.tv_version));
        success.findViewById(R.id.tv_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(success).getResultCode());
        shadowOf(upgrade).receiveResult(successIntent, Activity.RESULT_OK, null);
        assertTrue(upgrade.isFinishing());
        shadowOf(info).receiveResult(upgradeIntent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, info.findViewById(R.id.tv_upgrade).getVisibility());

        settle(200); // the lock's new version reaches the cloud with the info reply
        // Only this lock's entry is checked, and its upgrade flag must now be cleared.
        for (DeviceListResponse.DataBean listed : repository().requestDeviceList(Collections.singletonMap("token", token)).blockingFirst().getData()) {
            if (listed.getId() == lockId) {
                assertFalse(listed.isUpgrade());
            }
        }
    }

    /** A lock that already runs the offered version, and an image the cloud cannot serve, each end in their dialog. */
    @Test
    public void endsInTheDialogOfEachFailure() {
        signIn(OTHER_MOBILE);
        JsonObject lock = LockFixture.lock("侧门");
        // Offering the firmware the lock already runs must end in the "already latest" dialog.
        JsonObject offered = server.publishFirmware(SimulatedLock.FIRMWARE, "当前版本", 400);
        lock.add("hardware_version", offered);
        long lockId = server.addLock(OTHER_MOBILE, lock);
        assertEquals("门锁已是最新版本", failure(lockId, offered));

        // Renaming the image URL makes the download fail on the second run.
        offered.addProperty("url", offered.get("url").getAsString().replace(".bin", "-missing.bin"));
        assertEquals("下载失败", failure(lockId, offered));
    }

    /** Runs the upgrade as the device list starts it; returns the dialog's title, or its text when it has none. */
    private String failure(long lockId, JsonObject offered) {
        // The content, url and version extras come from the offered record.
        Intent intent = new Intent(app, LockUpgradeActivity.class).putExtra("device_id", lockId).putExtra("device_mac", LockFixture.MAC)
                .putExtra("upgrade_content", offered.get("content").getAsString()).putExtra("upgrade_url", offered.get("url").getAsString())
                .putExtra("upgrade_version", offered.get("software").getAsString()).putExtra("software_zone", 1);
        LockUpgradeActivity upgrade = start(LockUpgradeActivity.class, intent);
        page(upgrade, 0).findViewById(R.id.tv_upgrade).performClick();
        page(upgrade, 1).findViewById(R.id.tv_next).performClick();
        page(upgrade, 2).findViewById(R.id.tv_next).performClick();
        awaitUntil(() -> upgrade.errorDialog != null, 10000);
        View title = upgrade.errorDialog.findViewById(R.id.tv_title);
        // Some dialogs have no title. In that case the first content line is read instead.
        String shown = textOf(upgrade.errorDialog.getWindow().getDecorView(), title.getVisibility() == View.VISIBLE ? R.id.tv_title : R.id.tv_content_0);
        upgrade.errorDialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(upgrade.isFinishing());
        // Dismissing the error finishes the screen with RESULT_CANCELED, so the caller sees no
        // upgrade.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(upgrade).getResultCode());
        return shown;
    }

    private static View page(LockUpgradeActivity upgrade, int position) {
        ViewPager2 pager = upgrade.findViewById(R.id.view_pager);
        // The pager's first child is its RecyclerView. findViewHolderForAdapterPosition returns
        // null for a page not yet laid out, so only pages the pager has already built can be read.
        return ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position).itemView;
    }
}
