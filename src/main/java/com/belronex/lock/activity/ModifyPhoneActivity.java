package com.belronex.lock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.common.DateUtils;
import app.common.DialogUtils;
import app.common.LocationUtils;
import app.common.ToastUtils2;
import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;

import me.jessyan.art.mvp.IPresenter;

/**
 * Shows the account's phone number and changes it. The new number is typed in a dialog, then
 * EnterCaptchaActivity (type 0) sends it a code and submits the change. On success the new number
 * goes back to the caller (UserCenterActivity, request 1) as the "phone" extra. This screen has no
 * presenter of its own.
 */
public class ModifyPhoneActivity extends BaseMvpActivity<IPresenter> {

    public TextView mTvPhone;

    public AlertDialog newPhoneDialog;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_modify_phone;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Shown with the same mask as the user centre: an 11-digit number keeps its first 3 and
        // last 4 digits.
        String phone = SPUtils.getInstance().getString("mobile");
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            mTvPhone.setText(String.format("%s****%s", phone.substring(0, 3), phone.substring(7)));
        } else {
            mTvPhone.setText(phone);
        }
    }

    /**
     * Bound to tv_modify: asks for the new number.
     */
    public void onViewClick() {
        EditText editText = new EditText(this);
        editText.setHint("请输入新手机号");
        editText.setTextSize(16);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setMaxLines(1);
        editText.setTextColor(Color.BLACK);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(SizeUtils.dp2px(16), 0, SizeUtils.dp2px(16), 0);
        editText.setLayoutParams(params);
        // Confirm does not close the dialog, so a wrong number can be corrected in place.
        newPhoneDialog = DialogUtils.showTitledDialog(this, editText, "更换手机号",
                getResources().getColor(R.color.colorAccent), v -> onNewPhoneConfirm(editText), false);
    }

    private void onNewPhoneConfirm(EditText editText) {
        String phone = editText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils2.show("请输入手机号");
        } else if (!LocationUtils.isPhoneNumber(phone)) {
            ToastUtils2.show("请输入正确的手机号");
        } else {
            newPhoneDialog.dismiss();
            // EnterCaptchaActivity shows the spaced form and sends it without spaces.
            Intent intent = new Intent(this, EnterCaptchaActivity.class);
            intent.putExtra("phone", DateUtils.formatPhone(phone, " "));
            intent.putExtra("type", 0);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The changed number is passed straight on to the caller.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Nullable
    @Override
    public IPresenter createPresenter() {
        return null;
    }
}
