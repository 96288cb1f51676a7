/*
 * Shows the user's devices in a pull-to-refresh, load-more list and routes taps into unlock,
 * upgrade, Bluetooth-check or binding flows. Refresh and load-more gestures send tagged Messages
 * to MainPresenter, and the answers come back through handleEvent(), which updates the shared
 * devices list and page counter before notifying the adapter. Item taps index into that same list,
 * and binding is handed to the parent fragment, so this fragment must sit inside a DeviceFragment.
 * Dialogs and permission callbacks launch other screens with numbered request codes, and
 * onActivityResult() refreshes the list after a successful return for codes 0 and 1.
 */
package com.belronex.lock.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.clj.fastble.BleManager;
import com.blankj.utilcode.util.SizeUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.belronex.lock.R;
import com.belronex.lock.activity.AddMerchantActivity;
import com.belronex.lock.activity.EditDeviceListActivity;
import com.belronex.lock.activity.LockUpgradeActivity;
import com.belronex.lock.activity.UnlockActivity;
import com.belronex.lock.activity.VerifyDeviceStateActivity;
import app.mvp.base.BaseFragment;
import com.belronex.lock.model.database.Device;
import com.belronex.lock.model.entity.EditDevice;
import com.belronex.lock.presenter.MainPresenter;
import app.common.DialogUtils;
import app.common.LocationUtils;
import app.common.ToastUtils2;
import com.belronex.lock.widgets.adapter.DeviceAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.PermissionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.jessyan.art.mvp.Message;

public class DeviceListFragment extends BaseFragment<MainPresenter> implements IView {
    @BindView(R.id.rv)
    public RecyclerView mRv;
    @BindView(R.id.refresh)
    public SmartRefreshLayout mRefreshLayout;
    public DeviceAdapter adapter;
    /**
     * The adapter is built over this exact list instance, so it is only changed in place with
     * clear() and addAll(), never reassigned. page counts the last page loaded: onRefresh() resets
     * it to 1 and only a successful load-more in handleEvent() increments it.
     */
    public final List<Device> devices = new ArrayList<>();

    //默认第一页
    public int page = 1;

    /**
     * position indexes devices directly. Any tap while devices is empty goes to the parent's
     * binding flow; the parent must be a DeviceFragment, or requireNonNull or the cast throws.
     */
    private void onItemClick(View view, int clickIndex, Object item, int position) {
        if (devices.isEmpty()) {
            ((DeviceFragment) Objects.requireNonNull(getParentFragment())).startBinding();
            return;
        }
        Device device = devices.get(position);
        // Type 2 devices stop here with a toast before their status is looked at.
        if (device.getType() == 2) {
            ToastUtils2.show("该设备在添加到商家后才可使用");
            return;
        }
        int deviceState = devices.get(position).getDeviceStatus();
        // Status 1 opens UnlockActivity under request code 1. The exception is a device with an
        // upgrade that the presenter reports as missing, which gets the upgrade dialog instead.
        // Status 2 shows the Bluetooth hint, -2 only shows a toast, and every other status starts
        // binding by the device's MAC.
        if (deviceState == 1) {
            if (device.isUpgrade()) {
                if (mPresenter.isUpgradeMissing(device.getDeviceID())) {
                    showUpgradeDialog(device);
                } else {
                    Intent intent = new Intent(getActivity(), UnlockActivity.class);
                    intent.putExtra("device_type", 1);
                    intent.putExtra("device_id", device.getDeviceID());
                    intent.putExtra("entry", 0);
                    // Request code 1 returns to onActivityResult(), where RESULT_OK triggers
                    // autoRefresh().
                    startActivityForResult(intent, 1);
                }
            } else {
                Intent intent = new Intent(getActivity(), UnlockActivity.class);
                intent.putExtra("device_type", 1);
                intent.putExtra("device_id", device.getDeviceID());
                intent.putExtra("entry", 0);
                startActivityForResult(intent, 1);
            }
        } else if (deviceState == 2) {
            //显示打开蓝牙提示
            showBleHintDialog(devices.get(position));
        } else if (deviceState == -2) {
            ToastUtils2.show("设备版本号异常");
        } else {
            //绑定
            ((DeviceFragment) Objects.requireNonNull(getParentFragment())).bindWithMac(devices.get(position).getMac());
        }
    }

    /**
     * The page resets to 1 before the request; tag 0 makes handleEvent() replace the whole list.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        mPresenter.getDeviceList(Message.obtain(this, 0, page));
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // The request asks for the next page, and the page is advanced only once that page
        // arrives; tag 1 makes handleEvent() append.
        mPresenter.getDeviceList(Message.obtain(this, 1, page + 1));
    }

    @Nullable
    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter(ArtUtils.obtainAppComponentFromContext(getActivity()));
    }

    /**
     * Presenter messages are ignored here; errors reach the user through handleEvent() tag -1
     * instead.
     */
    @Override
    public void showMessage(@NonNull String message) {
    }

    public void refresh() {
        // autoRefresh() fires the refresh listener set in initData(), so this ends in onRefresh()
        // and a request for page 1 with tag 0.
        mRefreshLayout.autoRefresh();
    }

    /**
     * selectedDevice must be set first, which onBleHintConfirm() does, because the success path
     * passes it to VerifyDeviceStateActivity. Once fine location is granted, Bluetooth is checked
     * before location services. Both on launches the check with code 4, location off shows the GPS
     * dialog, and Bluetooth off asks the system to enable it with code 6.
     */
    public final void requestLocationPermission() {
        //判断是否有位置权限
        PermissionUtil.requestPermission(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> deniedPermission) {
                // After a permanent denial the only way forward is the app's settings page; 7
                // becomes that screen's request code.
                showLocationPermissionDialog(7);
            }

            @Override
            public void onRequestPermissionFailure(List<String> statutorilyDeniedPermission) {
            }

            @Override
            public void onRequestPermissionSuccess() {
                if (BleManager.getInstance().isBlueEnable()) {
                    //蓝牙已打开，判断位置信息是否已打开
                    if (LocationUtils.isLocationEnabled()) {
                        Intent intent = new Intent(getActivity(), VerifyDeviceStateActivity.class);
                        intent.putExtra("device", selectedDevice);
                        startActivityForResult(intent, 4);
                    } else {
                        showGpsSettingsDialog();
                    }
                } else {
                    Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enabler, 6);
                }
            }
        }, new RxPermissions(getActivity()), ArtUtils.obtainAppComponentFromContext(getActivity()).rxErrorHandler(), Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The GPS dialog is dismissed before system location settings open under request code 5.
     */
    private void openLocationSettings(AlertDialog dialog, View view) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 5);
    }

    /**
     * Passes the device's id, MAC, upgrade content and version, URL and software zone to
     * LockUpgradeActivity. Request code 0 makes a successful return refresh the list.
     */
    private void openUpgrade(Device device, View view) {
        Intent intent = new Intent(getActivity(), LockUpgradeActivity.class);
        intent.putExtra("device_id", device.getDeviceID());
        intent.putExtra("device_mac", device.getMac());
        intent.putExtra("upgrade_content", device.getUpgradeContent());
        intent.putExtra("upgrade_version", device.getUpgradeVersion());
        intent.putExtra("upgrade_url", device.getUrl());
        intent.putExtra("software_zone", device.getSoftZone());
        startActivityForResult(intent, 0);
    }

    /**
     * Launches UnlockActivity for this device under request code 1, so a successful return
     * refreshes the list.
     */
    private void openUnlock(Device device, View view) {
        Intent intent = new Intent(getActivity(), UnlockActivity.class);
        intent.putExtra("device_id", device.getDeviceID());
        intent.putExtra("entry", 0);
        startActivityForResult(intent, 1);
    }

    /**
     * Written only by onBleHintConfirm() and read by the permission success callback. It is null
     * until the first confirm and afterwards keeps the last confirmed device.
     */
    public Device selectedDevice;

    /**
     * With no network this returns after a toast, leaving selectedDevice and the permission
     * request untouched.
     */
    private void onBleHintConfirm(AlertDialog dialog, Device device, View view) {
        dialog.cancel();
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
            return;
        }
        selectedDevice = device;
        requestLocationPermission();
    }

    /**
     * Dismisses the long-press dialog, then opens AddMerchantActivity with select_type 0 under
     * request code 3.
     */
    private void openAddMerchant(AlertDialog dialog, View view) {
        dialog.dismiss();
        Intent intent = new Intent(getActivity(), AddMerchantActivity.class);
        intent.putExtra("select_type", 0);
        startActivityForResult(intent, 3);
    }

    /**
     * Each device becomes an EditDevice carrying only its id and title, in list order. The
     * ArrayList is passed as Serializable and the screen opens under request code 2.
     */
    private void openEditList(AlertDialog dialog, View view) {
        dialog.dismiss();
        Intent intent = new Intent(getActivity(), EditDeviceListActivity.class);
        List<EditDevice> list = new ArrayList<>();
        Logger.d("origin device size ---->" + devices.size());
        for (Device device : devices) {
            EditDevice editDevice = new EditDevice();
            editDevice.setId(device.getDeviceID());
            editDevice.setName(device.getTitle());
            list.add(editDevice);
        }
        intent.putExtra("devices", (Serializable) list);
        startActivityForResult(intent, 2);
    }

    /**
     * The value named resultCode is used as the request code. The intent targets this app's own
     * details page via a package URI, so the user can grant the permission by hand.
     */
    private void openAppSettings(final int resultCode, final View view) {
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package",
                getActivity().getPackageName(), null));
        startActivityForResult(intent, resultCode);
    }

    /**
     * Called from the adapter's upgrade button. pos must be a valid index into devices; the extras
     * are the same as in openUpgrade().
     */
    private void openUpgradeAt(final int pos) {
        Device device = devices.get(pos);
        Intent intent = new Intent(getActivity(), LockUpgradeActivity.class);
        intent.putExtra("device_id", device.getDeviceID());
        intent.putExtra("device_mac", device.getMac());
        intent.putExtra("upgrade_content", device.getUpgradeContent());
        intent.putExtra("upgrade_version", device.getUpgradeVersion());
        intent.putExtra("upgrade_url", device.getUrl());
        intent.putExtra("software_zone", device.getSoftZone());

        startActivityForResult(intent, 0);
    }

    /**
     * Hands off to the parent DeviceFragment's binding flow, so the parent must be of that type.
     */
    private void onAddItemClick() {
        Logger.d("parent fragment ---> " + getParentFragment());
        ((DeviceFragment) Objects.requireNonNull(getParentFragment())).startBinding();
    }

    /**
     * The list starts as a single column; handleEvent() swaps the layout manager once data arrives.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DeviceAdapter(devices);
        mRv.setAdapter(adapter);
        adapter.setOnUpgradeClickListener(this::openUpgradeAt);
        adapter.setOnDeviceItemLongClickListener(this::showLongClickDialog);
        adapter.setOnAddItemClickListener(this::onAddItemClick);
        adapter.setOnItemClickListener(this::onItemClick);
        // Pull-down goes to onRefresh() with tag 0 and pull-up goes to onLoadMore() with tag 1;
        // both answers arrive in handleEvent().
        mRefreshLayout.setOnRefreshListener(this::onRefresh);
        mRefreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain the rv and refresh ids, because
        // DeviceListFragment_ViewBinding requires both.
        return inflater.inflate(R.layout.view_refresh_loadmore_rv, container, false);
    }

    /**
     * Tag 0 replaces the list, 1 appends, -1 reports an error. message.obj must hold a non-null
     * List<Device> for 0 and 1 and a String or null for -1, otherwise the cast or addAll throws.
     */
    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 0:
                // The header is closed whatever the result size, including an empty list.
                mRefreshLayout.finishRefresh();
                List<Device> list = (List<Device>) message.obj;
                devices.clear();
                devices.addAll(list);
                // An empty result keeps one column; otherwise the list switches to two columns.
                // For example, 0 devices gives a linear list and 5 devices a 2-column grid.
                if (devices.isEmpty()) {
                    mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
                } else {
                    mRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                }
                // Load-more stays on only if the first page held at least 20 devices. For example,
                // 12 disables it and 20 enables it.
                mRefreshLayout.setEnableLoadMore(devices.size() >= 20);
                adapter.notifyDataSetChanged();
                break;
            case 1:
                mRefreshLayout.finishLoadMore();
                list = (List<Device>) message.obj;
                // page advances only when a page actually arrives. A failed load-more (tag -1)
                // leaves page unchanged, so the next pull asks for the same page again. For
                // example, page 1 requests 2 and success makes page 2.
                page++;
                devices.addAll(list);
                adapter.notifyDataSetChanged();
                // This uses the size of the page just received, not the whole list. After 40
                // devices, a 7-item page turns further loading off.
                mRefreshLayout.setEnableLoadMore(list.size() >= 20);
                break;
            case -1:
                // Both indicators are finished because the error may answer either a refresh or a
                // load-more request.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                String errorMsg = (String) message.obj;
                // A null or empty error string shows nothing.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils2.show(errorMsg);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only RESULT_OK returns act. Codes 0 and 1 come from the upgrade and unlock launches, and
        // both reload from page 1.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9:
                    ToastUtils2.show("实名认证成功");
                    break;
                case 0:
                case 1:
                    mRefreshLayout.autoRefresh();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only while the list is empty, so the first display triggers the initial load
        // and coming back to a filled list keeps it as it is.
        if (devices.isEmpty()) {
            mRefreshLayout.autoRefresh();
        }
    }

    public final void showLongClickDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_device_long_click, null);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        dialog.getWindow().setWindowAnimations(R.style.RemoteUnlockAnimation);
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog is pinned to the bottom at full screen width.
        if (params != null) {
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
        }
        // Each option dismisses the dialog itself; cancel only dismisses it.
        view.findViewById(R.id.tv_add_merchant).setOnClickListener(v -> openAddMerchant(dialog, v));
        view.findViewById(R.id.tv_edit_list).setOnClickListener(v -> openEditList(dialog, v));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * type travels unchanged to openAppSettings() as the request code of the settings screen.
     */
    public final void showLocationPermissionDialog(final int type) {
        TextView view = new TextView(getActivity());
        view.setTextSize(15f);
        view.setText("打开位置权限才能找到蓝牙设备");
        view.setTextColor(0xff474747);
        view.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.sourcehansanscn_regular));
        view.setIncludeFontPadding(false);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        DialogUtils.showSingleButtonDialog(getActivity(), view,
                "前往设置", getResources().getColor(R.color.colorAccent),
                clickView -> openAppSettings(type, clickView));
    }

    public final void showBleHintDialog(Device device) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_open_ble_hint, null);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText("在门锁附近打开蓝牙确定门锁绑定状态");
        TextView tvConfirm = view.findViewById(R.id.tv_ok);
        tvConfirm.setText("检测门锁");
        ImageView ivClose = view.findViewById(R.id.iv_close);

        // The dialog is not cancelable, so only the close icon or the confirm button removes it.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setView(view)
                .create();
        // A fully transparent window background lets the inflated layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.show();

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 290dp is converted to pixels for the current screen density. Window attributes are read
        // only after show().
        params.width = SizeUtils.dp2px(290f);
        params.dimAmount = 0.45f;
        dialog.getWindow().setAttributes(params);
        // Confirm runs the network and permission chain; the close icon just cancels.
        tvConfirm.setOnClickListener(v -> onBleHintConfirm(dialog, device, v));
        ivClose.setOnClickListener(v -> {
            dialog.cancel();
        });
    }

    /**
     * The dialog is not cancelable, so only its cancel or ok button closes it. Ok leads on to the
     * system location settings.
     */
    public final void showGpsSettingsDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_gps_settings, null);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setCancelable(false)
                .create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.show();
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> openLocationSettings(dialog, v));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 350dp is converted to pixels, the dim is 0.45, and the dialog is pinned to the bottom.
        params.width = SizeUtils.dp2px(350f);
        params.dimAmount = 0.45f;
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Holds the most recent upgrade dialog so that showUpgradeDialog() will not open a second one
     * while it is still visible.
     */
    public AlertDialog upgradeDialog;

    public final void showUpgradeDialog(Device device) {
        // Re-entry guard: while a dialog is showing, neither ensureUpgradeRecord() nor a new
        // dialog happens.
        if (upgradeDialog == null || !upgradeDialog.isShowing()) {
            mPresenter.ensureUpgradeRecord(Message.obtain(this, device.getDeviceID()));
            TextView view = new TextView(getActivity());
            view.setTextSize(16f);
            view.setText(device.getTitle() + "升级提醒，最新版本为" + device.getUpgradeVersion());
            view.setTextColor(0xff000000);
            view.setPadding(SizeUtils.dp2px(30f), 0, SizeUtils.dp2px(30f), 0);
            view.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.sourcehansanscn_regular));
            view.setIncludeFontPadding(false);

            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            view.setLayoutParams(params);

            // The first listener opens LockUpgradeActivity (code 0) and the second opens
            // UnlockActivity (code 1). Both codes refresh the list on a successful return.
            upgradeDialog = DialogUtils.showConfirmDialogTwoButtons(getActivity(), view, "暂不升级",
                    "立即升级",
                    getResources().getColor(R.color.colorAccent),
                    clickView -> openUpgrade(device, clickView),
                    clickView -> openUnlock(device, clickView));
        }
    }
}
