/*
 * Runs a four-page door-lock binding flow on a ViewPager2 whose pages change only in code. Page 0
 * checks the network. Page 1 checks network, Bluetooth, location permission and location services,
 * then shows page 2 and calls presenter.bindDevice with merchantId and mac; the side flow for each
 * failed check rejoins through onActivityResult. handleEvent reacts to msg.what by moving to page
 * 3 with a ticking progress bar, opening BindSuccessActivity, shaking the scan texts, or showing a
 * dialog that finishes the activity. Optional voice prompts share one MediaPlayer, and the music
 * volume saved on entry is restored in onDestroy.
 */
package com.belronex.lock.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.blankj.utilcode.util.VibrateUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.clj.fastble.BleManager;

import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.rx.view.RxView;
import app.common.LocationUtils;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.presenter.BindDevicePresenter;
import com.belronex.lock.widgets.MusicView;
import com.belronex.lock.widgets.adapter.ViewPagerAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import me.jessyan.art.mvp.IView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.PermissionUtil;

/**
 * 绑定门锁
 */
public class BindActivity extends BaseMvpActivity<BindDevicePresenter> implements IView {

    /**
     * mViewPager and mTvBack are filled by BindActivity_ViewBinding from R.id.vp and R.id.tv_back,
     * and initData reads both.
     */
    @BindView(R.id.vp)
    public ViewPager2 mViewPager;
    @BindView(R.id.tv_back)
    public TextView mTvBack;

    /**
     * Used only to post ScanProgressRunnable ticks; handleEvent and onDestroy cancel every pending
     * callback on it with removeCallbacksAndMessages(null).
     */
    public BindHandler handler;
    public long merchantId;
    public String mac;
    /**
     * Read from the "speech" extra, default false; it gates every playSound call and the volume
     * change in initData.
     */
    public boolean speechEnabled;
    /**
     * Cleared when handleEvent gets what 2, which also disables mTvBack; after that onBackPressed
     * shows a warning instead of leaving. Nothing in this class sets it back to true.
     */
    public boolean canExit = true;

    /**
     * Holds at most one prompt: playSound releases the previous player before creating the next,
     * and handleEvent case 0, onBackPressed and onDestroy release it as well.
     */
    public MediaPlayer mediaPlayer;
    /**
     * These four views point into the inflated step pages and stay null until initViews runs.
     */
    public ProgressBar progressBar;
    public TextView scanTitle, scanTips;
    public MusicView musicView;
    /**
     * Keeps the last warning from onBackPressed so handleEvent can dismiss it when the next
     * presenter message arrives.
     */
    public AlertDialog exitWarningDialog;

    /**
     * -1 means no volume was saved because speech is off; onDestroy restores only other values,
     * and the value goes to BindSuccessActivity as the "volume" extra, where -1 skips the success
     * sound.
     */
    public int savedVolume = -1;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_bind;
    }

    @Override
    public void initData(@Nullable Bundle state) {
        // merchantId defaults to 0 and mac to null when the extras are absent; both are passed
        // unchanged to every bindDevice call.
        merchantId = getIntent().getLongExtra("merchant_id", 0);
        speechEnabled = getIntent().getBooleanExtra("speech", false);

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        if (speechEnabled) {
            AudioManager volumeAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // The current music volume is saved before any change so onDestroy can put it back.
            savedVolume = volumeAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (!audioManager.isWiredHeadsetOn()) {
                // Without a wired headset the volume is set to half the stream maximum, truncated:
                // a maximum of 15 gives (int) 7.5 = 7. With a headset the volume is left alone but
                // still saved.
                setMusicVolume((int) (volumeAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.5));
            }

            playSound(R.raw.bind_procedure_01);
        }

        mac = getIntent().getStringExtra("mac");
        handler = new BindHandler(this);
        mTvBack.setOnClickListener(this::onBackClicked);
        // Swiping is off so the user cannot skip the checks; only setCurrentItem calls move
        // between pages.
        mViewPager.setUserInputEnabled(false);

        initViews();
    }

    /**
     * Stops and releases any current prompt first, so a new prompt cuts off the previous one
     * instead of overlapping it.
     */
    public final void playSound(int resId) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        mediaPlayer = MediaPlayer.create(this, resId);
        mediaPlayer.start();
    }

    /**
     * Builds a vertical LinearLayout with the message and a contact line, both 15sp, centred and
     * without font padding, plus 30dp side margins in FrameLayout params for use as dialog
     * content. handleEvent uses it for codes 4, 5, -8 and -7.
     */
    public final View createErrorViewWithContact(String text) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        textView.setIncludeFontPadding(false);
        textView.setTextColor(Color.parseColor("#474747"));
        textView.setText(text);
        textView.setLayoutParams(params2);
        layout.addView(textView);

        TextView contactTextView = new TextView(this);
        contactTextView.setGravity(Gravity.CENTER);
        contactTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contactTextView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        contactTextView.setIncludeFontPadding(false);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#474747"));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#F79554"));
        SpannableString spannableString = new SpannableString("请联系客服：10000000000");
        // Offsets 0 to 6 cover the six-character prefix ending in the full-width colon, drawn
        // grey; 6 to 17 cover the eleven digits, drawn orange. The offsets are tied to this
        // literal, so changing the text means changing them too.
        spannableString.setSpan(foregroundColorSpan1, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan2, 6, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contactTextView.setText(spannableString);
        contactTextView.setLayoutParams(params2);
        layout.addView(contactTextView);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(SizeUtils.dp2px(30), 0, SizeUtils.dp2px(30), 0);
        layout.setLayoutParams(params);

        return layout;
    }

    /**
     * The single-TextView form of the same styling, used for the other error dialogs and the exit
     * warning.
     */
    public final View createErrorTextView(String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#474747"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(SizeUtils.dp2px(30), 0, SizeUtils.dp2px(30), 0);
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Inflates the pages in order 0 to 3, and setCurrentItem relies on these indices: 1 after
     * onNextClicked, 2 when a bind starts, 3 on what 2. Only pages 0 and 1 get click handlers;
     * pages 2 and 3 supply the views kept in fields.
     */
    public final void initViews() {
        View stepView0 = LayoutInflater.from(this).inflate(R.layout.view_bind_step_0, null);
        stepView0.findViewById(R.id.tv_next).setOnClickListener(this::onNextClicked);

        View stepView1 = LayoutInflater.from(this).inflate(R.layout.view_bind_step_1, null);
        TextView tvOpenDoor = stepView1.findViewById(R.id.tv_next);
        // throttleFirst passes the first tap and drops further taps for 2 seconds, so a double tap
        // does not run the checks and start bindDevice twice.
        RxView.clicks(tvOpenDoor)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(this::onBindStepClicked);


        View stepView2 = LayoutInflater.from(this).inflate(R.layout.view_bind_step_2, null);
        scanTitle = stepView2.findViewById(R.id.tv_scan_title);
        scanTips = stepView2.findViewById(R.id.tv_scan_tips);

        View stepView3 = LayoutInflater.from(this).inflate(R.layout.view_bind_step_3, null);
        musicView = stepView3.findViewById(R.id.music_view);
        progressBar = stepView3.findViewById(R.id.progress_bar);

        List<View> views = new ArrayList<>();
        views.add(stepView0);
        views.add(stepView1);
        views.add(stepView2);
        views.add(stepView3);

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(views);
        mViewPager.setAdapter(pagerAdapter);
    }

    /**
     * Page 0 checks only the network: with a connection it moves to page 1 and plays the second
     * prompt, otherwise it shows a toast and stays.
     */
    private void onNextClicked(View v) {
        if (NetworkUtils.isConnected()) {
            mViewPager.setCurrentItem(1);
            if (speechEnabled) {
                playSound(R.raw.bind_procedure_02);
            }
        } else {
            ToastUtils2.show("暂无网络");
        }
    }

    /**
     * Checks run in a fixed order: NetworkUtils.isConnected(), BleManager.getInstance().isBlueEnable(), location permission, location services.
     * Each failure starts a side flow and returns. Those flows rejoin through onActivityResult
     * codes 1, 2 and 3 or through checkLocationPermission, and all end in the same bind start as
     * below.
     */
    private void onBindStepClicked(Object o) throws Exception {
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.show("暂无网络");
            return;
        }

        // The result comes back as request code 1; that path rechecks Bluetooth but not the
        // network.
        if (!BleManager.getInstance().isBlueEnable()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
            return;
        }

        // Either coarse or fine location passes here; only when both are missing does the
        // explanation dialog appear.
        if (!hasLocationPermission()) {
            checkLocationPermission();
            return;
        }

        if (!LocationUtils.isLocationEnabled()) {
            showGpsSettingsDialog();
            return;
        }

        mViewPager.setCurrentItem(2);
        if (speechEnabled) {
            playSound(R.raw.bind_procedure_03);
        }

        // The message carries this activity as target, what 0, and an Object[] holding the boxed
        // merchantId and then mac. handleEvent switches on the what codes of messages delivered to
        // this view.
        presenter.bindDevice(Message.obtain(this, 0,
                new Object[]{merchantId, mac}));
    }

    /**
     * As wired, callback onRequestPermissionFailureWithAskNeverAgain goes to the app-details settings route (neverAsk true), onRequestPermissionFailure to a dialog
     * that asks again, and onRequestPermissionSuccess straight to startScanning. Only ACCESS_FINE_LOCATION is requested.
     */
    public final void requestLocationPermission() {
        PermissionUtil.requestPermission(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> grantedList) {
                showLocationRationale(true);
            }

            @Override
            public void onRequestPermissionFailure(List<String> deniedList) {
                showLocationRationale(false);
            }

            @Override
            public void onRequestPermissionSuccess() {
                startScanning();
            }
        }, new RxPermissions(this), ArtUtils.obtainAppComponentFromContext(this).rxErrorHandler(),
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The centred title and single settings button form the rationale dialog; the button hands
     * neverAsk on to onLocationDialogClicked.
     */
    public final void showLocationRationale(boolean neverAsk) {
        TextView titleView = new TextView(this);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setText("打开位置权限才能找到蓝牙设备");
        titleView.setTextColor(Color.parseColor("#474747"));
        titleView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        titleView.setIncludeFontPadding(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        titleView.setLayoutParams(params);
        DialogUtils.showSingleButtonDialog(this, titleView,
                "前往设置", getResources().getColor(R.color.colorAccent),
                view -> onLocationDialogClicked(neverAsk, view));
    }

    /**
     * When neverAsk is true, this app's system details page opens with request code 2, and the
     * return resumes at checkLocationPermission. Otherwise the explanation dialog is shown again.
     */
    private void onLocationDialogClicked(boolean neverAsk, View v) {
        if (neverAsk) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, 2);
        } else {
            checkLocationPermission();
        }
    }

    /**
     * The explanation dialog appears only when PermissionUtils.isGranted is false for fine location; otherwise
     * scanning starts at once.
     */
    public final void checkLocationPermission() {
        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            DialogUtils.showTextSingleButtonDialog(this,
                    "获取位置权限。为了查找附近的蓝牙设备，App需要获取到位置权限",
                    "好的", getResources().getColor(R.color.colorAccent), this::onRequestLocationClicked);
        } else {
            startScanning();
        }
    }

    /**
     * Reached only from the dialog in checkLocationPermission, so the system request follows the
     * user's acknowledgement.
     */
    private void onRequestLocationClicked(View v) {
        requestLocationPermission();
    }

    /**
     * Ends the permission side flow the same way onBindStepClicked ends. If location services are
     * off, it shows the GPS dialog instead, whose settings screen returns through request code 3.
     */
    public final void startScanning() {
        if (LocationUtils.isLocationEnabled()) {
            mViewPager.setCurrentItem(2);
            if (speechEnabled) {
                playSound(R.raw.bind_procedure_03);
            }

            presenter.bindDevice(Message.obtain(this, 0,
                    new Object[]{merchantId, mac}));
        } else {
            showGpsSettingsDialog();
        }
    }

    /**
     * Accepts coarse or fine, while checkLocationPermission looks only at fine; with only coarse
     * granted, onBindStepClicked skips the permission step entirely.
     */
    public final boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The dialog cannot be cancelled by back or outside taps. Cancel only dismisses it and leaves
     * the user on page 1, and OK dismisses it and opens location settings with request code 3. The
     * width of 350dp, bottom gravity and 0.45 dim are applied after show().
     */
    public final void showGpsSettingsDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_gps_settings, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        view.findViewById(R.id.tv_cancel).setOnClickListener(view2 -> dialog.dismiss());
        view.findViewById(R.id.tv_ok).setOnClickListener(view2 -> onOpenLocationSettings(dialog, view2));

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = SizeUtils.dp2px(350);
        layoutParams.dimAmount = 0.45f;
        layoutParams.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(layoutParams);
    }

    private void onOpenLocationSettings(AlertDialog dialog, View v) {
        dialog.dismiss();
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 3 ignores resultCode and only rechecks location services. If they are on, the bind
        // starts as elsewhere and, unlike the other two bind starts, the progress ticks begin too.
        // If they are still off, nothing happens and the user stays on page 1.
        if (requestCode == 3) {
            if (LocationUtils.isLocationEnabled()) {
                mViewPager.setCurrentItem(2);

                if (speechEnabled) {
                    playSound(R.raw.bind_procedure_03);
                }

                presenter.bindDevice(Message.obtain(this, 0,
                        new Object[]{merchantId, mac}));

                handler.postDelayed(new ScanProgressRunnable(this), 1000);
            }

            return;
        }

        // The app details settings page returns without RESULT_OK, so code 2 resumes here: scanning
        // starts if the permission was granted there, otherwise the explanation dialog shows again.
        if (requestCode == 2) {
            checkLocationPermission();
            return;
        }

        // -1 is Activity.RESULT_OK. Code 0 is the return from BindSuccessActivity, whose every
        // exit sets RESULT_OK, so this activity then finishes with RESULT_OK as well.
        if (resultCode == -1) {
            switch (requestCode) {
                case 1: {
                    // Code 1 is the return from the Bluetooth-enable request. BleManager.getInstance().isBlueEnable() is
                    // rechecked before the permission step.
                    if (BleManager.getInstance().isBlueEnable()) {
                        checkLocationPermission();
                    }

                    break;
                }
                case 2: {
                    startScanning();
                    break;
                }
                case 0: {
                    setResult(RESULT_OK);
                    finish();
                    break;
                }
            }
        }
    }

    /**
     * Vibrates for 800 ms and plays the shake animation on both page-2 texts without changing
     * page, so initViews must have run.
     */
    public final void shakeScanViews() {
        VibrateUtils.vibrate(800);
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        scanTitle.startAnimation(shake);
        scanTips.startAnimation(shake);
    }

    /**
     * The back button calls presenter.onDestroy before finishing, which onBackPressed does not.
     * After what 2 disables mTvBack, this path is closed.
     */
    private void onBackClicked(View v) {
        presenter.onDestroy();
        finish();
    }

    @Override
    public void handleEvent(@NonNull Message msg) {
        // Every presenter message first closes the exit warning and cancels all pending handler
        // work, which stops the progress ticks; only what 2 posts them again.
        if (exitWarningDialog != null && exitWarningDialog.isShowing()) {
            exitWarningDialog.dismiss();
        }

        handler.removeCallbacksAndMessages(null);

        switch (msg.what) {
            // Binding is under way: exit is locked, page 3 shows with its animation and fourth
            // prompt, and progress ticking starts 1 second later.
            case 2: {
                canExit = false;// 不可以随意退出了
                mTvBack.setEnabled(false);
                mViewPager.setCurrentItem(3);
                musicView.start();
                if (speechEnabled) {
                    playSound(R.raw.bind_procedure_04);
                }

                handler.postDelayed(new ScanProgressRunnable(this), 1000);
                break;
            }
            // The prompt is released only if it is still playing. BindSuccessActivity opens with
            // request code 0, and its return is handled in onActivityResult.
            case 0: {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                Intent intent = new Intent(this, BindSuccessActivity.class);
                intent.putExtra("volume", savedVolume);
                startActivityForResult(intent, 0);
                break;
            }
            case 3: {
                shakeScanViews();
                break;
            }
            case -1: {
                // msg.obj must be a String or null here. Null falls back to the generic network
                // message.
                String errorMsg = (String) msg.obj;
                if (errorMsg == null) {
                    errorMsg = "网络故障，请重新绑定！";
                }

                DialogUtils.showSingleButtonDialog(this,
                        createErrorTextView(errorMsg), "好的", ContextCompat.getColor(this,
                                R.color.colorAccent), this::onCloseClicked4);
                break;
            }
            // This and the later codes show a one-button dialog whose button only finishes the
            // activity; they differ in message and layout, and -4 uses a titled dialog.
            case 1: {
                DialogUtils.showSingleButtonDialog(this,
                        createErrorTextView("超时未搜索到新设备，请确定已经唤醒设备！"), "好的",
                        ContextCompat.getColor(this, R.color.colorAccent),
                        this::closeOnError);

                break;
            }
            case 4: {
                DialogUtils.showSingleButtonDialog(this,
                        createErrorViewWithContact("异常，IMEI被占用"), "好的", ContextCompat.getColor(this,
                                R.color.colorAccent),
                        this::onCloseClicked10);

                break;
            }
            case 5: {
                // msg.obj is concatenated, so a null shows as "null" inside the parentheses.
                DialogUtils.showSingleButtonDialog(this,
                        createErrorViewWithContact("门锁硬件版本号异常(" + (String) msg.obj + ")"),
                        "好的", ContextCompat.getColor(this, R.color.colorAccent), this::onCloseClicked11);

                break;
            }
            case 6: {
                // msg.obj is cast to String and shown as-is, with no fallback text for null.
                DialogUtils.showSingleButtonDialog(this,
                        createErrorTextView((String) msg.obj), "好的", ContextCompat.getColor(this,
                                R.color.colorAccent),
                        this::onCloseClicked12);

                break;
            }
            case 7: {
                DialogUtils.showTextSingleButtonDialog(this,
                        "数据写入失败，设备已断开连接", "好的", ContextCompat.getColor(this, R.color.colorAccent),
                        this::onCloseClicked1);

                break;
            }
            case -8: {
                DialogUtils.showSingleButtonDialog(this,
                        createErrorViewWithContact("设备处于升级状态下连接失败"), "好的", ContextCompat.getColor(this,
                                R.color.colorAccent),
                        this::onCloseClicked8);

                break;
            }
            case -7: {
                DialogUtils.showSingleButtonDialog(this,
                        createErrorViewWithContact("设备连接失败"), "好的", ContextCompat.getColor(this,
                                R.color.colorAccent),
                        this::onCloseClicked7);

                break;
            }
            case -9: {
                // Unlike the other errors, -9 shows a toast and finishes at once without waiting
                // for the user.
                ToastUtils2.showWithIcon(R.drawable.ic_close, "蓝牙已断开连接");
                finish();

                break;
            }
            case -4: {
                DialogUtils.showTitledMessageDialogWithListener(this,
                        createErrorTextView("蓝牙已关闭，绑定服务中断，请开启蓝牙后重试!"),
                        "蓝牙中断", "好的", getResources().getColor(R.color.colorAccent), this::onCloseClicked9);

                break;
            }
            case -19: {
                DialogUtils.showSingleButtonDialog(this,
                        createErrorTextView("超时未连接到设备，请重试！"), "好的", ContextCompat.getColor(this,
                                R.color.colorAccent),
                        this::closeOnWriteFailed);

                break;
            }
            case -31: {
                DialogUtils.showSingleButtonDialog(this,
                        createErrorTextView("获取设备信息失败，请重试！"), "好的", ContextCompat.getColor(this,
                                R.color.colorAccent),
                        this::onCloseClicked2);

                break;
            }
            case -32: {
                DialogUtils.showSingleButtonDialog(this,
                        createErrorTextView("尝试获取设备信息失败，请重试！"), "好的", ContextCompat.getColor(this,
                                R.color.colorAccent),
                        this::onCloseClicked3);

                break;
            }
        }
    }

    /**
     * Each dialog has its own close callback; all of them only call finish().
     */
    private void closeOnWriteFailed(View v) {
        finish();
    }

    private void closeOnError(View view) {
        finish();
    }

    private void onCloseClicked1(View v) {
        finish();
    }

    private void onCloseClicked2(View v) {
        finish();
    }

    private void onCloseClicked3(View v) {
        finish();
    }

    private void onCloseClicked4(View v) {
        finish();
    }

    private void onCloseClicked7(View v) {
        finish();
    }

    private void onCloseClicked8(View v) {
        finish();
    }

    private void onCloseClicked9(View v) {
        finish();
    }

    private void onCloseClicked10(View v) {
        finish();
    }

    private void onCloseClicked11(View v) {
        finish();
    }

    private void onCloseClicked12(View v) {
        finish();
    }

    /**
     * Sets STREAM_MUSIC directly with flags 0, so no system volume UI appears. It is used for the
     * half-volume change on entry and for the restore in onDestroy.
     */
    public final void setMusicVolume(int saveVolume) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, saveVolume, 0);
    }

    @Override
    public void onBackPressed() {
        // While canExit is true, the prompt is stopped before leaving. Otherwise the warning
        // dialog is kept in exitWarningDialog so the next presenter message can dismiss it.
        if (canExit) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            super.onBackPressed();
        } else {
            exitWarningDialog = DialogUtils.showTitledMessageDialog(this,
                    createErrorTextView("绑定门锁过程中请勿随便退出APP以防门锁损坏！"),
                    "请勿退出", "好的", getResources().getColor(R.color.colorAccent));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The restore is skipped when nothing was saved, so with speech off the user's volume is
        // never touched.
        if (savedVolume != -1) {
            setMusicVolume(savedVolume);
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Clearing the handler keeps ScanProgressRunnable from ticking after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds the activity only weakly and adds no message handling, so it serves only as a queue
     * for postDelayed. It is created in initData, so its callbacks run on the thread that created
     * it.
     */
    public static class BindHandler extends Handler {

        public WeakReference<BindActivity> activityRef;

        public BindHandler(BindActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

    }

    public static class ScanProgressRunnable implements Runnable {

        public WeakReference<BindActivity> activityRef;

        public ScanProgressRunnable(BindActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // If the activity has been collected or page 3 is not built, the tick ends without
            // reposting.
            BindActivity activity = activityRef.get();
            if (activity != null && activity.progressBar != null) {
                int progress = activity.progressBar.getProgress();
                // Each tick adds 1 up to 90 and reposts every 2 seconds. From 0, the first tick at
                // 1 second gives 1, and 90 is reached at 1 + 89 × 2 = 179 seconds. After that it
                // keeps reposting without change until the handler is cleared.
                if (progress < 90) {
                    activity.progressBar.setProgress(progress + 1);
                }
                activity.handler.postDelayed(this, 2000);
            }
        }

    }

    @Nullable
    @Override
    public BindDevicePresenter createPresenter() {
        // The presenter is built from the app component of this context; bindDevice calls go to
        // it.
        return new BindDevicePresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    /**
     * Messages passed here are dropped.
     */
    @Override
    public void showMessage(@NonNull String message) {

    }

}
