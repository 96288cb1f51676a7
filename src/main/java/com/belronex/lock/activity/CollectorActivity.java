/*
 * Offers two actions. Add opens the add screen directly; modify asks for a phone or ID card number
 * in a dialog, checks its length and format, then asks the presenter for a card reset. When the
 * presenter replies with what 0, the face check screen is started for a result, and an OK result
 * from it opens the message screen. The required order is therefore input, onCardReset,
 * handleEvent 0, the face check, onActivityResult and then the message screen.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import app.common.DialogUtils;
import app.common.LocationUtils;
import app.common.ToastUtils2;
import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;
import com.belronex.lock.presenter.EIDPresenter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

public class CollectorActivity extends BaseMvpActivity<EIDPresenter> implements IView {

    @BindView(R.id.tv_add)
    public TextView mTvAdd;
    @BindView(R.id.tv_modify)
    public TextView mTvModify;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mTvAdd.setOnClickListener(this::onAddClick);
        mTvModify.setOnClickListener(this::onModifyClick);

    }

    private void onAddClick(View view) {
        startActivity(new Intent(this, AddEIDActivity.class));
    }

    private void onModifyClick(View view) {
        showInputDialog();
    }

    @Override
    public void handleEvent(@NonNull Message msg) {
        switch (msg.what) {
            case 0:
                startActivityForResult(new Intent(this, FaceAuthActivity.class), 0);
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    @Nullable
    public EIDPresenter createPresenter() {
        return new EIDPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_collector;
    }

    public final void showInputDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_id_phone, null);
        EditText etNumber = view.findViewById(R.id.et_number);
        // etNumber is captured by the callback, so its text is read when the confirm button is
        // tapped, not when the dialog opens.
        DialogUtils.showConfirmDialog(this, view, "取消", "好的",
                getResources().getColor(R.color.colorAccent, null), v -> onInputConfirm(etNumber, v));
    }

    private void onInputConfirm(EditText etNumber, View v) {
        String number = etNumber.getText().toString().trim();
        // Only lengths 11, 15 and 18 pass; a 12-character entry, for example, gets the combined
        // message before any format check runs.
        if (number.length() != 11 && number.length() != 18 && number.length() != 15) {
            ToastUtils2.show("请输入正确的手机号码或身份证");
            return;
        }
        // Each accepted length goes to exactly one validator: 11 to the phone check, and 15 or 18
        // to the ID card check.
        if (number.length() == 11) {
            if (!LocationUtils.isPhoneNumber(number)) {
                ToastUtils2.show("请输入正确的手机号码");
                return;
            }
        }
        if (number.length() == 18) {
            if (!LocationUtils.isIdCard(number)) {
                ToastUtils2.show("请输入正确的身份证号码");
                return;
            }
        }
        if (number.length() == 15) {
            if (!LocationUtils.isIdCard(number)) {
                ToastUtils2.show("请输入正确的身份证号码");
                return;
            }
        }
        // Any valid phone or ID card number reaches the presenter.
        presenter.onCardReset(Message.obtain(this, 0));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; the face check is the only screen this activity starts for a
        // result.
        if (resultCode == RESULT_OK) {
            startActivity(new Intent(this, EIDMessageActivity.class));
        }
    }
}
