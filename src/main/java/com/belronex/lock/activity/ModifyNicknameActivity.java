/*
 * Lets the user change their nickname. initData fills the field from the saved "name" preference,
 * onClick checks the edited text and hands a request body to MainPresenter, and handleEvent turns
 * the presenter's reply into a toast plus, on success, a result for the caller. The stored old
 * name decides whether a request is sent at all.
 */
package com.belronex.lock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.request.ModifyNicknameBody;
import com.belronex.lock.presenter.MainPresenter;
import com.belronex.lock.widgets.XEditText;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

/**
 * 修改用户昵称界面
 */
public class ModifyNicknameActivity extends BaseMvpActivity<MainPresenter> implements IView {

    @BindView(R.id.et_nickname)
    public XEditText mEtNickname;

    /**
     * Snapshot of the saved name taken in initData; onClick compares the trimmed input against it
     * to skip unchanged submissions.
     */
    public String oldNickname;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_modify_nickname;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        oldNickname = SPUtils.getInstance().getString("name");
        mEtNickname.setText(oldNickname);
        mEtNickname.requestFocus();
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Nullable
    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        // what 0 is the success reply: the trimmed text still in the field goes back under the
        // "nickname" extra with RESULT_OK. what -1 carries an error string in obj, shown with the
        // close icon, and the screen stays open for another try.
        switch (message.what) {
            case 0:
                ToastUtils2.showWithIcon(R.drawable.icon_tick, "修改成功");
                Intent intent = new Intent();
                intent.putExtra("nickname", mEtNickname.getText().toString().trim());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case -1:
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) message.obj);
                break;
        }
    }

    @OnClick(R.id.tv_finish)
    public void onClick() {
        String nickname = mEtNickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils2.show("用户昵称不能为空");
            return;
        }
        // An unchanged name closes the screen without calling setResult, so the caller gets the
        // default cancelled result and no request is made.
        if (oldNickname.equals(nickname)) {
            finish();
            return;
        }
        ModifyNicknameBody body = new ModifyNicknameBody();
        body.setToken(SPUtils.getInstance().getString("token"));
        body.setName(nickname);
        // The body travels in obj under what 0, and the token comes from the same preferences
        // store as the name.
        Message requestMessage = Message.obtain(this, 0, body);
        presenter.modifyNickname(requestMessage);

    }
}
