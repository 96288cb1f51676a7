/*
 * Two independent screen checks. The scanner test grants the camera permission, renders a JSON
 * string as a QR bitmap with QrCodeUtil and hands it to the screen's zxingView. It then expects
 * the same string back as the "result" extra with RESULT_OK. The banner test builds
 * BannerWebActivity with a page under the test server's URL and checks that the WebView loaded
 * exactly that URL.
 */
package com.belronex.lock.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.belronex.lock.CloudTestBase;
import com.belronex.lock.activity.BannerWebActivity;
import com.belronex.lock.activity.ScanQrcodeActivity;

import app.common.QrCodeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The scanner returns the first code it reads to the screen that opened it; a banner opens its page. */
public class ScanAndBannerTest extends CloudTestBase {

    @Test
    public void returnsTheScannedCode() {
        Application app = ApplicationProvider.getApplicationContext();
        // The permission is granted before the activity is built, so the screen has camera access
        // from creation.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ScanQrcodeActivity scan = Robolectric.buildActivity(ScanQrcodeActivity.class).setup().get();
        scan.zxingView.decodeQRCode(QrCodeUtil.createQrCode("{\"id\":\"42\"}", 300, 300, null));
        // The decoded result is delivered asynchronously, and idle lets the screen set its result
        // and finish before the checks run.
        idle(100);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("{\"id\":\"42\"}", shadowOf(scan).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void showsTheBannersPage() {
        // The path is appended directly, so the property is expected to end with a slash.
        String url = System.getProperty("lock.server.url") + "banner/1.html";
        // As UnlockActivity opens a tapped banner.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), BannerWebActivity.class).putExtra("url", url);
        BannerWebActivity banner = Robolectric.buildActivity(BannerWebActivity.class, intent).setup().get();
        assertEquals(url, shadowOf(banner.mWebView).getLastLoadedUrl());
    }
}
