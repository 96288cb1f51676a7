/*
 * A list of a lock's emergency keys that opens the key settings screen to add a key or edit one.
 * initData reads the device id, sets up the list, and asks LockPresenter for the keys with a
 * message tagged 0. A reply with code 0 passes the list to updateKeys, which refills the shared
 * emergencyKeys list and creates the adapter only on the first reply. Adding a key or tapping one
 * starts EmergencyKeySettingsActivity for a result, and any RESULT_OK triggers the same request
 * again.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;

import com.blankj.utilcode.util.SizeUtils;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.EmergencyKeyResponse;
import com.belronex.lock.presenter.LockPresenter;
import com.belronex.lock.widgets.CustomDividerItemDecoration;
import com.belronex.lock.widgets.adapter.EmergencyKeyAdapter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

/**
 * 门锁紧急求助服务
 */

public class EmergencyServiceActivity extends BaseMvpActivity<LockPresenter> implements IView {
    @BindView(R.id.rv)
    public RecyclerView mRv;
    @BindView(R.id.tv_settings)
    public TextView mTvAdd;
    /**
     * Created on the first non-null reply and wraps emergencyKeys itself, so later replies change
     * that list in place.
     */
    public EmergencyKeyAdapter adapter;
    public List<EmergencyKeyResponse.EmergencyKey> emergencyKeys = new ArrayList<>();
    /**
     * Stays 0 when the intent carries no device_id extra.
     */
    public long deviceId;

    @Nullable
    @Override
    public LockPresenter createPresenter() {
        return new LockPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void handleEvent(@NonNull Message msg) {
        // Code 0 delivers the key list in msg.obj. Code -1 shows a no-network toast. Other codes are
        // ignored.
        switch (msg.what) {
            case 0:
                updateKeys((List<EmergencyKeyResponse.EmergencyKey>) msg.obj);
                break;
            case -1:
                ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
                break;
        }
    }

    public final void updateKeys(List<EmergencyKeyResponse.EmergencyKey> keys) {
        // A null reply is ignored and the rows already shown stay.
        if (keys == null) return;
        // Cleared and refilled instead of replaced, because the adapter holds this same list
        // object.
        emergencyKeys.clear();
        emergencyKeys.addAll(keys);
        if (adapter == null) {
            adapter = new EmergencyKeyAdapter(emergencyKeys);
            mRv.setAdapter(adapter);
            adapter.setOnItemClickListener((view, position, item, id) -> {
                onItemClick(view, position, item, id);
            });
        } else {
            // Every row is redrawn, because the list was replaced wholesale.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_emergency_service;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        deviceId = getIntent().getLongExtra("device_id", 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRv.setLayoutManager(layoutManager);
        Drawable divider = ResourcesCompat.getDrawable(getResources(), R.drawable.divider_line, null);
        CustomDividerItemDecoration customDividerItemDecoration =
                new CustomDividerItemDecoration(this, RecyclerView.VERTICAL, divider, SizeUtils.dp2px(20), 0);
        mRv.addItemDecoration(customDividerItemDecoration);
        mTvAdd.setOnClickListener(this::onAddClick);
        // The request carries deviceId, the same value passed on to the settings screen.
        presenter.emergencyKey(Message.obtain(this, 0, deviceId));
    }

    private void onAddClick(View v) {
        Intent intent = new Intent(this, EmergencyKeySettingsActivity.class);
        intent.putExtra("device_id", deviceId);
        // Request code 0 marks adding and 1 marks editing, although onActivityResult does not tell
        // them apart.
        startActivityForResult(intent, 0);
    }

    private void onItemClick(View view, int viewType, Object data, int position) {
        Intent intent = new Intent(this, EmergencyKeySettingsActivity.class);
        // The chosen key is passed along with the device id so the settings screen opens on that
        // key.
        intent.putExtra("emergency_key", emergencyKeys.get(position));
        intent.putExtra("device_id", deviceId);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result reloads the whole list, while a cancelled one leaves it unchanged.
        if (resultCode == RESULT_OK) {
            presenter.emergencyKey(Message.obtain(this, 0, deviceId));
        }
    }
}
