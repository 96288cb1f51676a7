/*
 * Starts face enrollment by passing device data from the intent to the presenter. It then turns
 * the presenter's numbered events into a progress bar, a status line, toasts or a single-button
 * result dialog. Success shows a toast and finishes with RESULT_OK. Each other outcome shown by a
 * dialog also finishes with RESULT_OK when its button is pressed. At most one dialog is shown at a
 * time.
 */
package com.belronex.lock.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.presenter.FacePresenter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

public class AddFaceActivity extends BaseMvpActivity<FacePresenter> implements IView {

    @BindView(R.id.tv_device_status)
    public TextView mTvStatus;
    @BindView(R.id.progress_bar)
    public ProgressBar mProgressBar;

    /**
     * The last dialog created; showDialog checks it so a second event cannot stack another dialog
     * on top.
     */
    public AlertDialog resultDialog;

    public boolean backEnabled = true;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_add_face;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        long deviceId = getIntent().getLongExtra("device_id", 0);
        String mac = getIntent().getStringExtra("device_mac");
        String keyName = getIntent().getStringExtra("key_name");
        boolean incomplete = getIntent().getBooleanExtra("incomplete", false);
        // When "incomplete" is set, the key id and key number become the fourth and fifth
        // elements; otherwise the array holds only device id, mac and key name.
        if (incomplete) {
            long keyId = getIntent().getLongExtra("key_id", 0);
            int userNumber = getIntent().getIntExtra("key_number", 0);
            presenter.start(Message.obtain(this, 0, new Object[]{deviceId, mac, keyName, keyId, userNumber}));
        } else {
            presenter.start(Message.obtain(this, 0, new Object[]{deviceId, mac, keyName}));
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleEvent(@NonNull Message msg) {
        switch (msg.what) {
            case 0:
                ToastUtils2.show("人脸添加成功");
                setResult(RESULT_OK);
                finish();
                break;
            case 1:
                showDialog(false, false, "人脸已存在，请勿重复录入");
                break;
            case 2:
                showDialog(false, false, "人脸录入失败，请重试");
                break;
            case 3:
                // Caps the value at 100, so 130 becomes 100; values at or below 100, negatives
                // included, are passed unchanged.
                int progress = msg.arg1 > 100 ? 100 : msg.arg1;
                mProgressBar.setProgress(progress);
                break;
            case 4:
                ToastUtils2.show("请正对人脸摄像头，并根据语音提示执行对应动作");
                break;
            case 5:
                mProgressBar.setVisibility(View.VISIBLE);
                break;
            case -1: {
                String message = (String) msg.obj;
                // A null obj falls back to a fixed no-network text.
                showDialog(false, false, message == null ? "暂无网络" : message);
            }
            break;
            case -7: {
                SpannableString spanStr = new SpannableString("请联系客服：12300000000");
                ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#474747"));
                ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#F79554"));
                // Span 0 to 6 colours the six-character label up to and including the full-width
                // colon, and span 6 to 17 colours the eleven characters after it. The indices
                // depend on the literal's exact length.
                spanStr.setSpan(span1, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanStr.setSpan(span2, 6, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // hasSub is true, so the first text becomes the main line and the coloured span
                // the second line.
                showDialog(true, false, "设备连接失败", spanStr);
                break;
            }
            case 7:
            // Both codes show the same no-face message.
            case 11:
                showDialog(false, false, "未发现人脸，请确保正对人脸摄像头");
                break;
            case 8:
                showDialog(false, false, "人脸数量已达到上限");
                break;
            case 9:
                showDialog(false, false, "门锁内存已满，请删除不必要的钥匙后再操作");
                break;
            case -8:
                showDialog(false, false, "设备处于升级状态下连接失败，请完成设备升级！");
                break;
            case -9:
                showDialog(false, false, "设备已断开连接");
                break;
            case -3:
                showDialog(false, false, "超时未连接到设备，请重试！");
                break;
            case -19:
                showDialog(false, false, "设备连接失败，请重试！");
                break;
            case -26:
                mTvStatus.setText("设备已连接");
                break;
        }
    }

    @Nullable
    @Override
    public FacePresenter createPresenter() {
        return new FacePresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    /**
     * Which obj slots are read depends on the flags. Without hasProgress, obj[0] is the main line
     * and obj[1] the sub line when hasSub is set. With hasProgress, obj[0] becomes the dialog
     * title and obj[1] and obj[2] move into the lines. Callers must pass that many texts. Every
     * call in handleEvent passes hasProgress false.
     */
    public final void showDialog(boolean hasSub, boolean hasProgress, CharSequence... obj) {
        // Returns early while a dialog is open, so only the first of several failure events is
        // shown.
        if (resultDialog != null && resultDialog.isShowing()) {
            return;
        }
        View rootView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_content, null);
        TextView tvContent0 = rootView.findViewById(R.id.tv_content_0);
        TextView tvContent1 = rootView.findViewById(R.id.tv_content_1);
        if (hasProgress) {
            tvContent0.setText(obj[1]);
        } else {
            tvContent0.setText(obj[0]);
        }
        if (hasSub) {
            if (hasProgress) {
                tvContent1.setText(obj[2]);
            } else {
                tvContent1.setText(obj[1]);
            }
        } else {
            // Without hasSub the second line is hidden, so a dialog with a single text shows no
            // empty gap.
            tvContent1.setVisibility(View.GONE);
        }
        if (hasProgress) {
            resultDialog = DialogUtils.showTitledMessageDialogWithListener(this, rootView,
                    obj[0].toString(), "好的", this.getResources().getColor(R.color.colorAccent), this::finishWithResultOk);
        } else {
            resultDialog = DialogUtils.showSingleButtonDialog(this, rootView,
                    "好的", getResources().getColor(R.color.colorAccent), this::finishWithResultOkSimple);
        }
    }

    private void finishWithResultOk(View view) {
        setResult(RESULT_OK);
        finish();
    }

    private void finishWithResultOkSimple(View view) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // When backEnabled is false, back presses are ignored and the activity stays open.
        if (backEnabled) {
            super.onBackPressed();
        }
    }
}
