/*
 * Runs a fingerprint enrolment screen for a lock. initData reads the operation type and device
 * details from the launching Intent, sets the guide text, and passes a positional argument array
 * to a presenter entry point chosen by that type. The presenter reports progress and outcomes back
 * through handleEvent, keyed on message.what. These updates change the hint texts, the progress
 * bar and the guide GIF, or open a single result dialog. Success paths either finish with
 * RESULT_OK or open SetKeyNameActivity, whose OK result onActivityResult passes back up.
 * operationType, set once in initData, also decides dialog wording and whether a failure dialog
 * reports RESULT_OK.
 */
package com.belronex.lock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.EventMessage;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.presenter.FingerprintPresenter;
import com.belronex.lock.widgets.CustomDialog;

import com.bumptech.glide.Glide;
import me.jessyan.art.integration.EventBusManager;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

public class AddFingerprintActivity extends BaseMvpActivity<FingerprintPresenter> implements IView {
    /**
     * Screen title chosen per operation type in initData and reused in the exit prompt; onResume
     * copies it to the title view, and message 11 replaces it at runtime.
     */
    public String title;
    /**
     * When true, back finishes at once with RESULT_OK instead of asking for confirmation.
     */
    public boolean exitWithoutConfirm;

    /**
     * Comes from the Intent extra "type" with default 1; type 0 gets its own guide texts, and
     * types 1, 2, 3, 5 and 7 change dialog wording or result handling below.
     */
    public int operationType;

    /**
     * Exit confirmation dialog, built anew on each back press; failure handlers dismiss it before
     * showing a result dialog so the result is not hidden behind it.
     */
    public AlertDialog exitDialog;

    @BindView(R.id.iv_back)
    public ImageView mIvBack;

    @BindView(R.id.iv_icon)
    public ImageView mIvGuideIcon;

    @BindView(R.id.tv_title)
    public TextView mTvTitle;

    @BindView(R.id.tv_process_hint)
    public TextView mTvProcessHint;

    @BindView(R.id.progress_bar)
    public ProgressBar mProgressBar;

    @BindView(R.id.tv_hint_0)
    public TextView mTvHint0;
    @BindView(R.id.tv_hint_1)
    public TextView mTvHint1;
    @BindView(R.id.tv_hint_2)
    public TextView mTvHint2;
    @BindView(R.id.tv_hint_3)
    public TextView mTvHint3;
    @BindView(R.id.tv_invalidate)
    public TextView mTvHintInvalidate;

    @BindView(R.id.stub_completed)
    public ViewStub mViewStubCompleted;

    /**
     * Result dialog; while it is showing, showResultDialog ignores further requests, so only the
     * first reported outcome is displayed.
     */
    public AlertDialog contentDialog;
    /**
     * Device name from the Intent, forwarded to the presenter inside the enrolment argument
     * arrays.
     */
    public String deviceName;

    @Nullable
    @Override
    public FingerprintPresenter createPresenter() {
        return new FingerprintPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public int getLayoutId(@Nullable Bundle bundle) {
        return R.layout.activity_add_fingerprint;
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        // Missing extras fall back to -1 for the ids and number and to 1 for the type, so an
        // Intent without "type" runs as type 1.
        String deviceMac = getIntent().getStringExtra("device_mac");
        long deviceId = getIntent().getLongExtra("device_id", -1);
        operationType = getIntent().getIntExtra("type", 1);

        long fingerprintId = getIntent().getLongExtra("fingerprint_id", -1);
        int number = getIntent().getIntExtra("number", -1);
        deviceName = getIntent().getStringExtra("name");

        // Type 0 hides the progress bar and shows four numbered hints with the entry icon; every
        // other type hides the first hint and numbers the other three from 1.
        if (operationType == 0) {
            mTvProcessHint.setText("");
            mProgressBar.setVisibility(View.GONE);
            mTvHint0.setText("1. 正在进入指纹设定，请耐心等待");
            mTvHint1.setText("2. 请确保在门锁附近");
            mTvHint2.setText("3. 请按照门锁APP提示操作，\n从而保证您的门锁安全");
            mTvHint3.setText("4. 正在确定该指纹是否有效");

            mIvGuideIcon.setImageResource(R.drawable.ic_entry_fingerprint);
        } else {
            mTvHint0.setVisibility(View.GONE);
            mTvHint1.setText("1. 进入指纹设置，请耐心等待");
            mTvHint2.setText("2. 请确保在门锁附近");
            mTvHint3.setText("3. 请按照门锁提示音或APP提示操作\n从而保证您的门锁安全");
        }

        // The presenter unpacks these arrays by position, so element order must match. Types 0, 1,
        // 2 and 6 call configureFromMessage with what 0, and 6 appends the ID-card id and finger
        // index. Type 3 calls beginKeyRemoval with 13, 5 calls startCloudSync with 16, and 7 calls
        // beginEnrollment with 17. Every case except 7 posts EventMessage(27) first.
        switch (operationType) {
            case 0:
                EventBusManager.getInstance().post(new EventMessage(27));
                title = "指纹设定流程";
                presenter.configureFromMessage(Message.obtain(this, 0, new Object[] {operationType, deviceMac, fingerprintId, deviceId, deviceName, number}));
                break;
            case 1:
                EventBusManager.getInstance().post(new EventMessage(27));
                title = "添加门锁指纹";
                presenter.configureFromMessage(Message.obtain(this, 0, new Object[] {operationType, deviceMac, fingerprintId, deviceId, deviceName, number}));
                break;
            case 2:
                EventBusManager.getInstance().post(new EventMessage(27));
                title = "添加云指纹";
                presenter.configureFromMessage(Message.obtain(this, 0, new Object[] {operationType, deviceMac, fingerprintId, deviceId, deviceName, number}));
                break;
            case 3:
                EventBusManager.getInstance().post(new EventMessage(27));
                title = "添加云指纹";
                // Here "key_id" is read as a long array, while type 7 reads the same extra as a
                // single long.
                final long[] keyIdArray = getIntent().getLongArrayExtra("key_id");
                presenter.beginKeyRemoval(Message.obtain(this, 13, new Object[] {keyIdArray, deviceMac}));
                break;
            case 5:
                EventBusManager.getInstance().post(new EventMessage(27));
                title = "云指纹";
                presenter.startCloudSync(Message.obtain(this, 16, new Object[] {deviceId, deviceMac}));
                break;
            case 6:
                EventBusManager.getInstance().post(new EventMessage(27));
                title = "添加实名云指纹";
                long idCardId = getIntent().getLongExtra("id_card_id", 0L);
                int whichFinger = getIntent().getIntExtra("finger", 0);
                presenter.configureFromMessage(Message.obtain(this, 0, new Object[] {operationType, deviceMac, fingerprintId, deviceId, deviceName, number, idCardId, whichFinger}));
                break;
            case 7:
                title = "同步云指纹";
                long characteristicId = getIntent().getLongExtra("characteristic_id", 0);
                long keyId = getIntent().getLongExtra("key_id", 0);
                int keyNumber = getIntent().getIntExtra("key_number", 0);
                presenter.beginEnrollment(Message.obtain(this, 17, new Object[] {deviceId, deviceMac, characteristicId, keyId, keyNumber}));
        }
        mIvBack.setOnClickListener(this::onBackClick);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the title here rather than in initData means the view shows whatever title holds
        // when the screen resumes.
        mTvTitle.setText(title);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (exitWithoutConfirm) {
            setResult(Activity.RESULT_OK);
            this.finish();
            return;
        }
        TextView textView = new TextView(this);
        textView.setText("是否确定退出" + title);
        textView.setTextSize(15);
        textView.setTextColor(Color.parseColor("#474747"));
        textView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER);
        // The dialog is not cancelable, so only its cancel or exit button closes it; exit sends
        // what 9 to the presenter instead of finishing directly.
        exitDialog = new CustomDialog.Builder(this)
                .showTitle(true)
                .setTitle("请勿退出")
                .setCancelable(false)
                .setContentView(textView)
                .setShowCancel(true)
                .setCancelText("取消")
                .setConfirmText("退出")
                .setConfirmTextColor(getResources().getColor(R.color.colorAccent))
                .setConfirmListener(this::onExitConfirmClick)
                .build();
        exitDialog.show();
        // Size and dim are set on the dialog window after show(): the width is 290 dp converted to
        // pixels, and the area behind it is dimmed by 0.45.
        final WindowManager.LayoutParams attributes = exitDialog.getWindow().getAttributes();
        attributes.width = SizeUtils.dp2px(290);
        attributes.dimAmount = 0.45f;
        exitDialog.getWindow().setAttributes(attributes);
    }

    private void onExitConfirmClick(View view) {
        // The activity does not finish here; it closes when handleEvent later receives what 9,
        // which dismisses the loading dialog and finishes with RESULT_OK.
        presenter.handleResetRequest(Message.obtain(this, 9));
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        // Negative codes and 1, 2, 4, 7 and 15 are failures, and each one closes the exit dialog
        // before showing its message. Codes 3, 5, 6, 10 and 11 only update the guide views. Codes
        // 0, 8 and 12 lead to naming or a toast, and 9, 13, 16 and 17 finish with RESULT_OK.
        switch (message.what) {
            case 1:
                dismissExitDialog();
                showResultDialog(false, false,"指纹录入失败，请保持手指正常，避免超时操作，请重新录入！");
                break;
            case 12:
                // obj is an Object[] holding two boxed Longs: the new key id, then its
                // correspondence id.
                Object[] objects = (Object[]) message.obj;
                long keyId = (Long) objects[0];
                long correspondId = (Long) objects[1];
                // Only type 2 continues to the naming screen with the correspondence id; every
                // other type shows a toast and finishes with RESULT_OK.
                if (operationType == 2) {
                    startSetKeyNameActivity(keyId, correspondId);
                } else {
                    ToastUtils2.show("添加成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            case -1:
                dismissExitDialog();
                String message0 = (String) message.obj;
                // Shows the presenter's text when obj carries one, otherwise a no-network message.
                showResultDialog(false, false,message0 != null ? message0 : "暂无网络");
                break;
            case -2:
                dismissExitDialog();
                showResultDialog(false, false,"超时未搜索到设备，请确定在门锁附近！");
                break;
            case -3:
                dismissExitDialog();
                showResultDialog(false, false,"超时未连接到设备，请重试！");
                break;
            case -4:
                dismissExitDialog();
                // For type 1 the text tells the user they can continue on the lock, while other
                // types ask for a retry; showCancel true makes the first string the dialog title.
                if (operationType == 1) {
                    showResultDialog(false, true,"蓝牙关闭", "蓝牙已关闭，添加门锁指纹中断，可以在门锁上继续操作");
                } else {
                    showResultDialog(false, true,"蓝牙关闭", "蓝牙已关闭，指纹设定流程中断，请重试！");
                }
                break;
            case -5:
                dismissExitDialog();
                if (operationType == 1) {
                    showResultDialog(false, true,"暂无网络", "网络原因，添加门锁指纹中断，可以在门锁上继续操作！");
                } else {
                    showResultDialog(false, true,"暂无网络", "网络原因，指纹设定流程中断，请重试！");
                }
                break;
            case -6:
                dismissExitDialog();
                showResultDialog(false, false,"服务器超时未响应，请退出后重新操作！");
                break;
            case -7:
                dismissExitDialog();
                SpannableString errorString = new SpannableString("请联系客服：12300000000");
                ForegroundColorSpan grayForegroundSpan = new ForegroundColorSpan(Color.parseColor("#474747"));
                ForegroundColorSpan orangeForegroundSpan = new ForegroundColorSpan(Color.parseColor("#F79554"));
                // The spans split the literal at index 6: the six-character prefix, ending with
                // the full-width colon, is gray, and indices 6 to 17 are orange. These indices
                // must be updated if the literal's length changes.
                errorString.setSpan(grayForegroundSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                errorString.setSpan(orangeForegroundSpan, 6, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // With moreLines true and showCancel false, the first string becomes line one and
                // the coloured span becomes line two.
                showResultDialog(true, false,"设备连接失败", errorString);
                break;
            case -8:
                dismissExitDialog();
                showResultDialog(false, false,"设备处于升级状态下连接失败，请完成设备升级！");
                break;
            case -9:
                dismissExitDialog();
                if (operationType == 1) {
                    showResultDialog(false, true,"蓝牙断开连接", "蓝牙已断开，添加门锁指纹中断，可以在门锁上继续操作！");
                } else {
                    showResultDialog(false, true,"蓝牙断开连接", "蓝牙已断开，指纹设定流程中断，请重试！");
                }
                break;
            case -19:
                dismissExitDialog();
                showResultDialog(false, false, "设备连接失败，请重试！");
                break;
            case -23:
                dismissExitDialog();
                showResultDialog(false, false,"数据写入失败错误");
                break;
            case -25:
                dismissExitDialog();
                showResultDialog(false, false,"门锁响应错误");
                break;
            case 15:
                dismissExitDialog();
                showResultDialog(false, false,"写入特征值失败");
                break;
            case 2:
                dismissExitDialog();
                showResultDialog(false, false,"指纹已存在，无须重复录入！");
                break;
            case 16:
            case 17:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            // Case 8 shows a toast and then falls through to case 0. Both need obj to be a Long
            // key id, which opens the naming screen with -1 as the correspondence id.
            case 8:
                ToastUtils2.show("指纹添加成功");
                // falls through to naming the new key
            case 0:
                startSetKeyNameActivityWithoutCorrespondence((Long) message.obj);
                break;
            case 13:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case 9:
                dismissLoadingDialog();
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case 3:
                // Capture starts: the progress resets to 0, only the last hint stays visible and
                // centered, and the finger GIF replaces the static icon.
                mProgressBar.setProgress(0);
                mTvHint0.setVisibility(View.GONE);
                mTvHint1.setVisibility(View.GONE);
                mTvHint2.setVisibility(View.GONE);
                mTvHint3.setLayoutParams(createCenteredLayoutParams());
                mTvHint3.setText("请将手指放置在指纹把手上");
                mTvHintInvalidate.setVisibility(View.GONE);
                Glide.with(this).asGif().load(R.drawable.finger_in).into(mIvGuideIcon);
                break;
            case 10:
                mTvHintInvalidate.setVisibility(View.GONE);
                mTvHint2.setVisibility(View.GONE);
                mTvHint0.setVisibility(View.GONE);
                mTvHint1.setVisibility(View.GONE);
                mTvHint3.setText("请将手指拿起离开指纹识别区   再放下手指");
                mTvHint3.setLayoutParams(createCenteredLayoutParams());
                // arg1 carries the new progress value for the bar; unlike case 3, the bar is not
                // reset first.
                int progress = message.arg1;
                mProgressBar.setProgress(progress);
                Glide.with(this).asGif().load(R.drawable.finger_in).into(mIvGuideIcon);
                break;
            case 4:
                dismissExitDialog();
                showResultDialog(false, false,"错误次数过多，请确保手指与指纹区的清洁再进行录入！");
                break;
            case 5:
                // Cases 5 and 6 both show the error GIF and the invalid hint; case 5 also keeps
                // the second hint visible with a tip to keep the finger dry and clean.
                mTvHint0.setVisibility(View.GONE);
                mTvHint1.setVisibility(View.GONE);
                mTvHint2.setVisibility(View.VISIBLE);
                mTvHint3.setLayoutParams(createCenteredLayoutParams());
                mTvHint2.setLayoutParams(createCenteredLayoutParams());
                mTvHint2.setText("请保证手指干燥清洁");
                mTvHint3.setText("请将手指拿起离开指纹识别区");
                mTvHintInvalidate.setVisibility(View.VISIBLE);
                Glide.with(this).asGif().load(R.drawable.finger_error).into(mIvGuideIcon);
                break;
            case 6:
                mTvHint0.setVisibility(View.GONE);
                mTvHint1.setVisibility(View.GONE);
                mTvHint2.setVisibility(View.GONE);
                mTvHint3.setText("请将手指拿起离开指纹识别区");
                mTvHint3.setLayoutParams(createCenteredLayoutParams());
                mTvHintInvalidate.setVisibility(View.VISIBLE);
                Glide.with(this).asGif().load(R.drawable.finger_error).into(mIvGuideIcon);
                break;
            case 7:
                dismissExitDialog();
                SpannableString spannableString = new SpannableString("请联系客服：12300000000");
                grayForegroundSpan = new ForegroundColorSpan(Color.parseColor("#474747"));
                orangeForegroundSpan = new ForegroundColorSpan(Color.parseColor("#F79554"));
                spannableString.setSpan(grayForegroundSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(orangeForegroundSpan, 6, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                showResultDialog(true, false,"指纹录入失败", spannableString);
                break;
            case 11:
                // Switches a running screen into lock-fingerprint mode. It sets the title, which
                // later exit prompts will also use, shows the bar at 0 with an in-progress label,
                // and applies the same hints initData gives non-zero types.
                title = "添加门锁指纹";
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(0);
                mTvProcessHint.setText("录入中…");
                mTvTitle.setText(title);

                mTvHint0.setVisibility(View.GONE);
                mTvHint1.setText("1. 进入指纹设置，请耐心等待");
                mTvHint2.setText("2. 请确保在门锁附近");
                mTvHint3.setText("3. 请按照门锁提示音或APP提示操作\n从而保证您的门锁安全");
                break;
        }
    }

    /**
     * Does nothing when the exit dialog was never built or is already closed.
     */
    public final void dismissExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    /**
     * key_type is always 0 here. The request code is 0, and onActivityResult turns the naming
     * screen's OK result into this screen's own OK finish.
     */
    public final void startSetKeyNameActivity(long keyId, long correspondId) {
        Intent intent = new Intent(this, SetKeyNameActivity.class);
        intent.putExtra("key_id", keyId);
        intent.putExtra("key_type", 0);
        intent.putExtra("correspond_id", correspondId);
        startActivityForResult(intent, 0);
    }

    /**
     * Passes -1 as the correspondence id.
     */
    public final void startSetKeyNameActivityWithoutCorrespondence(long keyId) {
        startSetKeyNameActivity(keyId, -1);
    }

    /**
     * messages is read by position. With showCancel true, messages[0] is the dialog title and the
     * lines start at [1]; otherwise the lines start at [0]. For example, showCancel true with
     * moreLines false uses [0] as title and [1] as the only line. moreLines true adds the next
     * element as a second line; otherwise that view is hidden.
     */
    public final void showResultDialog(boolean moreLines, boolean showCancel, CharSequence... messages) {
        // This guard keeps the first result on screen and drops later outcomes while it shows.
        if (contentDialog != null && contentDialog.isShowing()) {
            return;
        }
        final View contentView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_content, null);
        TextView tvFirstLine = (TextView) contentView.findViewById(R.id.tv_content_0);
        TextView tvSecondLine = (TextView) contentView.findViewById(R.id.tv_content_1);
        if (showCancel) {
            tvFirstLine.setText(messages[1]);
        } else {
            tvFirstLine.setText(messages[0]);
        }

        if (moreLines) {
            if (showCancel) {
                tvSecondLine.setText(messages[2]);
            } else {
                tvSecondLine.setText(messages[1]);
            }
        } else {
            tvSecondLine.setVisibility(View.GONE);
        }
        // showCancel chooses a titled dialog, otherwise a single-button dialog; each gets one
        // confirm button whose listener finishes the activity.
        if (showCancel) {
            contentDialog = DialogUtils.showTitledMessageDialogWithListener(AddFingerprintActivity.this, contentView, messages[0].toString(), "好的", AddFingerprintActivity.this.getResources().getColor(R.color.colorAccent), this::onContentDialogConfirmClick);
        } else {
            contentDialog = DialogUtils.showSingleButtonDialog(AddFingerprintActivity.this, contentView, "好的", AddFingerprintActivity.this.getResources().getColor(R.color.colorAccent), this::onContentDialogCancelClick);
        }
    }

    private void onContentDialogConfirmClick(final View view) {
        // Types 2, 3, 5 and 7 finish without setting a result here, so the caller gets whatever
        // was last set (RESULT_CANCELED if nothing was). Other types report RESULT_OK even after a
        // failure.
        if (operationType != 2 && operationType != 3 && operationType != 5 && operationType != 7) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    private void onContentDialogCancelClick(final View view) {
        // Follows the same rule as the titled dialog's listener; this one is bound to the
        // single-button dialog.
        if (operationType != 2 && operationType != 3 && operationType != 5 && operationType != 7) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    public final LinearLayout.LayoutParams createCenteredLayoutParams() {
        // Both dimensions wrap content and gravity centers the view inside its LinearLayout
        // parent; each call returns a new instance.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any OK result from an activity started here, such as the
        // naming screen, also closes this one with OK.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Presenter text messages are ignored here; every outcome reaches the screen through
     * handleEvent.
     */
    @Override
    public void showMessage(@NonNull String message) {

    }
}
