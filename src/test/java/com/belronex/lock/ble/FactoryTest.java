/*
 * Drives two screens against the simulated lock and the test cloud. InitDeviceActivity refuses to
 * start until a hardware version is picked, then writes the board and reports one board
 * initialised. LinkDeviceActivity's switch entry forwards the lock's MAC and device id to
 * SwitchActivity.
 */
package com.belronex.lock.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belronex.lock.R;
import com.belronex.lock.activity.InitDeviceActivity;
import com.belronex.lock.activity.LinkDeviceActivity;
import com.belronex.lock.activity.SwitchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The factory set-up writes the cloud's firmware package to a new lock board; the linked-products page. */
public class FactoryTest extends BleTestBase {

    @Test
    public void writesTheFirmwareToTheBoardFound() {
        signIn("13900000021");
        InitDeviceActivity init = start(InitDeviceActivity.class, new Intent());
        // No version is chosen yet, so this first start only toasts a request to pick one.
        init.mTvStart.performClick();
        assertEquals("请选择版本号", toast());
        idle(100);

        init.findViewById(R.id.ll_hardware).performClick();
        // Confirming the picker with "完成" keeps its current entry, which the next assertion shows
        // is LK-H1.0.
        click(init.getWindow().getDecorView(), "完成");
        assertEquals("LK-H1.0", init.mTvHardwareVersion.getText().toString());
        idle(100);

        init.mTvStart.performClick();
        // The counter below reads one only after this success toast, so the test waits for the
        // toast rather than idling a set time.
        awaitToast("升级成功");
        assertEquals("本次初始化数量：1", init.mTvCount.getText().toString());
    }

    @Test
    public void linkedProductsOpenTheLocksSwitch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkDeviceActivity.class);
        intent.putExtra("mac", LOCK);
        // The id is put as a long because the assertion reads it with getLongExtra, which returns
        // the default 0 for an extra stored as an int.
        intent.putExtra("device_id", 7L);
        LinkDeviceActivity link = Robolectric.buildActivity(LinkDeviceActivity.class, intent).setup().get();
        link.findViewById(R.id.fl_switcher).performClick();
        Intent next = shadowOf(link).getNextStartedActivity();
        assertEquals(SwitchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LOCK, next.getStringExtra("mac"));
        assertEquals(7L, next.getLongExtra("device_id", 0));
    }
}
