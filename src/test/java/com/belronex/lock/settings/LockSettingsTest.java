/*
 * Checks the lock settings screen, and the unlock mode screen it opens, while ConnectedLockTest
 * keeps a lock connected. The tests cover volume, normally-open mode, unlock modes and unbinding.
 * Each test acts on a screen and waits for the lock's or the cloud's answer. It then checks the
 * repository, the toast, or the result the screen hands back to its caller.
 */
package com.belronex.lock.settings;

import static com.belronex.lock.settings.LockFixture.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.belronex.lock.R;
import com.belronex.lock.activity.LockSettingsActivity;
import com.belronex.lock.activity.UnlockModeSettingsActivity;
import com.belronex.lock.model.entity.response.DeviceListResponse;
import com.belronex.lock.model.entity.response.LockSettingsResponse;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowSeekBar;

/** The lock settings screen, opened from a lock as UnlockActivity opens it, keeps the lock connected through KeepConnectService. */
public class LockSettingsTest extends ConnectedLockTest {

    @Test
    public void connectsAndSetsTheVolumeThroughTheLock() {
        LockSettingsActivity activity = settings.get();
        assertEquals("设备已连接", textOf(activity, R.id.tv_status));

        SeekBar bar = activity.findViewById(R.id.seek_bar);
        // The listener comes from the Robolectric shadow so that the test can replay a user's
        // drag: start tracking, set the progress, stop tracking.
        SeekBar.OnSeekBarChangeListener listener = ((ShadowSeekBar) shadowOf(bar)).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(9);
        listener.onStopTrackingTouch(bar);
        settle(1000);

        LockSettingsResponse.DataBean stored = repository().requestLockSettings(lockId, token).blockingFirst().getData();
        // A progress of 9 is stored in the cloud as the common language volume.
        assertEquals(9, stored.getVolumes().getCommon_language());
        // RESULT_OK tells the screen that opened settings that something changed.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        activity.findViewById(R.id.tv_keep_unlock).performClick();
        settle(500);
        clickInDialog(R.id.tv_confirm);
        // The normally-open request answers only with a toast, so the test waits up to 2000 for
        // one to appear.
        awaitUntil(() -> toast() != null, 2000);
        assertEquals("打开常开模式成功", toast());
    }

    @Test
    public void setsUnlockModesThroughTheLock() {
        UnlockModeSettingsActivity modes = start(UnlockModeSettingsActivity.class, open(R.id.tv_unlock_mode_settings));
        assertEquals("设备已连接", textOf(modes, R.id.tv_status));

        modes.findViewById(R.id.switch_fingerprint).performClick();
        // The hint changes as soon as the switch is clicked, before anything is submitted or
        // confirmed.
        assertEquals("关闭后，将无法通过门锁指纹方式开锁", textOf(modes, R.id.tv_fingerprint_hint));
        modes.findViewById(R.id.tv_submit).performClick();
        clickInDialog(R.id.tv_confirm);
        awaitUntil(modes::isFinishing, 3000);

        assertEquals("设置成功", toast());
        assertTrue(modes.isFinishing());
        Intent result = shadowOf(modes).getResultIntent();
        // The result intent carries each mode's new status: fingerprint is 0 after the toggle,
        // Bluetooth stays 1, and -1 would mean the extra is missing.
        assertEquals(0, result.getIntExtra("fingerprint_status", -1));
        assertEquals(1, result.getIntExtra("ble_status", -1));
    }

    @Test
    public void unbindsTheLock() {
        settings.get().findViewById(R.id.tv_unbind).performClick();
        clickInDialog(R.id.tv_unbind);
        // Unbinding gets the longest wait in this class, 5000.
        awaitUntil(settings.get()::isFinishing, 5000);

        assertEquals("解绑成功", toast());
        assertTrue(settings.get().isFinishing());
        assertTrue(shadowOf(settings.get()).getResultIntent().getBooleanExtra("unbind", false));
        // Every lock still listed for the account must differ from the unbound id; an empty list
        // passes as well.
        for (DeviceListResponse.DataBean left : repository().requestDeviceList(Collections.singletonMap("token", token)).blockingFirst().getData()) {
            assertNotEquals(lockId, left.getId());
        }
    }
}
