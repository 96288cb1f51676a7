/*
 * Adds a password to a lock: initData packs the intent extras into a Message for PwdPresenter, and
 * the presenter reports the outcome through handleEvent as a code in message.what. Code 0 inflates
 * the success view and sets isCompleted. Every other handled code closes any open exit prompt and
 * opens one result dialog whose button sets RESULT_OK and finishes. Unlisted codes are ignored.
 * Before success, back asks for confirmation; after success, back leaves at once.
 */
package com.belronex.lock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;

import com.belronex.lock.R;
import com.belronex.lock.presenter.PwdPresenter;
import com.belronex.lock.widgets.CustomDialog;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

public class AddPasswordActivity extends BaseMvpActivity<PwdPresenter> implements IView {

    /**
     * Replaced by the success layout in showCompleted; a ViewStub can be inflated only once.
     */
    @BindView(R.id.stub_completed)
    public ViewStub mStubCompleted;

    /**
     * Set only by showCompleted; onBackPressed reads it to skip the exit prompt.
     */
    public boolean isCompleted;
    /**
     * The latest result dialog; while it is showing, showResultDialog ignores further results, so
     * the first result wins.
     */
    public AlertDialog messageDialog;
    /**
     * The confirmation prompt from onBackPressed, kept so that a later result can close it.
     */
    public AlertDialog exitDialog;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_add_password;
    }

    @Override
    @Nullable
    public PwdPresenter createPresenter() {
        return new PwdPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    /**
     * Left empty: this screen reports results through handleEvent.
     */
    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        boolean effect = getIntent().getBooleanExtra("effect", false);
        String macIdKey = getIntent().getStringExtra("mac");
        String keyId = getIntent().getStringExtra("cmd");
        long lockId = getIntent().getLongExtra("id", 0);
        String keyNickname = getIntent().getStringExtra("key_name");
        // The arguments travel positionally in one Object array, so their order must match what
        // PwdPresenter.init reads. Missing extras go in as null, 0 or false.
        presenter.init(Message.obtain(this, 0, new Object[]{macIdKey, keyId, lockId, keyNickname, effect}));
    }

    @Override
    public void onBackPressed() {
        // After success, back returns RESULT_OK without a prompt.
        if (isCompleted) {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        TextView view = new TextView(this);
        view.setText("是否确定退出添加门锁密码？");
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(Color.parseColor("#474747"));
        Typeface typeface = ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular);
        view.setTypeface(typeface);
        view.setIncludeFontPadding(false);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(params);

        exitDialog = new CustomDialog.Builder(this)
                .showTitle(true)
                .setTitle("请勿退出")
                .setCancelable(false)
                .setContentView(view)
                .setShowCancel(true)
                .setCancelText("取消")
                .setConfirmText("退出")
                .setConfirmTextColor(getResources().getColor(R.color.colorAccent))
                .setConfirmListener(AddPasswordActivity.this::onExitConfirmed)
                .build();
        exitDialog.show();
        // The width (290 dp converted to pixels) and the 0.45 dim are applied after show(), once
        // the dialog's window is set up.
        Window window = exitDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = SizeUtils.dp2px(290F);
        attributes.dimAmount = 0.45f;
        window.setAttributes(attributes);
    }

    /**
     * Quitting also returns RESULT_OK, the same code as success, so the caller cannot tell the two
     * apart by result code.
     */
    private void onExitConfirmed(View v) {
        setResult(RESULT_OK);
        finish();
    }

    private void onSuccessFinishClick(View v) {
        setResult(RESULT_OK);
        finish();
    }

    private void onErrorConfirmed(View v) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case -19:  //设备连接失败
                dismissExitDialog();
                showResultDialog(false, false, "设备连接失败，请重试！");
                break;
            case 0:  //成功添加密码
                showCompleted();
                break;
            case 1: {  //密码设置失败
                dismissExitDialog();
                ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#474747"));
                ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#F79554"));
                SpannableString text = new SpannableString("请联系客服：12300001234");
                // The first six characters (the label up to the full-width colon) are grey, and
                // characters 6 to 17, the eleven-digit number, are orange.
                text.setSpan(span1, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(span2, 6, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // hasSecondLine is true and isError false, so messages[0] fills the first line and
                // the coloured text the second.
                showResultDialog(true, false, "密码设置失败", text);
                break;
            }
            case -7: {  //设备连接失败，需联系客服
                dismissExitDialog();
                ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#474747"));
                ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#F79554"));
                SpannableString text = new SpannableString("请联系客服：12300001234");
                text.setSpan(span1, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(span2, 6, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                showResultDialog(true, false, "设备连接失败", text);
                break;
            }
            case -2:  //未搜索到设备
                dismissExitDialog();
                showResultDialog(false, false, "超时未搜索到设备，请确定在门锁附近！");
                break;
            case -8:  //设备正在升级
                dismissExitDialog();
                showResultDialog(false, false, "设备处于升级状态下连接失败，请完成设备升级！");
                break;
            case -3:  //连接超时
                dismissExitDialog();
                showResultDialog(false, false, "超时未连接到设备，请重试！");
                break;
            case -5:  //无网络
                dismissExitDialog();
                // With isError true, messages[0] becomes the dialog title and messages[1] the
                // single content line.
                showResultDialog(false, true, "暂无网络", "网络原因，添加门锁密码中断，请退出后重试");
                break;
            case -6:  //服务器未响应
                dismissExitDialog();
                showResultDialog(false, false, "服务器超时未响应，请退出后重新操作！");
                break;
            case 2:  //密码已存在
                dismissExitDialog();
                showResultDialog(false, false, "密码已存在，无须重复录入！");
                break;
            case -9:  //蓝牙断开连接
                dismissExitDialog();
                showResultDialog(false, true, "蓝牙断开连接", "蓝牙已断开，添加门锁密码中断，请退出后重试");
                break;
            case -23:  //数据写入失败
                dismissExitDialog();
                showResultDialog(false, false, "数据写入失败");
                break;
            case -25:  //门锁响应错误
                dismissExitDialog();
                showResultDialog(false, false, "门锁响应错误");
                break;
            case -4:  //蓝牙关闭
                dismissExitDialog();
                showResultDialog(false, true, "蓝牙关闭", "蓝牙已关闭，添加门锁密码中断，请退出后重试");
                break;
        }
    }


    /**
     * An exit prompt may still be open when a result arrives; closing it leaves the result dialog
     * as the only one on screen.
     */
    public final void dismissExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    public final void showCompleted() {
        isCompleted = true;

        View completedView = mStubCompleted.inflate();
        TextView tvName = completedView.findViewById(R.id.tv_name);
        TextView tvHint = completedView.findViewById(R.id.tv_hint);
        tvHint.setText("密码已经设置成功，可以正常开锁了！");
        // Characters 0 to 2 are the greeting, so index 3 is the opening bracket. For a name "A",
        // the text "恭喜您【A】" has length 6: 0–3 is grey and 3–6 is larger and in the accent colour.
        // A missing extra concatenates as "null".
        String keyName = "恭喜您【" + getIntent().getStringExtra("key_name") + "】";
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#666666"));
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
        SpannableString spannableString = new SpannableString(keyName);
        spannableString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.fingerprint_name_size)), 3, keyName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(span1, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span2, 3, keyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvName.setText(spannableString);
        TextView tvFinish = completedView.findViewById(R.id.tv_finish);
        tvFinish.setOnClickListener(this::onSuccessFinishClick);

    }

    /**
     * messages are read by position: when isError, messages[0] is the title and the content lines
     * shift up by one. A call therefore needs 1 or 2 messages without isError and 2 or 3 with it,
     * depending on hasSecondLine.
     */
    public final void showResultDialog(boolean hasSecondLine, boolean isError, CharSequence... messages) {
        if (messageDialog != null && messageDialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_content, null);
        TextView tvContent0 = view.findViewById(R.id.tv_content_0);
        TextView tvContent1 = view.findViewById(R.id.tv_content_1);
        if (isError) {
            tvContent0.setText(messages[1]);
        } else {
            tvContent0.setText(messages[0]);
        }
        if (hasSecondLine) {
            if (isError) {
                tvContent1.setText(messages[2]);
            } else {
                tvContent1.setText(messages[1]);
            }
        } else {
            tvContent1.setVisibility(View.GONE);
        }
        if (isError) {
            // The title is passed as a String, so the CharSequence is converted here.
            messageDialog = DialogUtils.showTitledMessageDialogWithListener(this, view, messages[0].toString(), "好的", getResources().getColor(R.color.colorAccent), this::onErrorConfirmed);
        } else {
            messageDialog = DialogUtils.showSingleButtonDialog(this, view, "好的", getResources().getColor(R.color.colorAccent), this::onDialogConfirmed);
        }
    }

    private void onDialogConfirmed(View v) {
        setResult(RESULT_OK);
        finish();
    }
}
