/*
 * Runs a manual lock sync with spoken sound prompts. On start it reads the target MAC and device
 * id from the intent, installs a sync-specific loading dialog, saves the music volume, sets it to
 * half the maximum and plays the first prompt. The sync button checks Bluetooth (asking the system
 * to enable it if off) and network, then hands MAC and id to SyncPresenter. The presenter's result
 * codes arrive in handleEvent, which shows a dialog or toast, or opens the success screen and
 * finishes with RESULT_OK when it returns OK. onDestroy releases the player and restores the saved
 * volume.
 */
package com.belronex.lock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import app.ble.connect.BleConnector;

import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.LoadingDialog;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.clj.fastble.BleManager;
import com.belronex.lock.presenter.SyncPresenter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

public class ForceSyncActivity extends BaseMvpActivity<SyncPresenter> implements IView {

    /**
     * Holds at most one player; playSound and onDestroy stop and release it before dropping the
     * reference.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Music-stream volume at launch, written back in onDestroy.
     */
    public int originalVolume;
    public String macAddress;

    /**
     * Defaults to 0 when the intent has no "device_id" extra.
     */
    public long deviceId;

    /**
     * Kept so showSyncDialog can refuse to open a second dialog while one is showing, and so the
     * button handlers can dismiss it.
     */
    public AlertDialog resultDialog;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_force_sync;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        macAddress = getIntent().getStringExtra("mac");

        deviceId = getIntent().getLongExtra("device_id", 0L);

        setLoadingDialog(new LoadingDialog(this, R.layout.loading_sync, false));

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //获取媒体最大音量值和当前音量值
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Example: with a maximum of 15 the product is 7.5 and the cast truncates it to 7.
        setMediaVolume((int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.5));

        playSound(R.raw.force_sync_01);
    }

    @Override
    public void showMessage(@NonNull String state) {
    }

    @Override
    public void handleEvent(@NonNull Message msg) {
        // Every event, including an unlisted code, first closes the loading dialog that startSync
        // showed.
        dismissLoadingDialog();
        switch (msg.what) {
            case -19:
                // With secondTv and titleDialog both false, the single text fills the first line,
                // the second line is hidden and a one-button dialog is used.
                showSyncDialog(false, false, "门锁连接失败，请重试！");
                break;
            case -1://失败
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) msg.obj);
                break;
            case 0://同步成功
                playSound(R.raw.force_sync_03);
                // Request code 1 is matched in onActivityResult, which finishes this screen with
                // RESULT_OK when the success screen returns OK.
                startActivityForResult(new Intent(ForceSyncActivity.this, SyncSuccessActivity.class), 1);
                break;
            case -6://网络不好
                // With titleDialog true the first text becomes the dialog title and the second the
                // body line.
                showSyncDialog(false, true, "暂无网络", "网络原因，同步流程中断！");
                break;
            case -9://蓝牙断开连接
                showSyncDialog(false, true, "蓝牙断开连接", "蓝牙已断开，同步流程中断！");
                break;
            case -4://蓝牙不可用
                showSyncDialog(false, true, "蓝牙关闭", "蓝牙已关闭，同步流程中断！");
                break;
            case -3://连接超时
                showSyncDialog(false, false, "超时未连接到门锁，请重试！");
                break;
            case -8://无法连接
                showSyncDialog(false, false, "门锁处于升级状态下连接失败，请完成门锁升级！");
                break;
            case -7:
                ForegroundColorSpan fcsGray = new ForegroundColorSpan(Color.parseColor("#474747"));
                ForegroundColorSpan fcsOrange = new ForegroundColorSpan(Color.parseColor("#F79554"));

                SpannableString string = new SpannableString("请联系客服：12300000000");

                // The first 6 characters, the label with its full-width colon, are gray and
                // characters 6 to 16, the 11 digits, orange; the end index 17 equals the string
                // length.
                string.setSpan(fcsGray, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                string.setSpan(fcsOrange, 6, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // secondTv true with titleDialog false puts the plain text on the first line and
                // the colored string on the second, under a one-button dialog.
                showSyncDialog(true, false, "门锁连接失败", string);
                break;
        }
    }

    @Nullable
    @Override
    public SyncPresenter createPresenter() {
        return new SyncPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    /**
     * 播放声音
     *
     * @param resId 资源ID
     */
    public final void playSound(int resId) {
        // Releasing the previous player first keeps only one prompt playing and frees its native
        // resources.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = MediaPlayer.create(this, resId);
        mediaPlayer.start();
    }

    /**
     * 设置媒体音量
     *
     * @param volume 音量值
     */
    public final void setMediaVolume(int volume) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Flag 0 changes the volume without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Restores the volume saved in initData after the player has been released.
        setMediaVolume(originalVolume);
    }

    @OnClick(R.id.tv_sync)
    public void onViewClick(View view) {
        BleConnector connector = BleConnector.getInstance();
        // When Bluetooth is off, the enable request uses request code 0, whose OK result is
        // handled in onActivityResult.
        if (connector.isBluetoothEnabled()) {
            startSync();
        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 0);
        }
    }

    /**
     * titleDialog 为 true 时 texts[0] 作为标题，其余文本依次后移
     */
    public final void showSyncDialog(boolean secondTv, boolean titleDialog, CharSequence... texts) {
        // While a dialog is still showing, a new event's dialog is dropped without notice.
        if (resultDialog != null && resultDialog.isShowing())
            return;

        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_content, null);
        TextView textView0 = contentView.findViewById(R.id.tv_content_0);
        TextView textView1 = contentView.findViewById(R.id.tv_content_1);

        // texts needs one item, two when secondTv or titleDialog is true and three when both are;
        // fewer throws ArrayIndexOutOfBoundsException.
        if (titleDialog) {
            textView0.setText(texts[1]);
        } else {
            textView0.setText(texts[0]);
        }

        if (secondTv) {
            if (titleDialog) {
                textView1.setText(texts[2]);
            } else {
                textView1.setText(texts[1]);
            }
        } else {
            textView1.setVisibility(View.GONE);
        }

        if (titleDialog) {
            // texts[0] is turned into a String for the title, so any spans on it are lost.
            resultDialog = DialogUtils.showTitledMessageDialogWithListener(this, contentView, texts[0].toString(), "好的", getResources().getColor(R.color.colorAccent), this::onWarningConfirm);
        } else {
            resultDialog = DialogUtils.showSingleButtonDialog(this, contentView, "好的", getResources().getColor(R.color.colorAccent), this::onDialogDismiss);
        }
    }

    private void onDialogDismiss(View view) {
        resultDialog.dismiss();
    }

    private void onWarningConfirm(View view) {
        resultDialog.dismiss();
    }

    public final void startSync() {
        // When NetworkUtils.isConnected() is false the sync does not start and no loading dialog is shown.
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
            return;
        }

        // The loading dialog stays up until handleEvent receives any result.
        showLoadingDialog();
        playSound(R.raw.force_sync_02);
        // The presenter gets the target as an array in the order MAC, device id.
        presenter.startManualSync(Message.obtain(this, 0, new Object[]{macAddress, deviceId}));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored for both requests, so a declined Bluetooth
        // request leaves the screen waiting for another tap.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                // After the user enables Bluetooth, the sync restarts only if helper.isBlueEnable() is true.
                BleManager helper = BleManager.getInstance();
                if (helper.isBlueEnable()) {
                    startSync();
                }
            } else if (requestCode == 1) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED to the caller before closing.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
