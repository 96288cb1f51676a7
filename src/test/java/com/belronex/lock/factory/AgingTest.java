/*
 * Drives AgingTestActivity with the simulated lock. The hardware version list comes from the
 * cloud, and a picked version with Bluetooth on lets the run start. The lock's motor count and
 * voltage then show, with the menu entry visible until it is clicked. A second test checks the
 * refusals without a version and with Bluetooth off.
 */
package com.belronex.lock.factory;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.belronex.lock.R;
import com.belronex.lock.activity.AgingTestActivity;
import com.belronex.lock.auth.ScreenTestBase;
import com.clj.fastble.BleManager;
import com.clj.fastble.SimulatedLock;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The aging test: the version is picked from the cloud's list, the cloud's command runs on the lock, counts show. */
public class AgingTest extends ScreenTestBase {

    /**
     * onProductionLine lives on the shared static SimulatedLock.LOCK. It is reset after every test
     * so the next test does not find a lock on the line.
     */
    @After
    public void leaveLine() {
        SimulatedLock.LOCK.onProductionLine = false;
    }

    /**
     * The idle after each click gives the screen's Bluetooth and cloud calls a second of looper
     * time to answer.
     */
    private static void click(View view) {
        view.performClick();
        idle(1000);
    }

    @Test
    public void agingRunShowsTheLockCountsAndVoltage() {
        signIn("13900001401");
        // ScreenTestBase does not switch Bluetooth on, so this test does it before the screen
        // starts.
        BleManager.getInstance().enableBluetooth();
        SimulatedLock.LOCK.onProductionLine = true;
        AgingTestActivity activity = Robolectric.buildActivity(AgingTestActivity.class).setup().get();
        // The picker is opened only after the cloud's version list has arrived, so it has entries
        // to choose from.
        awaitUntil(() -> !activity.hardwareVersions.isEmpty());
        click(activity.findViewById(R.id.ll_model));
        clickText(activity, "完成");
        assertEquals("LK-H1.0", activity.mTvModel.getText().toString());

        click(activity.findViewById(R.id.tv_start));
        awaitUntil(() -> activity.mTvMotorCount.getText().toString().startsWith("马达") && activity.mTvVoltageValue.getText().toString().startsWith("电压值："));
        assertEquals("马达测试次数：1", activity.mTvMotorCount.getText().toString());
        assertEquals(View.VISIBLE, activity.mTvMenu.getVisibility());
        // The voltage is shown as the lock reports it, with a space after the colon.
        assertEquals("电压值： 4.13", activity.mTvVoltageValue.getText().toString());
        click(activity.mTvMenu);
        assertEquals(View.GONE, activity.mTvMenu.getVisibility());
    }

    @Test
    public void startNeedsAVersionAndBluetooth() {
        signIn("13900001402");
        // Bluetooth is never switched on in this test, so once a version is set the start stops at
        // the Bluetooth check.
        AgingTestActivity activity = Robolectric.buildActivity(AgingTestActivity.class).setup().get();
        click(activity.findViewById(R.id.tv_start));
        assertEquals("请选择硬件版本号", toast());
        // hardwareVersion is set on the field directly instead of through the picker; the list is
        // still awaited before the second start.
        activity.hardwareVersion = "LK-H1.0";
        awaitUntil(() -> !activity.hardwareVersions.isEmpty());
        click(activity.findViewById(R.id.tv_start));
        awaitToast("蓝牙已关闭，请打开蓝牙");
        assertEquals("蓝牙已关闭，请打开蓝牙", toast());
    }
}
