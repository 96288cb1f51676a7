/*
 * Lets the user turn each push alarm of one lock on or off. initData reads the device from the
 * intent, hides the rows the model lacks, asks the presenter for the current switch states with
 * what 0, and then wires each switch. Turning a switch on sends the change at once. Turning one
 * off first shows a bottom dialog: its confirm button sends the change, and its cancel button
 * flips the switch back. Each change request carries its type as the message what, so handleEvent
 * gets the reply under the same number and reverts that switch when arg1 is 0.
 */
package com.belronex.lock.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import com.blankj.utilcode.util.SPUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.request.ModifyMessageSettingsBody;
import com.belronex.lock.model.entity.response.DeviceDetailResponse;
import com.belronex.lock.model.entity.response.MessageStatusResponse;
import com.belronex.lock.presenter.SettingsPresenter;
import com.belronex.lock.widgets.SwitchView;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.HashMap;
import java.util.Map;

import me.jessyan.art.mvp.Message;

/**
 * Screen of per-lock push-alarm switches. Rows the device cannot use are hidden, and switch states
 * come from the server reply handled in handleEvent.
 */
public class MessageSettingsActivity extends BaseMvpActivity<SettingsPresenter> implements IView {
    @BindView(R.id.divider_0)
    public View mDivider0;
    @BindView(R.id.fl_fingerprint)
    public FrameLayout mFlFingerprint;
    @BindView(R.id.switch_fingerprint)
    public SwitchView mSwitchViewFingerprint;
    @BindView(R.id.fl_pwd)
    public FrameLayout mFlPwd;
    @BindView(R.id.switch_pwd)
    public SwitchView mSwitchViewPwd;
    @BindView(R.id.switch_forgot_lock)
    public SwitchView mSwitchViewForgotLock;
    @BindView(R.id.divider_1)
    public View mDivider1;
    @BindView(R.id.fl_lock_check)
    public FrameLayout mFlLockCheck;
    @BindView(R.id.switch_doorbell)
    public SwitchView mSwitchViewDoorbell;
    @BindView(R.id.fl_doorbell)
    public FrameLayout mFlDoorbell;
    @BindView(R.id.divider_2)
    public View mDivider2;
    @BindView(R.id.switch_fang_qiao)
    public SwitchView mSwitchViewFangQiao;
    @BindView(R.id.fl_fang_qiao)
    public FrameLayout mFlFangQiao;
    @BindView(R.id.divider_3)
    public View mDivider3;


    /**
     * Set once in initData from the launching intent. updateMessageSetting reads its id for every change
     * request.
     */
    public DeviceDetailResponse.DeviceDetail device;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_message_settings;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Precondition: the intent must carry a device under device_detail, since every line below
        // dereferences it.
        device = getIntent().getParcelableExtra("device_detail");
        // Each block hides a row and its divider when the model or device reports the feature as
        // absent, where 0 from the model means absent.
        if (device.getDevice_model().getLock_check() == 0) {
            mFlLockCheck.setVisibility(View.GONE);
            mDivider1.setVisibility(View.GONE);
        }
        // The fingerprint and password rows share mDivider0, so it is hidden if either of them is
        // hidden.
        if (!device.isFingerprintValidate()) {
            mDivider0.setVisibility(View.GONE);
            mFlFingerprint.setVisibility(View.GONE);
        }
        if (!device.isPasswordValidate()) {
            mDivider0.setVisibility(View.GONE);
            mFlPwd.setVisibility(View.GONE);
        }
        // Doorbell needs both nb and doorbell to be nonzero. For example, nb 1 with doorbell 0
        // hides the doorbell row but keeps the pry row, which depends on nb alone.
        if (device.getDevice_model().getNb() == 0 || device.getDevice_model().getDoorbell() == 0) {
            mFlDoorbell.setVisibility(View.GONE);
            mDivider2.setVisibility(View.GONE);
        }
        if (device.getDevice_model().getNb() == 0) {
            mFlFangQiao.setVisibility(View.GONE);
            mDivider3.setVisibility(View.GONE);
        }
        // Asks for the saved switch states. Using what 0 routes the reply to case 0 of
        // handleEvent, which sets all five switches.
        Map<String, String> param = new HashMap<>();
        param.put("token", SPUtils.getInstance().getString("token"));
        param.put("device_id", String.valueOf(device.getId()));
        presenter.requestMessageStatus(Message.obtain(this, 0, param));

        // Each listener reads its switch's state when the click is handled and uses it to choose
        // between enabling the alarm and asking for confirmation.
        mSwitchViewFingerprint.setOnClickListener(v -> onFingerprintClick(v));
        mSwitchViewPwd.setOnClickListener(v -> onPwdClick(v));
        mSwitchViewForgotLock.setOnClickListener(v -> onForgotLockClick(v));
        mSwitchViewDoorbell.setOnClickListener(v -> onDoorbellClick(v));
        mSwitchViewFangQiao.setOnClickListener(v -> onFangQiaoClick(v));
    }

    /**
     * Opened means the alarm is turned on, so request type 2 (fingerprint) is sent right away.
     * Otherwise dialog type 1 asks before turning it off. The five click handlers differ only in
     * switch, request type and dialog type.
     */
    private void onFingerprintClick(View v) {
        if (mSwitchViewFingerprint.isOpened()) {
            updateMessageSetting(2, true);
        } else {
            showOffConfirmDialog(1);
        }
    }

    private void onPwdClick(View v) {
        if (mSwitchViewPwd.isOpened()) {
            updateMessageSetting(1, true);
        } else {
            showOffConfirmDialog(0);
        }
    }

    private void onForgotLockClick(View v) {
        if (mSwitchViewForgotLock.isOpened()) {
            updateMessageSetting(3, true);
        } else {
            showOffConfirmDialog(2);
        }
    }

    private void onDoorbellClick(View v) {
        if (mSwitchViewDoorbell.isOpened()) {
            updateMessageSetting(4, true);
        } else {
            showOffConfirmDialog(3);
        }
    }

    private void onFangQiaoClick(View v) {
        if (mSwitchViewFangQiao.isOpened()) {
            updateMessageSetting(6, true);
        } else {
            showOffConfirmDialog(4);
        }
    }

    /**
     * Builds a bottom dialog for one alarm. Dialog types 0 to 4 differ from request types: 0→1,
     * 1→2, 2→3, 3→4, 4→6, as mapped in onOffDialogConfirm. A type outside 0 to 4 leaves the
     * content and confirm texts as the layout sets them.
     */
    public final void showOffConfirmDialog(int type) {
        // Inflated with no parent because the dialog hosts the view through setView.
        View remoteUnlockView1 = LayoutInflater.from(MessageSettingsActivity.this).inflate(R.layout.dialog_message_off_confirm, null);
        TextView tvContent = remoteUnlockView1.findViewById(R.id.tv_content);
        TextView tvConfirm = remoteUnlockView1.findViewById(R.id.tv_ok);
        TextView tvCancel = remoteUnlockView1.findViewById(R.id.tv_cancel);

        tvContent.setGravity(Gravity.CENTER);

        // 0:密码错误 1:指纹错误 2:未反锁 3:门铃 4:防撬
        switch (type) {
            case 0:
                tvContent.setText("关闭后，当门锁连续六次密码错误时，APP将不会发送消息推送等通知");
                tvConfirm.setText("关闭密码错误报警");
                break;
            case 1:
                tvContent.setText("关闭后，当门锁连续六次指纹错误时，APP将不会发送消息推送等通知");
                tvConfirm.setText("关闭指纹错误报警");
                break;
            case 2:
                tvContent.setText("关闭后，当门锁未反锁时，APP将不会发送消息推送等通知");
                tvConfirm.setText("关闭未反锁报警");
                break;
            case 3:
                tvContent.setText("关闭后，当有人按门铃时，APP将不会发送消息推送等通知");
                tvConfirm.setText("关闭门铃提醒");
                break;
            case 4:
                tvContent.setText("关闭后，当门锁发生被撬时，APP将不会发送消息推送等通知");
                tvConfirm.setText("关闭防撬报警");
                break;
        }

        // The dialog is not cancelable, so it cannot be dismissed without a button. Each button
        // settles the switch, either by sending the change or by flipping the switch back.
        AlertDialog offConfirmDialog = new AlertDialog.Builder(MessageSettingsActivity.this)
                .setCancelable(false)
                .setView(remoteUnlockView1)
                .create();
        // A transparent window background lets the inflated layout's own shape show.
        offConfirmDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        offConfirmDialog.getWindow().setWindowAnimations(R.style.RemoteUnlockAnimation);
        offConfirmDialog.show();

        // After show(), the window is moved to the bottom and stretched to full width, with height
        // fitting the content.
        WindowManager.LayoutParams layoutParams = offConfirmDialog.getWindow().getAttributes();
        if (layoutParams != null) {
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            offConfirmDialog.getWindow().setAttributes(layoutParams);
        }

        // Both lambdas capture the dialog and the type, so each button knows which switch and
        // request it serves.
        tvCancel.setOnClickListener(v -> onOffDialogCancel(offConfirmDialog, type, v));
        tvConfirm.setOnClickListener(v -> onOffDialogConfirm(offConfirmDialog, type, v));
    }

    /**
     * Dismisses the dialog and inverts the matching switch without sending any request. The dialog
     * only opens when the switch reads off, so this sets it back to on.
     */
    private void onOffDialogCancel(AlertDialog offConfirmDialog, int type, View v) {
        offConfirmDialog.dismiss();
        switch (type) {
            case 0:
                mSwitchViewPwd.setOpened(!mSwitchViewPwd.isOpened());
                break;
            case 1:
                mSwitchViewFingerprint.setOpened(!mSwitchViewFingerprint.isOpened());
                break;
            case 2:
                mSwitchViewForgotLock.setOpened(!mSwitchViewForgotLock.isOpened());
                break;
            case 3:
                mSwitchViewDoorbell.setOpened(!mSwitchViewDoorbell.isOpened());
                break;
            case 4:
                mSwitchViewFangQiao.setOpened(!mSwitchViewFangQiao.isOpened());
                break;
        }
    }

    /**
     * Maps the dialog type to its request type and sends the off value. For example, dialog type 4
     * (pry) becomes updateMessageSetting(6, false). The switch already shows off while the reply
     * is pending.
     */
    private void onOffDialogConfirm(AlertDialog offConfirmDialog, int type, View v) {
        offConfirmDialog.dismiss();
        switch (type) {
            case 0:
                updateMessageSetting(1, false);
                break;
            case 1:
                updateMessageSetting(2, false);
                break;
            case 2:
                updateMessageSetting(3, false);
                break;
            case 3:
                updateMessageSetting(4, false);
                break;
            case 4:
                updateMessageSetting(6, false);
                break;
        }
    }

    /**
     * Replies arrive keyed by what. 0 is the status load, 1 to 4 and 6 are change replies matching
     * updateMessageSetting types, and 5 and -1 have their own handling.
     */
    @Override
    public void handleEvent(@NonNull Message message) {
        // A zero arg1 marks a reply with no data. It is treated as a network failure below.
        boolean isDataBlank = message.arg1 == 0;
        switch (message.what) {
            case 0:
                // Each switch is shown on only when its field equals 1; any other value shows it
                // off.
                MessageStatusResponse.DataBean data = (MessageStatusResponse.DataBean) message.obj;
                mSwitchViewForgotLock.setOpened(data.getForgetClose() == 1);       // 未反锁推送
                mSwitchViewPwd.setOpened(data.getIncorrectPassword() == 1);        // 密码错误推送
                mSwitchViewFingerprint.setOpened(data.getIncorrectFinger() == 1);  // 指纹错误推送
                mSwitchViewDoorbell.setOpened(data.getDoorbell() == 1);            // 按门铃推送
                mSwitchViewFangQiao.setOpened(data.getPry() == 1);                 // 防撬设置
                break;
            // For change replies, success leaves the switch as the user set it, and a blank reply
            // flips it back. For example, password turned off (type 1) with arg1 0 shows the
            // no-network toast and switches it back to on.
            case 1:
                if (isDataBlank) {
                    ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
                    mSwitchViewPwd.setOpened(!mSwitchViewPwd.isOpened());
                    return;
                }
                break;
            case 2:
                if (isDataBlank) {
                    ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
                    mSwitchViewFingerprint.setOpened(!mSwitchViewFingerprint.isOpened());
                    return;
                }
                break;
            case 3:
                if (isDataBlank) {
                    ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
                    mSwitchViewForgotLock.setOpened(!mSwitchViewForgotLock.isOpened());
                    return;
                }
                break;
            case 4:
                if (isDataBlank) {
                    ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
                    mSwitchViewDoorbell.setOpened(!mSwitchViewDoorbell.isOpened());
                    return;
                }
                break;
            // Forces the doorbell switch off and shows a one-button dialog saying the lock version
            // is too low. The text view is built in code at 16sp, centred, in the bundled font.
            case 5:
                mSwitchViewDoorbell.setOpened(false);
                TextView tvTips = new TextView(MessageSettingsActivity.this);
                tvTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tvTips.setText("当前门锁版本号过低，请升级后使用");
                tvTips.setTextColor(Color.BLACK);
                tvTips.setTypeface(ResourcesCompat.getFont(MessageSettingsActivity.this, R.font.sourcehansanscn_regular));
                tvTips.setIncludeFontPadding(false);
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params2.gravity = Gravity.CENTER;
                tvTips.setLayoutParams(params2);
                DialogUtils.showMessageDialog(MessageSettingsActivity.this, tvTips, "好的", getResources().getColor(R.color.colorAccent));
                break;
            case 6:
                if (isDataBlank) {
                    ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
                    mSwitchViewFangQiao.setOpened(!mSwitchViewFangQiao.isOpened());
                    return;
                }
                break;
            // For this case, obj must hold a String, or the cast fails.
            case -1:
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) message.obj);
                break;
        }
    }

    /**
     * Builds one change request from the saved token, the device id, the server field chosen by
     * type, and the on/off value. The type is also the message what, so the reply returns to the
     * matching case of handleEvent. For example, updateMessageSetting(6, true) sends field Pry
     * with value 1, and its reply arrives as what 6.
     */
    public final void updateMessageSetting(int type, boolean state) {
        ModifyMessageSettingsBody param = new ModifyMessageSettingsBody();
        param.setToken(SPUtils.getInstance().getString("token"));
        // Relies on device having been set in initData, which runs before any switch listener is
        // attached.
        param.setDevice_id(device.getId());
        // type: 1密码错误，2指纹错误，3未反锁，4门铃，6防撬
        switch (type) {
            case 1:
                param.setField("IncorrectPassword");
                break;
            case 2:
                param.setField("IncorrectFinger");
                break;
            case 3:
                param.setField("ForgetClose");
                break;
            case 4:
                param.setField("Doorbell");
                break;
            case 6:
                param.setField("Pry");
                break;
        }
        // The server encodes on as 1 and off as 0, matching the ==1 checks in handleEvent.
        param.setValue(state ? 1 : 0);
        presenter.requestModifyMessageSetting(Message.obtain(this, type, param));
    }

    @Override
    public void showMessage(@NonNull String errorMessage) {

    }

    @Nullable
    @Override
    public SettingsPresenter createPresenter() {
        // The presenter is built from the app component obtained through this activity's context.
        return new SettingsPresenter(ArtUtils.obtainAppComponentFromContext(MessageSettingsActivity.this));
    }
}
