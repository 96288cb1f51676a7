/*
 * Runs AutoTestActivity with the simulated lock on the production line. After a version is picked,
 * the screen steps through features; some pass on their own and others are graded by the tester in
 * a dialog. It then writes the factory setting and updates the day's counts. Other tests cover a
 * write without a version, a scan that times out, a lock that refuses its upgrade and is finished
 * from the menu, and two versions one after the other. HardwareTestActivity's send to the keypad
 * board is checked last.
 */
package com.belronex.lock.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.belronex.lock.R;
import com.belronex.lock.activity.AutoTestActivity;
import com.belronex.lock.activity.HardwareTestActivity;
import com.belronex.lock.ble.BleTestBase;
import com.clj.fastble.SimulatedLock;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The auto test of a lock on the production line and its factory setting; the keypad board's hardware test. */
public class AutoTestTest extends BleTestBase {

    @After
    public void leaveLine() {
        SimulatedLock.LOCK.onProductionLine = false;
        // Reinstalling FIRMWARE undoes whatever version a test put on the shared lock, such as the
        // release firmware used below.
        SimulatedLock.LOCK.installFirmware(SimulatedLock.FIRMWARE);
    }

    /** The rows of the results list: name|result|... */
    private static String results(AutoTestActivity activity) {
        return texts(activity.mRv);
    }

    /**
     * Opens the screen, waits up to two seconds for the cloud's versions, and confirms the picker
     * on its current entry. Choosing a version is what starts the scan for a lock.
     */
    private static AutoTestActivity pickVersion() {
        AutoTestActivity activity = Robolectric.buildActivity(AutoTestActivity.class).setup().get();
        awaitUntil(() -> !activity.hardwareVersions.isEmpty(), 2000);
        activity.findViewById(R.id.ll_hardware).performClick();
        FactoryScreensTest.clickText(activity, "完成");
        return activity;
    }

    /** The tester grades the feature the newest dialog asks about as passed ("合格"). */
    private static void pass() {
        // In the grading dialog, tv_confirm is the pass button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        idle(100);
    }

    @Test
    @Config(qualifiers = "h1200dp") // the results list lies below a dozen rows: a tall screen has room for it
    public void runsTheFeaturesThenWritesTheFactorySetting() {
        signIn("13900001411");
        // The lock starts from its factory state, unbound, so the run and the write begin on a
        // fresh lock.
        resetLock();
        SimulatedLock.LOCK.onProductionLine = true;
        AutoTestActivity activity = pickVersion();
        assertEquals("LK-H1.0", activity.mTvHardwareVersion.getText().toString());
        // mTvCurrent names the feature under test; the run is waited on until it reaches
        // bluetooth.
        awaitUntil(() -> "bluetooth".equals(activity.mTvCurrent.getText().toString()), 3000);
        // no check of its own: the tester ends it, and it counts as failed
        activity.findViewById(R.id.tv_skip).performClick();
        awaitUntil(() -> dialogTexts().contains("led 测试是否合格？"), 2000);
        pass();
        awaitUntil(() -> "volume".equals(activity.mTvCurrent.getText().toString()), 3000);
        // The rows so far: bluetooth failed by the skip, then card, password and finger, each
        // passed without the tester.
        assertEquals("bluetooth|不合格|card|合格|password|合格|finger|合格|", results(activity));
        activity.findViewById(R.id.tv_skip).performClick();
        awaitUntil(() -> dialogTexts().contains("volume 测试是否合格？"), 2000);
        pass();
        awaitUntil(() -> results(activity).endsWith("rtc|合格|"), 3000);
        awaitUntil(() -> activity.mTvTodayData.getText().toString().endsWith("总数：1"), 2000);

        activity.mTvWrite.performClick();
        // Up to 15 seconds are allowed, as the write includes the upgrade that follows the factory
        // setting.
        awaitUntil(() -> "出厂设置成功".equals(toast()), 15_000);
        assertEquals("出厂设置成功，请测试下一台设备", activity.mTvTips.getText().toString());
        // After the write, the counts of the day, in total and shipped all reach 1.
        awaitUntil(() -> activity.mTvTodayData.getText().toString()
                .equals("今日入库：1  累计入库：1  已出厂：1  总数：1"), 2000);
    }

    @Test
    public void needsAVersionAndALockOnTheLine() {
        signIn("13900001412");
        AutoTestActivity activity = Robolectric.buildActivity(AutoTestActivity.class).setup().get();
        activity.mTvWrite.performClick();
        // Without a picked version, the write refuses before anything is sent.
        assertEquals("请选择硬件版本号", toast());

        activity = pickVersion();
        assertEquals("正在扫描设备……", activity.mTvTips.getText().toString());
        // With no lock on the line, 15 seconds of looper time let the scan give up and show its
        // timeout dialog.
        idle(15_000);
        assertTrue(dialogTexts().contains("超时未扫描到设备"));
        // With no device left half-finished, the menu only toasts that there is none.
        activity.mIvMenu.performClick();
        awaitUntil(() -> "没有未完成的设备".equals(toast()), 2000);
    }

    @Test
    public void aLockThatRefusedItsUpgradeIsFinishedFromTheMenu() {
        signIn("13900001413");
        resetLock();
        SimulatedLock.LOCK.onProductionLine = true;
        // the lock runs the release firmware already, so it refuses the upgrade that follows the factory setting
        SimulatedLock.LOCK.installFirmware("00.53.00");
        AutoTestActivity activity = pickVersion();
        awaitUntil(() -> "bluetooth".equals(activity.mTvCurrent.getText().toString()), 3000);
        activity.mTvWrite.performClick();
        // The refused upgrade shows as an error dialog with code 0A03. The menu then completes the
        // factory setting of this unfinished lock.
        awaitUntil(() -> dialogTexts().contains("门锁异常（错误码0A03）"), 5000);
        activity.mIvMenu.performClick();
        awaitUntil(() -> "出厂设置成功".equals(toast()), 5000);
    }

    @Test
    public void twoLocksOneAfterTheOtherEachGetTheImageOfTheirVersion() {
        signIn("13900001414");
        AutoTestActivity activity = Robolectric.buildActivity(AutoTestActivity.class).setup().get();
        awaitUntil(() -> !activity.hardwareVersions.isEmpty(), 2000);
        // LK-H1.0 gets a 1000-byte image, LK-H2.0 one of 1200
        for (int version = 0; version < 2; version++) {
            resetLock();
            SimulatedLock.LOCK.onProductionLine = true;
            SimulatedLock.LOCK.installFirmware(SimulatedLock.FIRMWARE);
            activity.findViewById(R.id.ll_hardware).performClick();
            // The picker's first wheel is set to index 0, then 1, which selects LK-H1.0 and then
            // LK-H2.0.
            wheels(activity.getWindow().getDecorView()).get(0).setCurrentItem(version);
            FactoryScreensTest.clickText(activity, "完成");
            awaitUntil(() -> "bluetooth".equals(activity.mTvCurrent.getText().toString()), 3000);
            activity.mTvWrite.performClick();
            // The pattern also accepts an error code, so a failed write ends the wait early and
            // the assertion below shows what went wrong.
            awaitUntil(() -> activity.mTvTips.getText().toString().matches("出厂设置成功.*|.*错误码.*"), 15_000);
            assertEquals("出厂设置成功，请测试下一台设备", activity.mTvTips.getText().toString());
        }
    }

    @Test
    public void hardwareTestSendsTheKeyValuesToTheBoard() {
        HardwareTestActivity activity = Robolectric.buildActivity(HardwareTestActivity.class).setup().get();
        // The screen connects to the board by itself after setup; the state text shows when it is
        // connected.
        awaitUntil(() -> "设备已连接".equals(activity.mTvState.getText().toString()), 3000);
        ((EditText) activity.viewHigh.findViewById(R.id.et)).setText("30000");
        ((EditText) activity.view1.findViewById(R.id.et)).setText("1200");
        ((EditText) activity.viewChongdian.findViewById(R.id.et)).setText("80");
        ((EditText) activity.viewFangdian.findViewById(R.id.et)).setText("60");
        activity.mTvSend.performClick();
        // the board's answer, its command and the block as 16-bit words (charge and discharge share one)
        awaitUntil(() -> activity.mTvResponse.getText().toString().startsWith("f0:"), 2000);
        // 30000 and 1200 each take a word, with a zero word after each. Charge and discharge share
        // one word, charge in the low byte and discharge in the high byte: 60 × 256 + 80 = 15440.
        assertEquals("f0:30000 0 1200 0 0 0 0 0 0 0 0 0 0 0 15440 0 0 ", activity.mTvResponse.getText().toString().split("\n")[0]);
    }
}
