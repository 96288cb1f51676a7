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
import org.robolectric.shadows.ShadowDialog;

/** The auto test of a lock on the production line and its factory setting; the keypad board's hardware test. */
public class AutoTestTest extends BleTestBase {

    @After
    public void leaveLine() {
        SimulatedLock.LOCK.onProductionLine = false;
        SimulatedLock.LOCK.installFirmware(SimulatedLock.FIRMWARE);
    }

    private static String results(AutoTestActivity activity) {
        StringBuilder out = new StringBuilder();
        activity.results.forEach(r -> out.append(r.getName()).append('=').append(r.getResult()).append(' '));
        return out.toString().trim();
    }

    private static AutoTestActivity pickVersion() {
        AutoTestActivity activity = Robolectric.buildActivity(AutoTestActivity.class).setup().get();
        assertTrue(runUntil(() -> !activity.hardwareVersions.isEmpty(), 2000));
        activity.findViewById(R.id.ll_hardware).performClick();
        FactoryScreensTest.clickText(activity, "完成");
        return activity;
    }

    /** Answers the newest dialog (a feature the tester grades) with the button of the text. */
    private static void answer(String button) {
        FactoryScreensTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
        idle(100);
    }

    @Test
    public void runsTheFeaturesThenWritesTheFactorySetting() {
        signIn("13900001411");
        resetLock();
        SimulatedLock.LOCK.onProductionLine = true;
        AutoTestActivity activity = pickVersion();
        assertEquals("LK-H1.0", activity.mTvHardwareVersion.getText().toString());
        assertTrue(runUntil(() -> "bluetooth".equals(activity.mTvCurrent.getText().toString()), 3000));
        // no check of its own: the tester ends it, and it counts as failed
        activity.findViewById(R.id.tv_skip).performClick();
        assertTrue(runUntil(() -> dialog().contains("led 测试是否合格？"), 2000));
        answer("合格");
        assertTrue(runUntil(() -> "volume".equals(activity.mTvCurrent.getText().toString()), 3000));
        assertEquals("bluetooth=0 card=1 password=1 finger=1", results(activity));
        activity.findViewById(R.id.tv_skip).performClick();
        assertTrue(runUntil(() -> dialog().contains("volume 测试是否合格？"), 2000));
        answer("合格");
        assertTrue(runUntil(() -> results(activity).endsWith("rtc=1"), 3000));
        assertTrue(runUntil(() -> activity.mTvTodayData.getText().toString().endsWith("总数：1"), 2000));

        activity.mTvWrite.performClick();
        assertTrue(runUntil(() -> "出厂设置成功".equals(toast()), 15_000));
        assertEquals("出厂设置成功，请测试下一台设备", activity.mTvTips.getText().toString());
        assertTrue(runUntil(() -> activity.mTvTodayData.getText().toString()
                .equals("今日入库：1  累计入库：1  已出厂：1  总数：1"), 2000));
    }

    @Test
    public void needsAVersionAndALockOnTheLine() {
        signIn("13900001412");
        AutoTestActivity activity = Robolectric.buildActivity(AutoTestActivity.class).setup().get();
        activity.mTvWrite.performClick();
        assertEquals("请选择硬件版本号", toast());

        activity = pickVersion();
        assertEquals("正在扫描设备……", activity.mTvTips.getText().toString());
        idle(15_000);
        assertTrue(dialog().contains("超时未扫描到设备"));
    }

    @Test
    public void hardwareTestSendsTheKeyValuesToTheBoard() {
        HardwareTestActivity activity = Robolectric.buildActivity(HardwareTestActivity.class).setup().get();
        assertTrue(runUntil(() -> "设备已连接".equals(activity.mTvState.getText().toString()), 3000));
        ((EditText) activity.viewHigh.findViewById(R.id.et)).setText("30000");
        ((EditText) activity.view1.findViewById(R.id.et)).setText("1200");
        ((EditText) activity.viewChongdian.findViewById(R.id.et)).setText("80");
        ((EditText) activity.viewFangdian.findViewById(R.id.et)).setText("60");
        activity.mTvSend.performClick();
        // the board's answer, its command and the block as 16-bit words (charge and discharge share one)
        assertTrue(runUntil(() -> activity.mTvResponse.getText().toString().startsWith("f0:"), 2000));
        assertEquals("f0:30000 0 1200 0 0 0 0 0 0 0 0 0 0 0 15440 0 0 ", activity.mTvResponse.getText().toString().split("\n")[0]);
    }
}
