/*
 * Lets the user set a login password for a phone number, showing the number masked and sending
 * phone, captcha and new password to the presenter. The phone comes from the intent extra or, when
 * that is empty, from the stored mobile preference. A what-0 reply means success and finishes with
 * RESULT_OK, and what -1 shows the text it carries.
 */
package com.belronex.lock.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.blankj.utilcode.util.SPUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.presenter.LogInPresenter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

public class SetPwdActivity extends BaseMvpActivity<LogInPresenter> implements IView {

    @BindView(R.id.tv_phone)
    public TextView mTvPhone;
    @BindView(R.id.et_pwd)
    public EditText mEtPwd;
    @BindView(R.id.et_confirm_pwd)
    public EditText mEtConfirmPwd;
    @BindView(R.id.tv_ok)
    public TextView mTvOk;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_set_pwd;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        String phone;
        // A null or empty extra falls back to the stored number. The masking below needs at least
        // 7 characters or substring throws; for example "12345678901" is shown as "123****8901".
        if (TextUtils.isEmpty(getIntent().getStringExtra("phone"))) {
            phone = SPUtils.getInstance().getString("mobile");
        } else {
            phone = getIntent().getStringExtra("phone");
        }
        // hide 4 numbers from original phone number
        String maskedNumber = phone.substring(0, 3) + "****" + phone.substring(7);
        String captcha = getIntent().getStringExtra("captcha");
        mTvPhone.setText("" + maskedNumber);
        // Copied to an effectively final local because phone is assigned in two branches, and the
        // lambda can capture only effectively final variables.
        String finalPhone = phone;
        mTvOk.setOnClickListener(v -> submitPassword(finalPhone,captcha,v));
    }

    /**
     * Checks stop at the first failure with a toast, so a 5-character password stops at the length
     * check and never reaches the confirmation comparison.
     */
    private void submitPassword(String finalPhone, String captcha, View v) {
        String pwd = mEtPwd.getText().toString().trim();
        String confirm = mEtConfirmPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils2.show("");
            return;
        }

        if (pwd.length() < 6) {
            ToastUtils2.show("密码不能少于6位");
            return;
        }

        if (!pwd.matches("")) {
            ToastUtils2.show("");
            return;
        }

        if (TextUtils.isEmpty(confirm)) {
            ToastUtils2.show("");
            return;
        }

        if (!confirm.equals(pwd)) {
            ToastUtils2.show("");
            return;
        }

        // what 0 ties this request to the success branch of handleEvent.
        presenter.setPassword(Message.obtain(this, 0,
                new Object[]{finalPhone, captcha, pwd}));
    }

    @Override
    public void handleEvent(@NonNull Message msg) {
        switch (msg.what) {
            case 0:
                // set password successfully
                ToastUtils2.show("");
                setResult(RESULT_OK);
                finish();
                break;
            case -1:
                // error
                String obj = (String) msg.obj;
                ToastUtils2.show(obj);
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public LogInPresenter createPresenter() {
        return new LogInPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showMessage(@NonNull String json) {

    }
}
