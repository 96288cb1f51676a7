/*
 * Lets the user rename one stored key. initData reads the Key from the intent, labels the field by
 * key type, fills in the current name and opens the keyboard. Saving sends the trimmed name, the
 * key id and -1L to the presenter with what 0. handleEvent then either returns key_id and key_name
 * to the caller and finishes, or shows the error. onResume sets the screen title with the same
 * type mapping.
 */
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
import app.common.ToastUtils2;

import com.blankj.utilcode.util.KeyboardUtils;
import com.belronex.lock.R;
import com.belronex.lock.model.database.Key;
import com.belronex.lock.presenter.LockPresenter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

public class ModifyKeyNameActivity extends BaseMvpActivity<LockPresenter> implements IView {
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
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_modify_key_name;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The intent must carry a Key under key. Types 0, 1, 2, 5 and 6 get labels; any other type
        // keeps the layout's label text.
        key = getIntent().getParcelableExtra("key");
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
        mEtName.requestFocus();
        // Focus is requested first so that the keyboard opens for the name field.
        KeyboardUtils.showSoftInput();
        mTvFinish.setOnClickListener(v -> onSaveClick(v));
    }

    private void onSaveClick(View v) {
        // The name is trimmed, so a name made only of spaces counts as empty. For example, three
        // spaces show the type's empty-name toast, and nothing is sent.
        String name = mEtName.getText().toString().trim();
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
        // The array holds name, key id and -1L in that order. The reply comes back to handleEvent
        // as what 0 or -1.
        presenter.modifyKeyName(Message.obtain(this, 0, new Object[]{name, key.getKeyID(), -1L}));
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 0:
                ToastUtils2.showWithIcon(R.drawable.icon_tick, "修改完成");
                Intent intent = new Intent();
                intent.putExtra("key_id", key.getKeyID());
                // The returned name is read again from the field and trimmed when the success
                // reply arrives.
                intent.putExtra("key_name", mEtName.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case -1:
                String errorMessage = (String) message.obj;
                // A null or empty error text falls back to the no-network message.
                ToastUtils2.showWithIcon(R.drawable.ic_close, TextUtils.isEmpty(errorMessage) ? "暂无网络" : errorMessage);
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String errorMessage) {

    }

    @Nullable
    @Override
    public LockPresenter createPresenter() {
        return new LockPresenter(ArtUtils.obtainAppComponentFromContext(ModifyKeyNameActivity.this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, using the same type cases as the field label in
        // initData.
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
