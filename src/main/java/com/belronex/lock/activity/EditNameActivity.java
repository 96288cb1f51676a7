/*
 * A screen that renames either a device or a group, chosen by the "type" extra (2 means group,
 * anything else means device). `initData` fills the field with the current name and binds the
 * submit action with the id and original name. Submit checks the trimmed text and sends a rename
 * request through the presenter with code 0. `handleEvent` then either returns the new name to the
 * caller as the result or shows the error text.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.blankj.utilcode.util.SPUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.request.ModifyDeviceNameBody;
import com.belronex.lock.presenter.MainPresenter;
import com.belronex.lock.widgets.XEditText;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

/**
 * 功能:  编辑设备名、编组名
 */
public class EditNameActivity extends BaseMvpActivity<MainPresenter> implements IView {

    /**
     * The fields below are filled by the matching view-binding class before `initData` runs.
     */
    @BindView(R.id.tv_finish)
    public TextView mTvFinish;
    @BindView(R.id.et_name)
    public XEditText mEtName;
    @BindView(R.id.tv_name_title)
    public TextView mTvNameTitle;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.tv_how_to_name)
    public TextView mTvHow2Name;
    @BindView(R.id.tv_name_tips)
    public TextView mTvNameTips;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_edit_name;
    }

    /**
     * 初始化页面数据与点击事件
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        String deviceName = getIntent().getStringExtra("device_name");
        long deviceId = getIntent().getLongExtra("device_id", 0);
        // The missing-extra default is 1, so only an explicit 2 switches to group wording; for
        // example, 0 or 3 behave like a device.
        int type = getIntent().getIntExtra("type", 1);
        if (type == 2) {
            mTvHow2Name.setVisibility(View.GONE);
            mTvNameTitle.setText("编辑编组名称");
            mTvNameTips.setText("为您的编组起个名字吧！");
        } else {
            // The help link opens the naming guide only in device mode; in group mode it is hidden
            // and gets no listener.
            mTvHow2Name.setOnClickListener(this::onHowToNameClick);
        }
        mEtName.setText(deviceName);
        mEtName.requestFocus();
        // The lambda captures the type, name and id read at this moment, so each later submit
        // compares against the name the screen opened with.
        mTvFinish.setOnClickListener(v -> onSubmitNameClick(type, deviceName, deviceId, v));
    }

    private void onHowToNameClick(View v) {
        Intent intent = new Intent(this, HowToNameLockActivity.class);
        startActivity(intent);
    }

    private void onSubmitNameClick(int type, String oldName, long deviceId, View v) {
        // Trimmed before checking, so input of only spaces counts as empty, and "  Door " is sent
        // as "Door".
        String newName = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            ToastUtils2.show(type == 1 ? "门锁名称不能为空" : "编组名称不能为空");
            return;
        }
        // An unchanged name closes without a request and without `setResult`, so the caller gets
        // no updated name back.
        if (newName.equals(oldName)) {
            finish();
            return;
        }
        // The body carries the new title and the token stored under "token"; the id travels beside
        // it in the message payload as {deviceId, body}.
        ModifyDeviceNameBody body = new ModifyDeviceNameBody();
        body.setTitle(newName);
        body.setToken(SPUtils.getInstance().getString("token"));
        if (type == 1) {
            presenter.modifyDeviceName(Message.obtain(this, 0, new Object[]{deviceId, body}));
        } else {
            presenter.modifyGroupName(Message.obtain(this, 0, new Object[]{deviceId, body}));
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    /**
     * 处理 Presenter 返回的结果
     */
    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 0:
                // Code 0 is the success reply to either rename request sent from
                // `onSubmitNameClick`.
                ToastUtils2.showWithIcon(R.drawable.icon_tick,"修改成功");
                // The launching intent is reused as the result, so the caller gets back its own
                // extras with "device_name" replaced by the trimmed new name.
                Intent intent = getIntent();
                intent.putExtra("device_name", mEtName.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case -1:
                // message.obj is cast to String, so the error reply must carry its text there.
                ToastUtils2.showWithIcon(R.drawable.ic_close,(String) message.obj);
                break;
        }
    }

    @Nullable
    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Here the default is 0, not 1, and only type 2 changes the header; any other value keeps
        // the layout's own title.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 2) {
            mTvTitle.setText("编组名称");
        }
    }
}
