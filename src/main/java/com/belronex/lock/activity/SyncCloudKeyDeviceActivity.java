/*
 * Lists devices from the presenter's uncompleted cloud-key request in a three-column grid. Tapping
 * one opens AddFingerprintActivity with type 5 for that device's id and MAC. The activity owns the
 * devices list given to the adapter. handleEvent refills that list and notifies the adapter, and
 * any RESULT_OK loads it again. Replies arrive in handleEvent: code 0 carries the list and -1
 * carries error text.
 */
package com.belronex.lock.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;
import com.orhanobut.logger.Logger;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.CloudKeyDeviceResponse;
import com.belronex.lock.presenter.CloudKeyPresenter;
import com.belronex.lock.widgets.CustomDividerItemDecoration;
import com.belronex.lock.widgets.adapter.CloudKeyDeviceAdapter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class SyncCloudKeyDeviceActivity extends BaseMvpActivity<CloudKeyPresenter> implements IView {

    @BindView(R.id.rv)
    public RecyclerView mRv;

    /**
     * handleEvent clears and refills this same list rather than replacing it, then notifies the
     * adapter that was built with it.
     */
    public final List<CloudKeyDeviceResponse.DataBean> devices = new ArrayList<>();
    public CloudKeyDeviceAdapter adapter;

    @Override
    public int getLayoutId(@Nullable Bundle bundle) {
        return R.layout.activity_sync_cloud_key_device;
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRv.setLayoutManager(layoutManager);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.divider_transparent_15);
        CustomDividerItemDecoration decoration = new CustomDividerItemDecoration(this, 1, drawable);
        mRv.addItemDecoration(decoration);
        adapter = new CloudKeyDeviceAdapter(devices);
        mRv.setAdapter(adapter);
        // The adapter's view type and data arguments are unused; only position is read.
        adapter.setOnItemClickListener((view, viewType, data, position) -> {
            onDeviceItemClick(view, viewType, data, position);
        });

        // The reply arrives in handleEvent as code 0. Code -1 carries error text.
        presenter.loadUncompletedCloudKeyDevices(Message.obtain(this, 0));
    }

    private void onDeviceItemClick(View view, int viewType, Object data, int position) {
        // position indexes devices, so it relies on the list matching what the adapter last drew.
        CloudKeyDeviceResponse.DataBean deviceInfo = devices.get(position);
        Intent intent = new Intent(this, AddFingerprintActivity.class);
        intent.putExtra("device_id", deviceInfo.getId());
        intent.putExtra("device_mac", deviceInfo.getMac());
        // Type 5 and request 0; any OK result reloads the list in onActivityResult.
        intent.putExtra("type", 5);
        startActivityForResult(intent, 0);
    }

    @Override
    public void handleEvent(@NonNull Message msg) {
        Logger.d("what ----> " + msg.what);
        switch (msg.what) {
            case -1:
                String error = (String) msg.obj;
                ToastUtils2.show(error);
                break;
            case 0:
                // Clearing first means a null or empty reply leaves an empty grid, not the old
                // rows.
                devices.clear();
                List<CloudKeyDeviceResponse.DataBean> data = (List<CloudKeyDeviceResponse.DataBean>) msg.obj;
                if (data != null && !data.isEmpty()) {
                    devices.addAll(data);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String msg) {

    }

    @Nullable
    @Override
    public CloudKeyPresenter createPresenter() {
        return new CloudKeyPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks only the result code. Request 0 is the only request this screen starts, so any OK
        // means a sync finished.
        if (resultCode == Activity.RESULT_OK) {
            ToastUtils2.show("同步成功");
            presenter.loadUncompletedCloudKeyDevices(Message.obtain(this, 0));
        }
    }
}
