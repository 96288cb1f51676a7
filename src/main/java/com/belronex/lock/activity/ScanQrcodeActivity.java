/*
 * Scans a QR code with the camera and returns its text to the calling screen. Each onStart binds
 * the ZXing view, makes this activity its delegate and requests camera permission; once permission
 * is granted the camera and scan box start. onStop stops the camera and onDestroy releases the
 * view. A decoded code vibrates the device, is put in the "result" extra with RESULT_OK, and
 * closes the screen.
 */
package com.belronex.lock.activity;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import androidx.annotation.Nullable;

import app.common.ToastUtils2;
import app.mvp.base.BaseMvpActivity;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.belronex.lock.R;
import com.belronex.lock.presenter.EIDPresenter;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class ScanQrcodeActivity extends BaseMvpActivity<EIDPresenter> implements QRCodeView.Delegate {
    public static final String TAG = ScanQrcodeActivity.class.getSimpleName();


    public ZXingView zxingView;

    @Nullable
    @Override
    public EIDPresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_scan_qrcode;
    }


    /**
     * This is the subscriber for the permission request, declared to throw so it fits RxJava's
     * Consumer. A refusal only shows a toast and leaves the camera off.
     */
    private void onCameraPermission(Boolean hasPermission) throws Exception {
        if (hasPermission) { // 已经授权
            zxingView.startCamera();
            zxingView.startSpotAndShowRect();
            return;
        }
        ToastUtils2.show("权限被拒绝");

    }

    public final void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates for 200 ms to confirm a scan.
        vibrator.vibrate(200);
    }

    @Override
    public void onDestroy() {
        zxingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // zxingView is first assigned here, so onStop and onDestroy rely on onStart having run.
        zxingView = findViewById(R.id.zxingview);
        zxingView.setDelegate(this);
        new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(this::onCameraPermission);
    }

    @Override
    public void onStop() {
        zxingView.stopCamera();
        super.onStop();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);

        vibrate();

        Intent intent = new Intent();
        intent.putExtra("result", result);
        // The caller reads the scanned text from the "result" extra.
        setResult(RESULT_OK, intent);
        finish();


    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDarkEnv) {
        // 通过修改提示文案来展示环境是否过暗
        String tipText = zxingView.getScanBoxView().getTipText();
        // The dark hint is tracked by appending or cutting this exact suffix. A tip "A" becomes
        // "A" plus the suffix when dark, and cutting at the suffix's index restores "A" when
        // bright. The contains checks stop it being added twice.
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDarkEnv) {
            if (!tipText.contains(ambientBrightnessTip)) {
                zxingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                zxingView.getScanBoxView().setTipText(tipText);
            }
        }
    }



}
