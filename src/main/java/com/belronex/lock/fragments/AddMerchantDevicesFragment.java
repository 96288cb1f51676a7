/*
 * Shows devices in a four-column grid with a select-all checkbox and submits the ticked devices.
 * Before initData runs, the host must supply merchantId, mode, merchantName and the preselected
 * devices through receiveData, which tells them apart by runtime type. In mode 2 the supplied list
 * is shown, and the ticked devices go back to the calling activity as its result. In other modes
 * the presenter fetches the devices, the ticked ids go to the presenter, and its handleEvent reply
 * finishes the activity.
 */
package com.belronex.lock.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.mvp.base.BaseFragment;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.activity.MerchantActivity;
import com.belronex.lock.model.entity.response.MerchantDeviceListResponse;
import com.belronex.lock.presenter.MerchantPresenter;
import com.belronex.lock.widgets.CustomDividerItemDecoration;
import com.belronex.lock.widgets.adapter.NotMerchantDeviceAdapter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class AddMerchantDevicesFragment extends BaseFragment<MerchantPresenter> implements IView {
    @BindView(R.id.rv)
    public RecyclerView mRecyclerView;

    @BindView(R.id.cb_all)
    public AppCompatCheckBox mCbAll;

    @BindView(R.id.fl_bottom)
    public FrameLayout mFlBottom;
    public NotMerchantDeviceAdapter adapter;

    @BindView(R.id.tv_hint)
    public TextView mTvHint;

    public final List<MerchantDeviceListResponse.DataBean> devices = new ArrayList<>();
    public long merchantId;
    /**
     * Read only in mode 2; if it is null, showDevices treats it as an empty list.
     */
    public List<MerchantDeviceListResponse.DataBean> preselectedDevices;
    /**
     * Mode 0 also opens MerchantActivity after a successful add, mode 2 uses preselectedDevices
     * without a fetch, and any other value fetches and submits without opening another screen.
     */
    public int mode;
    public String merchantName;

    public static AddMerchantDevicesFragment newInstance() {
        return new AddMerchantDevicesFragment();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // merchantName is inserted as it is; if no String has been received, the text shows null.
        mTvHint.setText(String.format("请勾选需要添加到【%s】里的所有设备，添加后，代表 您将这些设备的管理权限授予该商家的创建人。", merchantName));
        // mode, merchantName and preselectedDevices are read here, so receiveData must have
        // delivered them before initData runs.
        switch (mode) {
            default:
                mPresenter.fetchUnboundDevices(Message.obtain(this, 0));
                break;

            case 2:
                showDevices(preselectedDevices);
                break;
        }
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_merchant_devices, container);
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 0:
                List<MerchantDeviceListResponse.DataBean> data = (List<MerchantDeviceListResponse.DataBean>) message.obj;
                showDevices(data);
                break;

            case 1:
                // Code 1 is the reply to addMerchantDevices.
                if (mode == 0) {
                    ToastUtils2.show("添加商家成功");
                    // getActivity returns null once the fragment is detached, and then the result,
                    // finish and navigation are all skipped.
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        // 跳转到商家页面
                        Intent intent = new Intent(getActivity(), MerchantActivity.class);
                        // The new screen opens for the same merchantId the devices were added to.
                        intent.putExtra("merchant_id", merchantId);
                        startActivity(intent);
                    }
                } else {
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }

                break;

            case -1:
                String msg = (String) message.obj;
                // A null error text is replaced by a fixed message.
                ToastUtils2.showWithIcon(R.drawable.ic_close, msg == null ? "暂无网络" : msg);
                break;

            case 2:
                String msg2 = (String) message.obj;
                ToastUtils2.show(msg2);
                break;
        }
    }

    @Override
    @Nullable
    public MerchantPresenter createPresenter() {
        return new MerchantPresenter(ArtUtils.obtainAppComponentFromContext(getActivity()));
    }

    public void receiveData(@Nullable Object data) {
        // Each type has one slot, and a later value of the same type replaces the earlier one. An
        // Integer goes to mode and a Long goes to merchantId, so passing 2 sets mode while passing
        // 2L sets merchantId.
        if (data instanceof Long) {
            merchantId = (long) data;
        } else if (data instanceof List) {
            preselectedDevices = (List<MerchantDeviceListResponse.DataBean>) data;
        } else if (data instanceof Integer) {
            mode = (int) data;
        } else if (data instanceof String) {
            merchantName = (String) data;
        }
    }

    /**
     * Copies data into the shared devices list, with null treated as empty. It then builds a new
     * adapter and sets it on the grid, adds a divider decoration and attaches the toggle listener.
     */
    public final void showDevices(List<MerchantDeviceListResponse.DataBean> data) {
        devices.clear();
        if (data != null && !data.isEmpty()) {
            devices.addAll(data);
        }
        adapter = new NotMerchantDeviceAdapter(devices);
        mRecyclerView.setAdapter(adapter);
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.divider_transparent_10);
        mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(
                getActivity(), DividerItemDecoration.VERTICAL, drawable));
        // Toggles the tapped device and then updates select-all. Deselecting a device unchecks
        // select-all at once. Selecting one scans the list and checks select-all only when the
        // scan reaches the last index without finding an unselected device. For example, with
        // three devices where the second is unselected, the scan stops there and select-all stays
        // unchecked.
        adapter.setOnItemClickListener((view, viewType, data1, position1) -> {
            MerchantDeviceListResponse.DataBean device = devices.get(position1);
            device.setSelect(!device.isSelect());

            adapter.notifyDataSetChanged();

            if (device.isSelect()) {
                for (MerchantDeviceListResponse.DataBean peripheralDevice : devices) {
                    if (!peripheralDevice.isSelect()) {
                        mCbAll.setChecked(false);
                        // The bottom bar's colour follows the select-all state, and onViewClick
                        // uses the same two colours.
                        mFlBottom.setBackgroundColor(0xfff8f8f8);

                        break;

                    } else if (devices.indexOf(peripheralDevice) == (devices.size() - 1)) {
                        mCbAll.setChecked(true);
                        mFlBottom.setBackgroundColor(0x262a9f93);
                    }
                }

            } else {
                mCbAll.setChecked(false);
                mFlBottom.setBackgroundColor(0xfff8f8f8);
            }
        });
    }

    @OnClick({R.id.cb_all, R.id.tv_submit})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cb_all:
                // A CheckBox toggles before its click listener runs, so every device takes the new
                // checked value.
                for (MerchantDeviceListResponse.DataBean device : devices) {
                    device.setSelect(mCbAll.isChecked());
                }
                mFlBottom.setBackgroundColor(mCbAll.isChecked() ? 0x262a9f93 : 0xfff8f8f8);

                // adapter is null until the first showDevices call, for example while a fetch is
                // still pending.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;

            case R.id.tv_submit:
                // Collects the ids of ticked devices in list order. There is no empty check here,
                // so an empty id list is still sent.
                final List<Long> deviceIds = new ArrayList<>();
                for (MerchantDeviceListResponse.DataBean device : devices) {
                    if (device.isSelect()) {
                        deviceIds.add(device.getId());
                    }
                }

                if (mode != 2) {
                    // The payload is {merchantId, deviceIds, 0}, and the reply comes back to
                    // handleEvent as code 1.
                    mPresenter.addMerchantDevices(Message.obtain(this, 1, new Object[]{merchantId, deviceIds, 0}));
                } else {
                    // Mode 2 returns the ticked device objects themselves rather than their ids.
                    ArrayList<MerchantDeviceListResponse.DataBean> devices2 = new ArrayList<>();
                    for (MerchantDeviceListResponse.DataBean device : this.devices) {
                        if (device.isSelect()) {
                            devices2.add(device);
                        }
                    }

                    Intent intent = new Intent();
                    // An ArrayList is stored as a Serializable extra, so its elements must be
                    // serializable when the result is delivered.
                    intent.putExtra("devices", devices2);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
                break;
        }
    }
}
