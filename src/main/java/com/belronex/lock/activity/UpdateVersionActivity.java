/*
 * Shows an update prompt with the version and release notes passed in the intent. It then either
 * installs an APK already given as a uri or starts DownloadService to fetch one. Without a uri,
 * the download needs storage permission. If that is missing, a dialog leads to a runtime request
 * for write and read storage, and a permanent refusal leads to a second dialog that opens the
 * app's system settings. Both download paths send the same md5, url and silence=false extras and
 * then close the screen.
 */
package com.belronex.lock.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.PermissionUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.services.DownloadService;
import com.tbruyelle.rxpermissions2.RxPermissions;

import me.jessyan.art.mvp.IPresenter;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.PermissionUtil;

import java.util.List;

public class UpdateVersionActivity extends BaseMvpActivity {

    @BindView(R.id.tv_content)
    public TextView mTvContent;
    @BindView(R.id.tv_version)
    public TextView mTvVersion;
    @BindView(R.id.iv_close)
    public ImageView mIvClose;

    public String url;
    public Uri apkUri;
    public String md5;

    /**
     * The close icon is shown only when the update is not forced; the update button installs or
     * downloads.
     */
    @OnClick({R.id.iv_close, R.id.tv_update})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_update:
                installApk();
                break;
        }
    }

    /**
     * With a uri from the intent, hands it to an installer activity and closes; otherwise it falls
     * back to downloading.
     */
    public final void installApk() {
        if (apkUri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From Android N on, the receiving app is granted read access to the uri; before N,
            // setFlags replaces all flags with NEW_TASK.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(intent);
            finish();
        } else {
            downloadApk();
        }
    }
    public final void downloadApk() {
        // Only the write permission is checked here, while requestStoragePermission asks for read
        // as well.
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(this, DownloadService.class);
            intent.putExtra("md5", md5);
            intent.putExtra("url", url);
            intent.putExtra("silence", false);
            startService(intent);
            finish();;
            //开始下载.开启service下载,然后finish
        }else {
            // The dialog button leads to requestStoragePermission, so the download waits until
            // permission is granted.
            DialogUtils.showTextSingleButtonDialog(this, "设备存储权限。为了下载并更新新版本App，需要给予App设备存储权限", "好的", getResources().getColor(R.color.colorAccent), v -> requestStoragePermissionAgain(v));
        }
    }

    private void requestStoragePermissionAgain(View v) {
        requestStoragePermission();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // For example, force=true with version "2.0" shows "V2.0" and hides the close icon.
        boolean force = getIntent().getBooleanExtra("force", false);
        String version = getIntent().getStringExtra("version");
        String content = getIntent().getStringExtra("content");
        mTvContent.setText(content);
        mTvVersion.setText("V" + version);
        md5 = getIntent().getStringExtra("md5");
        // May be null, which sends installApk to the download branch.
        apkUri = getIntent().getParcelableExtra("uri");
        url = getIntent().getStringExtra("url");
        mIvClose.setVisibility(force ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_update_version;
    }

    @Nullable
    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disables the transition animation when the screen pauses, so leaving it shows no
        // animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Opens this app's detail page in system settings, where storage permission can be turned on
     * by hand.
     */
    private void openAppSettings(View v) {
        //前往设置界面
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Asks for write and read storage together through RxPermissions; errors in the request go to
     * the app's RxJava error handler.
     */
    public final void requestStoragePermission() {
        PermissionUtil.requestPermission(new PermissionUtil.RequestPermission() {
            // A permanent refusal shows the dialog that leads to app settings instead of asking
            // again.
            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {
                //前往设置界面
                onPermissionGranted(UpdateVersionActivity.this);
            }

            @Override
            public void onRequestPermissionFailure(List<String> permissions) {
                // A plain refusal only shows a toast; tapping update again repeats the check.
                ToastUtils2.show("请给予设备存储权限");
            }

            @Override
            public void onRequestPermissionSuccess() {
                //开始下载.开启service下载,然后finish
                Intent intent = new Intent(UpdateVersionActivity.this, DownloadService.class);
                // Reads the fields through the static helpers, so the extras match those sent by
                // downloadApk.
                intent.putExtra("md5", getMd5(UpdateVersionActivity.this));
                intent.putExtra("url", getUrl(UpdateVersionActivity.this));
                intent.putExtra("silence", false);
                startService(intent);
                finish();
            }
        }, new RxPermissions(this),
                ArtUtils.obtainAppComponentFromContext(this).rxErrorHandler(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Shows the settings dialog; it is called when storage permission was refused with never ask
     * again.
     */
    public static void onPermissionGranted(UpdateVersionActivity activity) {
        activity.showPermissionDialog();
    }

    public static String getMd5(UpdateVersionActivity activity) {
        return activity.md5;
    }

    public static String getUrl(UpdateVersionActivity activity) {
        return activity.url;
    }

    /**
     * Builds the dialog's text view by hand; the dialog's single button opens app settings.
     */
    public final void showPermissionDialog() {
        TextView tv = new TextView(this);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setText("请给予设备存储权限");
        tv.setTextColor(Color.parseColor("#474747"));
        tv.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        tv.setIncludeFontPadding(false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        tv.setLayoutParams(lp);
        DialogUtils.showSingleButtonDialog(this, tv, "前往设置", getResources().getColor(R.color.colorAccent), v -> openAppSettings(v));
    }
}
