package com.belronex.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.main.core.util.ToastUtils2;

import com.blankj.utilcode.util.KeyboardUtils;
import com.belronex.lock.R;
import com.belronex.lock.model.database.Key;
import com.belronex.lock.presenter.LockPresenter;

import h.a.a.e.f_2;
import h.a.a.f.a_2;

import me.jessyan.art.mvp.Message;

/**
 * Edits the display name of one stored key. On success it returns the new name to the caller
 * through the result intent.
 */
public class ModifyKeyNameActivity extends BaseMvpActivity<LockPresenter> implements f_2 {
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.et_key_name)
    public EditText mEtName;
    @BindView(R.id.tv_finish)
    public TextView mTvFinish;
    @BindView(R.id.tv_key_title)
    public TextView mTvKeyTitle;


    public Key key;

    @Override
    public int j(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_modify_key_name;
    }

    @Override
    public void f(@Nullable Bundle savedInstanceState) {
        // The intent must carry a Key under "key". It is dereferenced at once, and again in
        // onSaveClick and onResume.
        key = getIntent().getParcelableExtra("key");
        // Key types are 0 fingerprint, 1 password, 2 IC card, 5 ID card, 6 face. Other types keep
        // the layout's label.
        switch (key.getType()) {
            case 0:
                mTvKeyTitle.setText("指纹名称");
                break;
            case 1:
                mTvKeyTitle.setText("密码名称");
                break;
            case 2:
                mTvKeyTitle.setText("IC卡名称");
                break;
            case 5:
                mTvKeyTitle.setText("身份证名称");
                break;
            case 6:
                mTvKeyTitle.setText("人脸名称");
                break;
        }
        mEtName.setText(key.getName());
        // Focus goes to the name field before the keyboard call so typing lands there.
        mEtName.requestFocus();
        KeyboardUtils.h();
        mTvFinish.setOnClickListener(v -> onSaveClick(v));
    }

    private void onSaveClick(View v) {
        // The name is trimmed, so a name of only spaces counts as empty.
        String name = mEtName.getText().toString().trim();
        // An empty name never reaches the presenter. For a type outside the mapped ones, the save
        // is blocked with no toast.
        if (TextUtils.isEmpty(name)) {
            switch (key.getType()) {
                case 0:
                    ToastUtils2.show("指纹名称不能为空");
                    break;
                case 1:
                    ToastUtils2.show("密码名称不能为空");
                    break;
                case 2:
                    ToastUtils2.show("IC卡名称不能为空");
                    break;
                case 5:
                    ToastUtils2.show("身份证名称不能为空");
                    break;
                case 6:
                    ToastUtils2.show("人脸名称不能为空");
                    break;
            }
            return;
        }
        mPresenter.modifyKeyName(Message.p(this, 0, new Object[]{name, key.getKeyID(), -1L}));
    }

    @Override
    public void h(@NonNull Message message) {
        switch (message.e) {
            case 0:
                ToastUtils2.showWithIcon(R.drawable.icon_tick, "修改完成");
                Intent intent = new Intent();
                intent.putExtra("key_id", key.getKeyID());
                // The name is re-read and trimmed the same way as when sent, so the result matches
                // what was saved unless the field was edited meanwhile.
                intent.putExtra("key_name", mEtName.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case -1:
                String errorMessage = (String) message.j;
                // A null or empty error text falls back to the no-network message.
                ToastUtils2.showWithIcon(R.drawable.ic_close, TextUtils.isEmpty(errorMessage) ? "暂无网络" : errorMessage);
                break;
        }
    }

    @Override
    public void p(@NonNull String errorMessage) {

    }

    @Nullable
    @Override
    public LockPresenter a() {
        return new LockPresenter(a_2.a(ModifyKeyNameActivity.this));
    }

    @Override
    public void onResume() {
        super.onResume();
        switch (key.getType()) {
            case 0:
                mTvTitle.setText("指纹名称");
                break;
            case 1:
                mTvTitle.setText("密码名称");
                break;
            case 2:
                mTvTitle.setText("IC卡名称");
                break;
            case 5:
                mTvTitle.setText("身份证名称");
                break;
            case 6:
                mTvTitle.setText("人脸名称");
                break;
        }
    }
}
