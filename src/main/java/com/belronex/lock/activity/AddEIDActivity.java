/*
 * Collects a phone number and an SMS code, checks them locally and passes requests to the
 * presenter as numbered Message objects. Presenter events drive the rest: event 0 starts a
 * 60-second countdown on the code button, and event 1 carries the created record. A record without
 * an id card id opens the upload screen; otherwise it continues through a camera-permission step.
 * Whichever screen answers with RESULT_OK, its returned intent is forwarded to EIDMessageActivity
 * and this activity closes.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import app.mvp.base.BaseMvpActivity;
import app.common.SignUtils;
import app.common.ToastUtils2;
import app.common.LocationUtils;
import com.orhanobut.logger.Logger;

import com.blankj.utilcode.util.KeyboardUtils;
import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.CreateEIDResponse;
import com.belronex.lock.presenter.EIDPresenter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.art.mvp.Message;

public class AddEIDActivity extends BaseMvpActivity<EIDPresenter> implements IView {

    @BindView(R.id.et_phone)
    public EditText mEtPhone;
    @BindView(R.id.et_captcha)
    public EditText mEtCaptcha;
    @BindView(R.id.tv_captcha)
    public TextView mTvCaptcha;

    /**
     * Seconds left before another code may be requested; 0 allows sending. It is set to 60 by
     * event 0 and lowered by CountdownTask.
     */
    public int countdown;

    @Override
    public void showMessage(@NonNull String message) {
        ToastUtils2.show(message);
    }

    @Override
    public void handleEvent(@NonNull Message msg) {
        super.handleEvent(msg);
        switch (msg.what) {
            case 0:
                mTvCaptcha.setTextColor(Color.parseColor("#999999"));
                countdown = 60;
                // post runs the task at once, so the label reads 59 immediately and then counts
                // down once a second.
                handler.post(new CountdownTask(this));
                mTvCaptcha.requestFocus();
                KeyboardUtils.showSoftInput(this);
                break;
            case 1:
                CreateEIDResponse.DataBean data = (CreateEIDResponse.DataBean) msg.obj;
                if (data.getId_card_id() == 0) {//没有上传
                    startPostIDActivity(data.getId(), data.getId_card_upload_id());
                } else {//已上传
                    // Uses request code 1, while onActivityResult handles any request code the
                    // same way when the result is RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("me", false);
                    intent.putExtra("mode", 1);
                    intent.putExtra("id_card_id", data.getId_card_id());
                    intent.putExtra("user_id", data.getId());
                    intent.putExtra("scene", 2);
                    checkCameraPermissionThen(intent, this, 1);
                }
                break;
        }
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_add_eid;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Nullable
    @Override
    public EIDPresenter createPresenter() {
        return new EIDPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @OnClick({R.id.tv_captcha, R.id.tv_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_captcha:
                sendCaptcha();
                break;
            case R.id.tv_ok:
                verifyPhoneAndCaptcha();
                break;
        }
    }

    /**
     * Requires a non-empty phone number of exactly 11 characters that passes isPhoneNumber, and no
     * countdown in progress. The countdown starts only when the presenter answers with event 0,
     * not here.
     */
    public final void sendCaptcha() {
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils2.show("请输入手机号");
            return;
        }
        if (phone.length() == 11 && LocationUtils.isPhoneNumber(phone)) {
            if (countdown > 0) {
                ToastUtils2.show("请等待" + countdown + "秒");
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("mobile", phone);
            // The signed text is the fixed prefix followed directly by the trimmed phone number.
            String signStr = "auth-sms" + phone;
            map.put("sign", SignUtils.sign(signStr));
            Message message = Message.obtain(this, 0, map);
            presenter.requestCaptcha(message);
        } else {
            ToastUtils2.show("请输入正确的手机号");
        }
    }

    /**
     * Uses the same phone checks as sendCaptcha; the code must only be non-empty, and its format
     * is not checked here. It does not look at the countdown.
     */
    public final void verifyPhoneAndCaptcha() {
        String phone = mEtPhone.getText().toString().trim();
        String captcha = mEtCaptcha.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils2.show("请输入手机号");
            return;
        }
        if (phone.length() == 11 && LocationUtils.isPhoneNumber(phone)) {
            if (TextUtils.isEmpty(captcha)) {
                ToastUtils2.show("请输入验证码");
                return;
            }
            // The array order is phone first, then code.
            presenter.createEid(Message.obtain(this, 1, new String[]{phone, captcha}));
        } else {
            ToastUtils2.show("请输入正确的手机号");
        }
    }

    /**
     * Holds the activity weakly, so a pending callback does not keep a closed activity alive; once
     * it is gone, the task stops rescheduling. Starting from 60, the run at 1 shows "(0s)", and
     * one second later the label and accent colour are restored without reposting.
     */
    public static class CountdownTask implements Runnable {
        public final WeakReference<AddEIDActivity> activityRef;

        public CountdownTask(AddEIDActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (activityRef.get() != null) {
                if (activityRef.get().countdown > 0) {
                    activityRef.get().mTvCaptcha.setTextColor(Color.parseColor("#999999"));
                    activityRef.get().countdown--;
                    activityRef.get().mTvCaptcha.setText("(" + activityRef.get().countdown + "s)后再获取");
                    activityRef.get().handler.postDelayed(this, 1000);
                } else {
                    activityRef.get().mTvCaptcha.setTextColor(activityRef.get().getResources().getColor(R.color.colorAccent));
                    activityRef.get().mTvCaptcha.setText("获取验证码");
                }
            }
        }
    }

    /**
     * Request code 2; its result is handled by the same RESULT_OK branch as request code 1.
     */
    public final void startPostIDActivity(long userId, long uploadId) {
        Intent intent = new Intent(this, PostIDActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("upload_id", uploadId);
        intent.putExtra("me", false);
        intent.putExtra("scene", 2);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable Intent data) {
        Logger.d("request code ---> " + requestCode);
        if (resultCode == RESULT_OK) {
            // Reuses the returned intent and only changes its target class, so every extra the
            // previous screen returned reaches EIDMessageActivity.
            data.setClass(this, EIDMessageActivity.class);
            startActivity(data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
