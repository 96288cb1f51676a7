/*
 * Drives the phone login screen, where the user enters a phone number plus either a 6-digit SMS
 * code or a password, or starts WeChat authorization instead. The login, code-request and
 * forgot-password handlers check the input locally, then either send a Message to LogInPresenter
 * or open another screen. Presenter results come back through handleEvent, which opens
 * MainActivity, starts the 60-second resend countdown, shows toasts or offers the bind-WeChat
 * dialog. The countdown is kept in countdownSeconds and ticked by CountdownTask, which reposts
 * itself on mHandler, so initData must create mHandler before any result arrives. WeChat
 * authorization returns through onEvent as an EventBus message.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.LocationUtils;
import app.common.DialogUtils;
import app.common.EventMessage;
import app.common.ToastUtils2;

import com.orhanobut.logger.Logger;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.belronex.lock.R;
import com.belronex.lock.presenter.LogInPresenter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;

import me.jessyan.art.mvp.Message;

import org.greenrobot.eventbus.ThreadMode;

public class LogInActivity extends BaseMvpActivity<LogInPresenter> implements IView {
    @BindView(R.id.view_root)
    public View mRoot;

    @BindView(R.id.tv_agreements)
    public TextView mTvAgreements;

    @BindView(R.id.tv_privacy)
    public TextView mTvPrivacy;

    @BindView(R.id.iv_weixin_login)
    public ImageView mIvWeixinLogin;

    @BindView(R.id.tv_log_in)
    public TextView mTvLogIn;

    @BindView(R.id.iv_clear_phone)
    public ImageView mIvClear;

    @BindView(R.id.et_phone)
    public EditText mEtPhone;

    @BindView(R.id.et_verify_code)
    public EditText mEtVerifyCode;

    @BindView(R.id.tv_request_verify_code)
    public TextView mTvRequestVerifyCode;

    @BindView(R.id.cb)
    public AppCompatCheckBox mCheckBox;

    @BindView(R.id.tv_log_in_type)
    public TextView mTvLogInType;

    @BindView(R.id.et_password)
    public EditText mEtPassword;

    @BindView(R.id.fl_pwd)
    public FrameLayout mFlPwd;

    @BindView(R.id.fl_captcha)
    public FrameLayout mFlCaptcha;

    @BindView(R.id.tv_forgot_pwd)
    public TextView mTvForgotPwd;

    /**
     * Runs CountdownTask on the main thread; onDestroy drops its pending posts so the countdown
     * stops with the screen.
     */
    public ActivityHandler mHandler;

    /**
     * Time of the last back press that only showed the exit toast, in System.currentTimeMillis()
     * units; 0 until the first such press.
     */
    public long lastBackPressTime;

    /**
     * Seconds left before another code may be requested; 0 means a request is allowed, and
     * handleEvent sets it to 60 after a code is sent.
     */
    public int countdownSeconds = 0;

    public int loginMode = 0; //0: 验证码登录， 1： 密码登录，

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_log_in;
    }

    @Nullable
    @Override
    public LogInPresenter createPresenter() {
        // The presenter is built from the app component held by the application context, so it
        // shares that app-wide component.
        return new LogInPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        Logger.d("initData --->");
        //服务协议及隐私条款
        mTvAgreements.setOnClickListener(this::onAgreementClick);
        mTvPrivacy.setOnClickListener(this::onPrivacyClick);
        //软键盘
        mRoot.setOnClickListener(this::onRootClick);
        // Created here rather than at field init because handleEvent and CountdownTask post
        // through it, and onDestroy clears it.
        mHandler = new ActivityHandler(this);
        //微信登录
        mIvWeixinLogin.setOnClickListener(this::onWeixinLoginClick);
        //登录
        mTvLogIn.setOnClickListener(this::onLogInClick);
        //忘记密码
        mTvForgotPwd.setOnClickListener(this::onForgotPwdClick);
        //登录模式
        mTvLogInType.setOnClickListener(this::onLogInTypeClick);
        //获取验证码
        mTvRequestVerifyCode.setOnClickListener(this::onRequestVerifyCodeClick);
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is hidden only while the field is empty.
                mIvClear.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                // Reaching exactly 11 characters moves focus to whichever secret field the current
                // mode shows; this fires again each time an edit brings the length back to 11.
                if (s.length() == 11) {
                    if (getLoginMode(LogInActivity.this) == 0) {
                        mEtVerifyCode.requestFocus();
                    } else {
                        mEtPassword.requestFocus();
                    }
                }
            }
        });
        mIvClear.setOnClickListener(this::onClearPhoneClick);
    }

    @Override
    public void handleEvent(@NonNull Message m) {
        // Each result code gets its own UI reaction; a code not listed here is ignored.
        switch (m.what) {
            case 1:
            case 2:
                // finish() runs before startActivity, so the login screen leaves the back stack
                // and Back from MainActivity will not return here.
                finish();
                startActivity(new Intent(this, MainActivity.class));
                break;
            case 0:
                //修改获取验证码状态
                mTvRequestVerifyCode.setBackgroundResource(R.drawable.bg_radius_17_disabled);
                // Setting 60 before posting the task makes the first run see a positive value; it
                // shows 59 at once and the button resets about 61 seconds later.
                countdownSeconds = 60;
                mHandler.post(new CountdownTask(this));
                mEtVerifyCode.requestFocus();
                KeyboardUtils.showSoftInput(this);
                break;
            case -16:
            case 4100:
                ToastUtils2.show((String) m.obj);
                break;
            case -1:
                String error = (String) m.obj;
                // An empty or null error text falls back to a generic unknown-error message, so
                // the toast is never blank.
                ToastUtils2.showWithIcon(R.drawable.ic_close, TextUtils.isEmpty(error) ? "未知错误" : error);
                break;
            case 3:
                showBindWeixinDialog();
                break;
            case 401:
                showMessage("token已过期，请重新登录");
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
    }

    @Override
    public void onBackPressed() {
        // While the soft keyboard is open, Back only closes it and does not count toward the exit
        // double-press.
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this);
            return;
        }
        long time = System.currentTimeMillis();
        // Two presses less than 3 seconds apart exit: a press at 10000 ms then another at 12500 ms
        // exits, but a second press at 13500 ms only shows the toast again and restarts the
        // window.
        if (time - lastBackPressTime < 3000) {
            super.onBackPressed();
        } else {
            ToastUtils.showShort("再次点击退出应用");
            lastBackPressTime = time;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every callback stops a CountdownTask that would otherwise keep reposting itself
        // after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    //微信登录
    private void onWeixinLoginClick(View v) {
        if (!mCheckBox.isChecked()) {
            ToastUtils2.show("请同意服务协议及隐私条款");
            return;
        }
        loginWithWeixin();
    }

    //登录
    private void onLogInClick(View v) {
        KeyboardUtils.hideSoftInput(this);

        // The phone is trimmed and only its length is checked here; onRequestVerifyCodeClick also
        // calls LocationUtils.isPhoneNumber.
        String phone = mEtPhone.getText().toString().trim();
        // Only the length is checked here; a trimmed value must be exactly 11 characters, so "138
        // 0000" or a 12-digit entry is rejected.
        if (phone.length() != 11) {
            ToastUtils2.show("请输入正确的手机号");
            return;
        }

        String pwOrCaptcha;
        if (loginMode == 0) {
            pwOrCaptcha = mEtVerifyCode.getText().toString().trim();
            if (TextUtils.isEmpty(pwOrCaptcha)) {
                ToastUtils2.show("请输入验证码");
                return;
            }
            // Code mode requires exactly 6 characters after trimming, while password mode below
            // only requires a non-empty value.
            if (pwOrCaptcha.length() != 6) {
                ToastUtils2.show("请输入６位验证码");
                return;
            }
        } else {
            pwOrCaptcha = mEtPassword.getText().toString().trim();
            if (TextUtils.isEmpty(pwOrCaptcha)) {
                ToastUtils2.show("请输入密码");
                return;
            }
        }
        // The agreement checkbox is checked last, so input errors are reported before the
        // agreement prompt.
        if (!mCheckBox.isChecked()) {
            ToastUtils2.show("请同意服务协议及隐私条款");
            return;
        }
        // Sends what 1 with loginMode as the first int argument and a two-element array of phone
        // then code-or-password, which the presenter has to read in that order.
        presenter.logIn(Message.obtain(this, 1, loginMode, 0, new Object[]{phone, pwOrCaptcha}));
    }

    //忘记密码
    private void onForgotPwdClick(View v) {
        // Closing the keyboard first keeps it from staying open over the next screen or the toast.
        KeyboardUtils.hideSoftInput(this);
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils2.show("请输入手机号");
            return;
        }
        if (phone.length() != 11) {
            ToastUtils2.show("请输入正确的手机号");
            return;
        }
        // Passes the trimmed phone under the "phone" extra so the verify screen can start from it.
        Intent intent = new Intent(this, VerifyPhoneActivity.class);
        intent.putExtra("phone", phone);
        startActivity(intent);
    }

    //登录模式
    private void onLogInTypeClick(View v) {
        // The label always names the mode the next tap switches to, so in code mode it reads as
        // the password option, and only the matching input frame is visible.
        if (loginMode == 1) {
            mTvLogInType.setText("密码登录");
            loginMode = 0;
            mFlPwd.setVisibility(View.GONE);
            mFlCaptcha.setVisibility(View.VISIBLE);
        } else {
            mTvLogInType.setText("验证码登录");
            loginMode = 1;
            mFlPwd.setVisibility(View.VISIBLE);
            mFlCaptcha.setVisibility(View.GONE);
        }
    }

    //获取验证码
    private void onRequestVerifyCodeClick(View v) {
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils2.show("请输入手机号");
            return;
        }

        // This path also runs LocationUtils.isPhoneNumber, so a code request is stricter than a
        // login attempt, which checks only the length.
        if (phone.length() != 11 || !LocationUtils.isPhoneNumber(phone)) {
            ToastUtils2.show("请输入正确的手机号");
            return;
        }
        // A positive countdown blocks the request and reports the remaining seconds instead.
        if (countdownSeconds > 0) {
            ToastUtils2.show("请等待" + countdownSeconds + "秒");
        } else {
            requestVerifyCode();
        }
    }

    private void onAgreementClick(View v) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", "用户服务协议");
        intent.putExtra("url", "https://family-api-pre.app.example/h5/protocol/protocol.html");
        startActivity(intent);
    }

    private void onPrivacyClick(View v) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", "隐私条款");
        intent.putExtra("url", "https://family-api-pre.app.example/h5/protocol/privacy.html");
        startActivity(intent);
    }

    private void onRootClick(View v) {
        KeyboardUtils.hideSoftInput(this);
    }

    private void onClearPhoneClick(View v) {
        mEtPhone.setText("");
    }

    /**
     * Counts down one second per run by reposting itself with a 1000 ms delay until
     * countdownSeconds reaches 0, then restores the button's normal look and text.
     */
    public static class CountdownTask implements Runnable {

        /**
         * Held weakly so a queued task does not keep a destroyed activity in memory.
         */
        public WeakReference<LogInActivity> activityRef;

        public CountdownTask(LogInActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {

            // If the activity has been collected the task simply stops, with no repost.
            if (activityRef.get() != null) {
                if (getCountdownSeconds(activityRef.get()) > 0) {
                    activityRef.get().mTvRequestVerifyCode.setTextColor(Color.parseColor("#999999"));
                    // The decrement happens before the label is set, so a value of 1 becomes 0 and
                    // shows "(0s)", and the next run takes the reset branch.
                    getAndDecrementCountdown(activityRef.get());
                    activityRef.get().mTvRequestVerifyCode.setText("(" + getCountdownSeconds(activityRef.get()) + "s)后再获取");
                    getHandler(activityRef.get()).postDelayed(this, 1000);
                } else {
                    activityRef.get().mTvRequestVerifyCode.setBackgroundResource(R.drawable.bg_radius_17_normal);
                    activityRef.get().mTvRequestVerifyCode.setTextColor(Color.parseColor("#666666"));
                    activityRef.get().mTvRequestVerifyCode.setText("获取验证码");
                }
            }
        }
    }

    /**
     * Adds nothing to Handler behaviour; it only keeps a weak link back to the activity.
     */
    public static class ActivityHandler extends Handler {

        public WeakReference<LogInActivity> activityRef;

        public ActivityHandler(LogInActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
    }

    public static int getCountdownSeconds(LogInActivity activity) {
        return activity.countdownSeconds;
    }

    /**
     * Post-decrement: returns the old value and lowers the field by one, so 5 returns 5 and leaves
     * 4.
     */
    public static int getAndDecrementCountdown(LogInActivity activity) {
        return activity.countdownSeconds--;
    }

    public static ActivityHandler getHandler(LogInActivity activity) {
        return activity.mHandler;
    }

    public static int getLoginMode(LogInActivity activity) {
        return activity.loginMode;
    }

    //获取验证码
    public final void requestVerifyCode() {
        String phone = mEtPhone.getText().toString().trim();
        presenter.sendCaptcha(Message.obtain(this, 0, phone));
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        // Only events with what 44 are handled; their tag is taken as the authorization code and
        // sent to the presenter as what 2.
        if (message.getWhat() == 44) {
            String code = message.getTag();
            Logger.d("code ---> received");
            presenter.weixinLogIn(Message.obtain(this, 2, code));
        }
    }


    //微信登录
    public final void loginWithWeixin() {
        Logger.d("weixin log in --->");
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // Authorization is only requested when the WeChat app is installed; otherwise the user
        // gets a toast and nothing is sent.
        if (api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            // The scope asks for user-info access, and state is the fixed string "none".
            req.scope = "snsapi_userinfo";
            req.state = "none";
            api.sendReq(req);
        } else {
            ToastUtils2.show("您还未安装微信");
        }
    }

    //弹窗提示用户绑定微信
    public final void showBindWeixinDialog() {
        // The confirm button, tinted with colorAccent, calls onOpenMiniProgramClick; the cancel
        // button takes no action of its own here.
        DialogUtils.showTextConfirmDialog(this, "温馨提示 此微信在云锁家还未关联手机号，请到云锁家小程序-[微信登录]完成关联，就能在App微信登录了",
                "取消", "去小程序", ResourcesCompat.getColor(getResources(), R.color.colorAccent, null), this::onOpenMiniProgramClick);
    }

    private void onOpenMiniProgramClick(View v) {
        launchWeixinMiniProgram();
    }

    //启动微信小程序
    public final void launchWeixinMiniProgram() {
        // A fresh API instance is made for each launch, without the signature-check flag that
        // loginWithWeixin passes.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        req.miniprogramType = 2;
        api.sendReq(req);
    }

}
