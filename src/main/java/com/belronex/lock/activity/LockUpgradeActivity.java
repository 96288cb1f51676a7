/*
 * Walks the user through a six-page lock upgrade held in a swipe-disabled ViewPager2 and reacts to
 * integer-coded events from UpgradePresenter. Pages advance only through button handlers and
 * handleEvent: version info, a network check, a second network check plus the Bluetooth and
 * storage-permission gate, then download, firmware progress and verify pages. startUpgrade asks
 * the presenter to download the package. handleEvent code 0 passes the path back to the presenter
 * with the device data read from the intent, and later codes update progress, move pages, show
 * error dialogs or open the success screen. Request codes 0, 1 and 2 tie each
 * startActivityForResult call to its branch in onActivityResult.
 */
package com.belronex.lock.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.clj.fastble.BleManager;
import com.orhanobut.logger.Logger;

import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;
import com.belronex.lock.R;
import com.belronex.lock.presenter.UpgradePresenter;
import com.belronex.lock.widgets.MusicView;
import com.belronex.lock.widgets.adapter.ViewPagerAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import me.jessyan.art.mvp.IView;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

/**
 * 锁升级界面
 */
public class LockUpgradeActivity extends BaseMvpActivity<UpgradePresenter> implements IView {

    @BindView(R.id.tv_menu)
    public TextView mTvMenu;

    @BindView(R.id.iv_back)
    public ImageView mIvBack;

    @BindView(R.id.view_pager)
    public ViewPager2 mViewPager2;

    /**
     * Gates onBackPressed. startUpgrade sets it to false and nothing in this class sets it back,
     * so after the upgrade starts the screen is left through an error dialog button or the success
     * result.
     */
    public boolean backPressAllowed = true;
    /**
     * These five views are assigned in setupUpgradeSteps from the step-4 and step-5 pages, and
     * handleEvent uses them. Events that touch them must not arrive before that method has run.
     */
    public TextView stateText;
    public TextView verifyStateText;
    public MusicView firmwareMusicView;
    public MusicView verifyMusicView;
    public ProgressBar firmwareProgressBar;
    /**
     * The last error dialog shown. showErrorDialog checks it so that a second error arriving while
     * one is on screen is dropped rather than stacked.
     */
    public AlertDialog errorDialog;
    public long deviceId;
    public String deviceMac;//MAC地址
    public String upgradeVersion;//版本信息
    public String upgradeUrl;//升级包地址
    public String upgradeContent;//升级内容
    /**
     * Falls back to 1 when the intent lacks the extra. It is passed to the presenter as the fourth
     * element of the start array.
     */
    public int softwareZone;

    @Override
    public int getLayoutId(@Nullable Bundle bundle) {
        return R.layout.activity_lock_upgrade;
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Keeps the display awake for the whole flow, which can include a long firmware transfer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // With six pages, a limit of 5 keeps every page laid out whatever the current position.
        mViewPager2.setOffscreenPageLimit(5);
        // deviceId falls back to 0 and the string extras to null when the intent does not carry
        // them.
        deviceId = getIntent().getLongExtra("device_id",0);
        deviceMac = getIntent().getStringExtra("device_mac");
        upgradeContent = getIntent().getStringExtra("upgrade_content");
        upgradeVersion = getIntent().getStringExtra("upgrade_version");
        upgradeUrl = getIntent().getStringExtra("upgrade_url");
        softwareZone = getIntent().getIntExtra("software_zone",1);
        // The menu entry returns to the version page; openStepOne and showUpgradeInfo swap the
        // menu and back icon between them.
        mTvMenu.setOnClickListener(this::showUpgradeInfo);
        setupUpgradeSteps();
    }

    /**
     * 展示升级内容
     */
    private void showUpgradeInfo(View view) {
        // Reverse of openStepOne: hides the menu entry, returns to page 0 with the version text,
        // and shows the back icon.
        mTvMenu.setVisibility(View.GONE);
        mViewPager2.setCurrentItem(0);
        mIvBack.setVisibility(View.VISIBLE);
    }

    /**
     * 跳转到第一步
     */
    private void openStepOne(View view) {
        // Called by the upgrade button on page 0. It swaps the back icon for the menu entry so the
        // version info can be reopened from the later pages.
        mIvBack.setVisibility(View.GONE);
        mTvMenu.setVisibility(View.VISIBLE);
        mViewPager2.setCurrentItem(1);
    }

    /**
     * 检查网络
     */
    private void goToStepTwo(View view) {
        // Page 2 is reached only when NetworkUtils.isConnected() is true. Otherwise the no-network toast shows and
        // the page stays put.
        if (NetworkUtils.isConnected()) {
            mViewPager2.setCurrentItem(2);
        } else {
            ToastUtils2.show("暂无网络");
        }
    }

    /**
     * 检查蓝牙和权限
     */
    private void checkBluetoothAndStart(View view) {
        // The same check as goToStepTwo, so leaving page 2 also requires NetworkUtils.isConnected() to be true.
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.show("暂无网络");
            return;
        }
        // When BleManager.getInstance().isBlueEnable() is false, the Bluetooth enable prompt opens with request code 0 and
        // onActivityResult continues from there. Otherwise the storage permission request starts
        // directly.
        if (!BleManager.getInstance().isBlueEnable()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),0);
        } else {
            requestStoragePermission();
        }
    }

    /**
     * 设置升级步骤
     */
    public final void setupUpgradeSteps() {
        // Each page is inflated with a null parent and handed to the adapter as it is.
        View version0 = LayoutInflater.from(this).inflate(R.layout.view_upgrade_step_0, null);
        TextView tvContent = version0.findViewById(R.id.tv_content);
        TextView tvVersion = version0.findViewById(R.id.tv_version);
        tvVersion.setText(upgradeVersion);
        tvContent.setText(upgradeContent);
        View step1 = LayoutInflater.from(this).inflate(R.layout.view_upgrade_step_1, null);
        View upgrade = version0.findViewById(R.id.tv_upgrade);
        upgrade.setOnClickListener(this::openStepOne);
        View next1 = step1.findViewById(R.id.tv_next);
        next1.setOnClickListener(this::goToStepTwo);
        View next2 = LayoutInflater.from(this).inflate(R.layout.view_upgrade_step_2, null);
        // The step-2 page reuses step1's tv_next id, but each lookup is scoped to its own inflated
        // root, so the two buttons get different handlers.
        next2.findViewById(R.id.tv_next).setOnClickListener(this::checkBluetoothAndStart);
        View step3 = LayoutInflater.from(this).inflate(R.layout.view_upgrade_step_3, null);
        View step4 = LayoutInflater.from(this).inflate(R.layout.view_upgrade_step_4, null);
        // step4 and step5 share the music_view and tv_state ids, so each is read from its own
        // root. The step-4 views drive the sending phase and the step-5 views drive the verify
        // phase.
        firmwareMusicView = step4.findViewById(R.id.music_view);
        View step5 = LayoutInflater.from(this).inflate(R.layout.view_upgrade_step_5, null);
        verifyMusicView = step5.findViewById(R.id.music_view);
        stateText = step4.findViewById(R.id.tv_state);
        verifyStateText = step5.findViewById(R.id.tv_state);
        firmwareProgressBar = step4.findViewById(R.id.firmware_progress_bar);
        // List order is the page index used by every setCurrentItem call: 0 version, 1 and 2 the
        // check pages, 3 shown while downloading, 4 firmware progress, 5 reached on code 17.
        // Reordering the list breaks those jumps.
        List<View> list = new ArrayList<>();
        list.add(version0);
        list.add(step1);
        list.add(next2);
        list.add(step3);
        list.add(step4);
        list.add(step5);
        // With swiping off, the user cannot skip the checks by dragging between pages.
        mViewPager2.setUserInputEnabled(false);
        mViewPager2.setAdapter(new ViewPagerAdapter(list));
    }

    /**
     * 开始升级并设置步骤
     */
    public final void startUpgrade() {
        // Back is blocked and the menu entry disabled before the download begins, so the user can
        // neither leave nor jump to page 0 mid-upgrade.
        backPressAllowed = false;
        mTvMenu.setEnabled(false);
        mViewPager2.setCurrentItem(3);
        // handleEvent handles code 0 by reading msg.obj as the file path and starting the firmware step.
        presenter.downloadFirmware(Message.obtain(this, 0, upgradeUrl),upgradeVersion);
    }

    /**
     * The meaning of content depends on the flags. With hasTitle, content[0] is the title,
     * content[1] the first line and content[2] the optional second line; without it each index
     * moves down by one. For example, case -9 passes (false, true, title, body): title becomes the
     * dialog title, body fills tv_content_0, and tv_content_1 is hidden.
     */
    public final void showErrorDialog(boolean isConnectFailed,boolean hasTitle , CharSequence... content) {
        // Logs whether an earlier dialog exists and is still showing, matching the check below.
        Logger.d("error dialog showing ----> "+(errorDialog == null ? "null" : errorDialog.isShowing()));
        if (errorDialog != null && errorDialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_content, null);
        TextView tvContent0 = view.findViewById(R.id.tv_content_0);
        TextView tvContent1 = view.findViewById(R.id.tv_content_1);
        if (hasTitle) {
            tvContent0.setText(content[1]);
        } else {
            tvContent0.setText(content[0]);
        }
        // Every call in handleEvent passes false here, so from there the second text line is
        // hidden.
        if (isConnectFailed) {
            if (hasTitle) {
                tvContent1.setText(content[2]);
            } else {
                tvContent1.setText(content[1]);
            }
        } else {
            tvContent1.setVisibility(View.GONE);
        }
        if (hasTitle) {
            // content[0] is turned into the title string here, so a titled call needs at least two
            // entries. Both dialog kinds end the screen through their button.
            errorDialog = DialogUtils.showTitledMessageDialogWithListener(this, view, content[0].toString(), "好的",getResources().getColor(R.color.colorAccent), this::cancelAndFinish);
        } else {
            errorDialog = DialogUtils.showSingleButtonDialog(this,view,"好的",getResources().getColor(R.color.colorAccent),this::dismissAndFinish);
        }
    }

    /**
     * Both dialog buttons end the activity with RESULT_CANCELED, whatever error was shown.
     */
    private void dismissAndFinish(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void cancelAndFinish(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Asks for both read and write external storage. It is reached from checkBluetoothAndStart,
     * from request 0 in onActivityResult, and as a retry from the permission dialog.
     */
    public final void requestStoragePermission() {
        // onRequestPermissionFailureWithAskNeverAgain shows the settings dialog with true, onRequestPermissionFailure shows it with false, and onRequestPermissionSuccess starts the upgrade.
        me.jessyan.art.utils.PermissionUtil.requestPermission(new me.jessyan.art.utils.PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> deniedList) {
                showPermissionDialog(true);
            }

            @Override
            public void onRequestPermissionFailure( List<String> deniedList) {
                showPermissionDialog(false);
            }

            @Override
            public void onRequestPermissionSuccess() {
                startUpgrade();
            }
        }, new RxPermissions(this),me.jessyan.art.utils.ArtUtils.obtainAppComponentFromContext(this).rxErrorHandler(), Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds a centered 15sp message view in code, then shows a single-button dialog. What the
     * button does depends on denyForever.
     */
    public final void showPermissionDialog(boolean denyForever) {
        TextView view = new TextView(this);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setText("打开外部存储权限才能正常升级");
        view.setTextColor(0xFF474747);
        view.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        view.setIncludeFontPadding(false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(layoutParams);
        DialogUtils.showSingleButtonDialog(LockUpgradeActivity.this,view,"前往设置",getResources().getColor(R.color.colorAccent),v -> {
            onPermissionDialogClick(denyForever, v);
        });
    }

    /**
     * checked carries denyForever. True opens this app's details page in system settings with
     * request 1, where the permission can be granted by hand; false simply asks again.
     */
    private void onPermissionDialogClick(boolean checked, View v) {
        if (checked) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(intent, 1);
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Checks only the write permission. Request 1 in onActivityResult uses it to decide whether to
     * start the upgrade.
     */
    public final boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on, except for request 1, whose result code the settings screen
        // does not set; any other result code leaves the screen as it is.
        if (resultCode == RESULT_OK || requestCode == 1) {
            switch (requestCode) {
                // Request 0 is the Bluetooth prompt; BleManager.getInstance().isBlueEnable() is checked again before asking
                // for storage.
                case 0:{
                    if (BleManager.getInstance().isBlueEnable()) {
                        requestStoragePermission();//请求文件权限
                    }
                }
                    break;
                // Request 1 is the settings screen. The upgrade starts only if the write
                // permission and BleManager.getInstance().isBlueEnable() both hold.
                case 1:{
                    if (hasStoragePermission() && BleManager.getInstance().isBlueEnable() ) {
                        startUpgrade();
                    }
                }
                    break;
                // Request 2 is the success screen opened on event 12. Only RESULT_OK from it
                // reaches this case, and this activity then finishes with RESULT_OK too.
                case 2:{
                    setResult(RESULT_OK);
                    finish();
                }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While backPressAllowed is false the press is swallowed and nothing happens.
        if (backPressAllowed) {
            super.onBackPressed();
        }
    }

    @Override
    public void handleEvent(@NonNull Message msg) {
        // Negative codes and codes 1 to 5, 7 to 11, 13, 19 and 20 open error dialogs. Codes 0 and
        // 14 to 18 advance the upgrade screens, and 12 opens the success screen. Any other value,
        // such as 6, is ignored.
        switch (msg.what) {
            case -25:{
                showErrorDialog(false,false,"门锁响应错误");
            }
            break;
            case -19: {
                showErrorDialog(false,false,"设备连接失败，请重试");
            }
            break;
            case -9:{
                showErrorDialog(false,true,"蓝牙断开连接","蓝牙断开，升级流程已中断");
            }
            break;
            case -8:{
                showErrorDialog(false,false,"设备处于升级状态下连接失败 请完成设备升级");
            }
            break;
            case -7:{
                // Indices 0 to 13 cover the first line, the newline and the text through the
                // full-width colon. Indices 13 to 24 cover the eleven digits after it, which show
                // in orange. Changing the text means recounting both ranges.
                ForegroundColorSpan span1 = new ForegroundColorSpan(0xFF000000);
                ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#F79554"));
                SpannableString spannableString = new SpannableString("设备连接失败\n请联系客服：12345678901");
                spannableString.setSpan(span1,0,13,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(span2,13,24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                showErrorDialog(false,false,spannableString);
            }
            break;
            // Codes -5 and -1 fall through to the same dialog.
            case -5:
            case -1:{
                showErrorDialog(false,true,"暂无网络","网络原因，升级流程中断，请重试");
            }
            break;
            case -4:{
                showErrorDialog(false,true,"蓝牙关闭","蓝牙关闭，升级流程中断，请开启蓝牙后重试");
            }
            break;
            case -3: {
                showErrorDialog(false,false,"超时未连接到设备，请重试");
            }
            break;
            case -2:{
                showErrorDialog(false,false,"超时未搜索到设备，请确定在门锁附近");
            }
            break;
            case -24:{
                showErrorDialog(false,false,"蓝牙错误");
            }
            break;
            case -23:{
                showErrorDialog(false,false,"数据写入失败");
            }
            break;
            case 0:{
                // msg.obj must be a String here, or the cast throws.
                String path = (String) msg.obj;
                mViewPager2.setCurrentItem(4);
                firmwareMusicView.start();
                // The array order deviceId, deviceMac, upgradeVersion, softwareZone, path is the
                // order the presenter receives the values in.
                presenter.start(Message.obtain(this, new Object[]{deviceId, deviceMac, upgradeVersion, softwareZone, path}));
            }
            break;
            case 1:{
                showErrorDialog(false,true,"下载失败","请求超时，请检查网络是否异常");
            }
            break;
            case 2:{
                showErrorDialog(false,true,"升级失败", "门锁异常（错误码0A01)");
            }
            break;
            case 3:{
                showErrorDialog(false,true,"升级失败", "门锁异常（错误码0A02)");
            }
            break;
            case 4:{
                showErrorDialog(false,true,"升级失败", "门锁异常（错误码0A03)");
            }
            break;
            case 5:{
                showErrorDialog(false,true,"升级失败", "门锁异常（错误码0AFF)");
            }
            break;
            case 7:{
                showErrorDialog(false,false,"升级失败，请重试（错误码0C02)");
            }
            break;
            case 8: {
                showErrorDialog(false,false,"更新包异常（错误码0C03)");
            }
            break;
            case 9:{
                showErrorDialog(false,false,"更新包校验异常（错误码0C05)");
            }
            break;
            case 10:{
                showErrorDialog(false,false,"更新包校验异常（错误码0C06)");
            }
            break;
            case 11:{
                showErrorDialog(false,false,"门锁已是最新版本");
            }
            break;
            case 12:{
                // Request 2 sends the success screen's RESULT_OK back through onActivityResult,
                // which then closes this activity.
                Intent intent = new Intent(this, SoftwareUpgradeSuccessActivity.class);
                intent.putExtra("version",upgradeVersion);
                startActivityForResult(intent,2);
            }
            break;
            case 13:{
                showErrorDialog(false,false,"更新失败，请重试");
            }
            break;
            case 14:{
                // Updates the step-4 status text, the page shown since code 0.
                stateText.setText("正在检测升级…");
            }
            break;
            case 15:{
                // The bar is revealed before the first code 16 progress value arrives.
                firmwareProgressBar.setVisibility(View.VISIBLE);
            }
            break;
            case 16:{
                // msg.arg1 is both the bar's progress and the percent in the text; 42 shows
                // "正在发送更新包42%".
                firmwareProgressBar.setProgress(msg.arg1);
                stateText.setText("正在发送更新包" + msg.arg1 + "%");
            }
            break;
            case 17:{
                // Moves to page 5 and starts that page's own MusicView for the verify phase.
                mViewPager2.setCurrentItem(5);
                verifyMusicView.start();
            }
            break;
            case 18:{
                // Writes to the step-5 status text, not the step-4 one used by codes 14 and 16.
                verifyStateText.setText("正在检测门锁版本…");
            }
            break;
            case 20:{
                showErrorDialog(false,false,"更新包校验异常（错误码0C04)");
            }
            break;
            case 19:{
                showErrorDialog(false,false,"设备自主升级中，请稍候");
            }
            break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the flag set in initData.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Nullable
    @Override
    public UpgradePresenter createPresenter() {
        // Builds the presenter from the app component obtained from this activity's context.
        return new UpgradePresenter(me.jessyan.art.utils.ArtUtils.obtainAppComponentFromContext(this));
    }
}
