package com.belronex.lock.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.belronex.lock.CloudTestBase;
import com.belronex.lock.activity.ScanQrcodeActivity;

import app.common.QrCodeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The scanner returns the first code it reads to the screen that opened it. */
public class ScanQrcodeTest extends CloudTestBase {

    @Test
    public void returnsTheScannedCode() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ScanQrcodeActivity scan = Robolectric.buildActivity(ScanQrcodeActivity.class).setup().get();
        scan.zxingView.decodeQRCode(QrCodeUtil.createQrCode("{\"id\":\"42\"}", 300, 300, null));
        idle(100);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("{\"id\":\"42\"}", shadowOf(scan).getResultIntent().getStringExtra("result"));
    }
}
