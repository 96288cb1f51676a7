/*
 * Shows a device area: a TabLayout over a ViewPager2 whose pages come from the tab types the
 * presenter returns, a RecyclerView of devices, a ViewStub empty state and highlight guides.
 * onResume asks the presenter for tabs. Presenter replies arrive in handleEvent, keyed by
 * message.what, where they fill the device list, rebuild or refresh the tabs, or start a flow.
 * Binding runs as a chain: speech-mode prompt, unbound-device warning, location permission, then
 * BindActivity. Screens started for a result come back through onActivityResult, whose
 * request-code switch resumes the matching step.
 */
package com.belronex.lock.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.HighlightPadding;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.RelativeGuide;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.clj.fastble.BleManager;
import app.common.DialogUtils;
import app.common.LocationUtils;
import app.common.ToastUtils2;
import app.mvp.base.BaseFragment;

import com.google.android.material.tabs.TabLayout;
import com.belronex.lock.R;
import com.belronex.lock.activity.AddMerchantActivity;
import com.belronex.lock.activity.BindActivity;
import com.belronex.lock.activity.CollectorActivity;
import com.belronex.lock.activity.PostIDActivity;
import com.belronex.lock.activity.UnlockActivity;
import com.belronex.lock.activity.VerifyDeviceStateActivity;
import com.belronex.lock.model.database.Device;
import com.belronex.lock.model.entity.response.MainTypeResponse;
import com.belronex.lock.model.entity.response.MyIDResponse;
import com.belronex.lock.presenter.MainPresenter;
import com.belronex.lock.widgets.adapter.DeviceAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class DeviceFragment extends BaseFragment<MainPresenter> implements IView {
    // 普通 1， 列表 2
    private int layoutMode = 1;
    /**
     * List passed to deviceAdapter: a copy of devices plus, only when that is empty, one
     * placeholder Device whose type marks the add cell; rebuilt only by updateDisplayList.
     */
    private final ArrayList<Device> displayDevices = new ArrayList<>();
    @BindView(R.id.rv)
    RecyclerView mRv;
    /**
     * Devices last delivered by the presenter, sorted by descending sort value; hasUnboundDevice
     * and refreshDeviceList read it, and the rename result in onActivityResult edits its entries
     * in place.
     */
    private final ArrayList<Device> devices = new ArrayList<>();
    DeviceAdapter deviceAdapter = new DeviceAdapter(displayDevices);
    /**
     * Its span count is reset in refreshDeviceList: 2 columns when there are devices, 1 when only
     * the placeholder is shown.
     */
    final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    /**
     * Tab types currently applied to the pager; updateMainTypes compares each new list against it
     * to choose between rebuilding the tabs and refreshing the existing pages.
     */
    private final List<MainTypeResponse.Data> mainTypes = new ArrayList<>();
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.vp2)
    ViewPager2 mVP2;
    @BindView(R.id.iv_add)
    ImageView mIvAdd;
    @BindView(R.id.view_stub)
    ViewStub mViewStub;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;

    /**
     * Sent to BindActivity as the "speech" extra; set by the speech dialog buttons, or loaded from
     * the "bind_speech" preference inside shouldPromptSpeech.
     */
    private boolean speechMode;

    /**
     * Created once in initData and returned by MainTypePagerAdapter for type 1 pages, so the
     * refresh calls in updateMainTypes go to the fragment the pager was given.
     */
    private DeviceListFragment deviceListFragment;

    /**
     * Same single-instance arrangement as deviceListFragment, used for type 2 pages.
     */
    private MerchantListFragment merchantListFragment;

    /**
     * 要解锁的设备
     */
    private Device unlockDevice;
    private Device currentDevice;
    /**
     * Saved by bindWithMac so that a return from app settings under request code 2 can restart
     * binding for the same address.
     */
    private String macAddress;
    /**
     * Button inside the inflated ViewStub; null until the stub is first inflated, and the
     * empty-list guide highlights it.
     */
    private Button addButton;

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device, container, false);
    }

    private void showAddDeviceGuide() {
        // One guide page that highlights addButton with a rounded rectangle and places the hint
        // layout below it, with tap-anywhere dismissal turned off. It is only posted from
        // refreshDeviceList after showAddDeviceStub, so addButton has been set by then.
        NewbieGuide.with(this).setLabel("add_device_empty")
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(addButton, HighLight.Shape.ROUND_RECTANGLE, SizeUtils.dp2px(8.0F), 0,
                                new HighlightPadding(SizeUtils.dp2px(42.0F), SizeUtils.dp2px(34.0F),
                                        SizeUtils.dp2px(42.0F), SizeUtils.dp2px(34.0F),
                                        SizeUtils.dp2px(5.0F), 0xB3FFFFFF),
                                new RelativeGuide(R.layout.view_add_device_guide_hint, Gravity.BOTTOM, R.id.iv_ok, 0))
                        .setEverywhereCancelable(false)
                        .setLayoutRes(R.layout.view_guide))
                .show();
    }


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Swiping is off, so the page only changes through onTabSelected, which keeps tab and page
        // indexes matched; the add icon starts the binding chain.
        mVP2.setUserInputEnabled(false);
        mIvAdd.setOnClickListener((v) ->
                onAddGuideClick(v)
        );
        // Both child fragments exist before any tab list arrives, since the pager adapter and the
        // refresh branch of updateMainTypes use them.
        deviceListFragment = new DeviceListFragment();
        merchantListFragment = new MerchantListFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on, except for the settings screens (codes 1, 2, 8
        // and 9), which never return it; the request code says which flow to resume.
        if (resultCode != Activity.RESULT_OK && requestCode != 1 && requestCode != 2
                && requestCode != 8 && requestCode != 9) {
            return;
        }
        // Codes: 0 BindActivity, 1 and 2 app settings after a permanent location denial without or
        // with a MAC, 3 a renamed device, 7 the Bluetooth enable request, 8 app settings from
        // checkBluetoothAndBind, 9 location settings, 12 resumes unlock, 14 opens the collector
        // screen, 15 real-name verification.
        switch (requestCode) {
            case 14:
                startActivity(new Intent(getActivity(), CollectorActivity.class));
                break;
            case 2:
                // Reuses the MAC saved by bindWithMac; startBindActivity checks the permission
                // again, so a still-missing permission shows the rationale once more.
                startBindActivity(macAddress);
                break;
            case 0:
                Message msg = Message.obtain(this, 3);
                // A completed bind reloads the tabs; when they are unchanged, updateMainTypes
                // refreshes the device and merchant pages instead.
                mPresenter.getMainTabs(msg);
                break;
            case 7:
                // Continue only if Bluetooth is now on; checkBluetoothAndBind then goes on to
                // check location services.
                if (BleManager.getInstance().isBlueEnable()) {
                    checkBluetoothAndBind();
                }
                break;
            case 8:
                // Back from app settings after a never-ask-again denial; checkBluetoothAndBind
                // requests the permission again.
                checkBluetoothAndBind();
                break;
            case 9:
                // Rerun the checks only if location services are now on; otherwise the flow stops
                // here.
                if (LocationUtils.isLocationEnabled()) {
                    checkBluetoothAndBind();
                }
                break;
            case 12:
                // Opens the unlock screen for unlockDevice with entry 0, under request code 4.
                Intent locationIntent = new Intent(getActivity(), UnlockActivity.class);
                locationIntent.putExtra("device_id", unlockDevice.getDeviceID());
                locationIntent.putExtra("entry", 0);
                startActivityForResult(locationIntent, 4);
                break;
            case 15://实名认证
                ToastUtils2.show("实名认证成功");
                break;
            case 3:
                // The extras carry a device id and its new title; only the first device with that
                // id is renamed, and no match changes nothing. displayDevices holds the same
                // Device objects, so the new title is already in the list given to the adapter.
                long deviceID = data.getLongExtra("device_id", 0L);
                String n = data.getStringExtra("device_name");
                for (int i = 0; i < devices.size(); i++) {
                    Device device = devices.get(i);
                    if (deviceID == device.getDeviceID()) {
                        device.setTitle(n);
                        deviceAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            case 1:
                // Code 1 is the variant without a MAC, so binding restarts without an address.
                startBindActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read from the "name" preference on every resume.
        mTvUserName.setText("Hi，" + SPUtils.getInstance().getString("name"));
        // Tabs are requested on every resume; handleEvent applies the reply under what 3, where an
        // unchanged list only refreshes the pages.
        Message msg = Message.obtain(this, 3);
        mPresenter.getMainTabs(msg);
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 0:
                // what 0 replaces devices with the sorted list but does not redraw; a null payload
                // leaves devices untouched.
                Object mt = message.obj;
                List<Device> deviceList = null;
                if (mt != null) {
                    deviceList = (List<Device>) mt;
                    devices.clear();
                    if (!deviceList.isEmpty()) {
                        // Orders by descending sort: given devices with sort 1 and 5 in that
                        // order, the lambda returns 5 - 1 = 4, so the sort-5 device comes first.
                        Collections.sort(deviceList, (o2, o1) -> o1.getSort() - o2.getSort());
                        devices.addAll(deviceList);
                    }
                }
                break;
            case 1:
                // Full reload: devices is cleared first, so a null or empty payload leaves an
                // empty list and refreshDeviceList shows the empty state.
                devices.clear();
                ArrayList<Device> ds = (ArrayList<Device>) message.obj;
                if (ds != null && !ds.isEmpty()) {
                    Collections.sort(ds, (o2, o1) -> o1.getSort() - o2.getSort());
                    devices.addAll(ds);
                }
                refreshDeviceList();
                break;
            case -1:
                // The error text is shown as an icon toast, and the list is redrawn from the
                // current devices.
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) message.obj);
                refreshDeviceList();
                break;
            case -17:
                DialogUtils.showLocationRequestDialog(getActivity());
                break;
            case -18:
                // what -18 starts the same chain as startBinding.
                if (shouldPromptSpeech()) {
                    showSpeechDialog();
                } else {
                    showBindPrompt(hasUnboundDevice());
                }
                break;
            case 2:
                MyIDResponse.DataBean data = (MyIDResponse.DataBean) message.obj;
                // Null data leads to the real-name prompt; any data opens the collector screen
                // directly.
                if (data == null) {
                    showRealNameDialog();
                } else {
                    startActivity(new Intent(getActivity(), CollectorActivity.class));
                }
                break;
            case 3:
                List<MainTypeResponse.Data> types = (List<MainTypeResponse.Data>) message.obj;
                updateMainTypes(types);
                break;
            default:
                break;
        }
    }

    public void bindWithMac(String mac) {
        // Kept in the field as well as passed on, so the settings return under code 2 can reuse
        // it.
        macAddress = mac;
        if (shouldPromptSpeech()) {
            showSpeechDialog(macAddress);
        } else {
            startBindActivity(macAddress);
        }
    }

    /**
     * Shows the speech choice first unless it has been saved, then warns about unbound devices
     * before BindActivity opens.
     */
    public void startBinding() {
        if (shouldPromptSpeech()) {
            showSpeechDialog();
        } else {
            showBindPrompt(hasUnboundDevice());
        }
    }

    /**
     * Opens BindActivity with the speech flag and, if given, the first vararg as the "mac" extra;
     * further arguments are ignored.
     */
    private void startBindActivity(String... macAddres) {
        // Without the location permission, show the rationale first
        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            DialogUtils.showTextSingleButtonDialog(getActivity(),
                    "获取位置权限。为了查找附近的蓝牙设备，App需要获取到位置权限",
                    "好的",
                    getResources().getColor(R.color.colorAccent), v -> requestLocationThenBind(macAddres));
            return;
        }
        Intent intent = new Intent(getActivity(), BindActivity.class);
        intent.putExtra("speech", speechMode);
        if (macAddres != null && macAddres.length != 0) {
            intent.putExtra("mac", macAddres[0]);
        }
        // Code 0 makes a successful bind reload the tabs in onActivityResult.
        startActivityForResult(intent, 0);
    }

    /**
     * The MAC varargs are handed to the button handlers, which continue to BindActivity with or
     * without the address. The close icon only dismisses, so no binding starts and no choice is
     * saved.
     */
    private void showSpeechDialog(String... macAddress) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_speech, null);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setCancelable(false)
                .create();
        // Transparent window background, so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        dialog.show();
        //修改弹出框大小
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Width 290 dp and 45% dimming are applied to the window after show().
        layoutParams.width = SizeUtils.dp2px(290.0F);
        layoutParams.dimAmount = 0.45f;
        dialog.getWindow().setAttributes(layoutParams);
        // Read by both buttons to decide whether the choice is saved for later binds.
        AppCompatCheckBox neverShowBox = view.findViewById(R.id.btn_never_show);
        view.findViewById(R.id.tv_no).setOnClickListener(v ->
                onSpeechNoClick(dialog, neverShowBox, macAddress, v)
        );
        view.findViewById(R.id.tv_ok).setOnClickListener(v ->
                onSpeechYesClick(dialog, neverShowBox, macAddress, v)
        );
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Bottom-anchored, 350 dp wide prompt to turn on location services; confirming opens system
     * location settings under code 9, and cancel only dismisses.
     */
    private void showGpsSettingsDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_gps_settings, null);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setCancelable(false)
                .create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        dialog.show();

        //修改弹出框大小
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = SizeUtils.dp2px(350.0F);
        layoutParams.dimAmount = 0.45f;
        layoutParams.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(layoutParams);

        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());

        view.findViewById(R.id.tv_ok).setOnClickListener(v ->
                onOpenLocationSettingsClick(dialog, v));
    }

    /**
     * Runs three checks in order: location permission, Bluetooth on, location services on. Each
     * missing piece starts a screen whose code (8, 7 or 9) brings control back here through
     * onActivityResult; a plain denial does nothing.
     */
    private void checkBluetoothAndBind() {
        PermissionUtil.requestPermission(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> list) {
                // Never-ask-again denial: the dialog leads to app settings under code 8.
                showLocationRequiredDialog(8);
            }

            @Override
            public void onRequestPermissionSuccess() {
                if (BleManager.getInstance().isBlueEnable()) {
                    if (LocationUtils.isLocationEnabled()) {
                        // Every check passed: currentDevice goes to VerifyDeviceStateActivity
                        // under code 6.
                        Intent verifyIntent = new Intent(getActivity(), VerifyDeviceStateActivity.class);
                        verifyIntent.putExtra("device", currentDevice);
                        startActivityForResult(verifyIntent, 6);
                    } else {
                        showGpsSettingsDialog();
                    }
                } else {
                    // System request to enable Bluetooth; its result returns under code 7.
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 7);
                }
            }

            @Override
            public void onRequestPermissionFailure(List<String> list) {

            }
        }, new RxPermissions(getActivity()),
                ArtUtils.obtainAppComponentFromContext(getActivity()).rxErrorHandler(),
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Each tab gets a custom view showing the type title, and the Data object is kept as the tab
     * tag so the listeners can read its type.
     */
    private void addMainTab(MainTypeResponse.Data mt) {
        TabLayout.Tab tab = mTabLayout.newTab();
        tab.setCustomView(R.layout.view_main_tab);
        TextView tv = tab.getCustomView().findViewById(R.id.tv);
        tv.setText(mt.getTitle());
        tab.setTag(mt);
        mTabLayout.addTab(tab);
    }

    private void updateMainTypes(List<MainTypeResponse.Data> types) {
        // ArrayList.equals compares element by element, so this relies on Data.equals. A null
        // types is never equal and shows the empty state, while an empty list matching an empty
        // mainTypes takes the else branch and does nothing.
        if (!mainTypes.equals(types)) {
            mainTypes.clear();
            if (types == null || types.isEmpty()) {
                showAddDeviceStub();
            } else {
                mainTypes.addAll(types);
                // Each rebuild creates a new adapter over types, and the tabs are added in the
                // same order, so tab position matches page index.
                MainTypePagerAdapter pagerAdapter = new MainTypePagerAdapter(getChildFragmentManager(),
                        getLifecycle(), types);
                mVP2.setAdapter(pagerAdapter);
                // Tabs and listeners are removed before being added again, so repeated rebuilds
                // don't stack duplicates.
                mTabLayout.removeAllTabs();
                for (int i = 0; i < types.size(); i++) {
                    addMainTab(types.get(i));
                }
                //设置tablayout 的监听
                mTabLayout.clearOnTabSelectedListeners();
                mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        // Reselecting the merchant tab (type 2) opens AddMerchantActivity with
                        // select_type 0 under code 10.
                        MainTypeResponse.Data mt = (MainTypeResponse.Data) tab.getTag();
                        int type = mt.getType();
                        if (type == 2) {
                            Intent intent = new Intent(getActivity(), AddMerchantActivity.class);
                            intent.putExtra("select_type", 0);
                            startActivityForResult(intent, 10);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        // The merchant tab shows its plain label while unselected and the add
                        // label while selected, so reselecting it acts as an add button.
                        MainTypeResponse.Data mt = (MainTypeResponse.Data) tab.getTag();
                        int type = mt.getType();
                        if (type == 2) {
                            TextView tv = tab.view.findViewById(R.id.tv);
                            tv.setText("商家");
                        }
                    }

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Tab position equals page index because tabs were added in types order.
                        mVP2.setCurrentItem(tab.getPosition());
                        MainTypeResponse.Data mt = (MainTypeResponse.Data) tab.getTag();
                        int type = mt.getType();
                        if (type == 2) {
                            TextView tv = tab.view.findViewById(R.id.tv);
                            tv.setText("+添加商家");
                        }
                    }
                });
            }
        } else {
            // Same list as before: nothing is rebuilt and each page is refreshed instead, type 1
            // through the device list and every other type through the merchant list. types is
            // non-null here because equals returned true.
            if (!types.isEmpty()) {
                for (MainTypeResponse.Data data : types) {
                    int type = data.getType();
                    if (type == 1) {//刷新设备
                        deviceListFragment.refresh();
                    } else {//刷新商圈
                        merchantListFragment.autoRefresh();
                    }
                }
            }
        }
    }

    @Override
    public void showMessage(@NonNull String newText) {

    }

    private void showAddDeviceStub() {
        // The empty state hides the top add icon; refreshDeviceList shows it again once devices
        // arrive.
        mIvAdd.setVisibility(View.GONE);
        View v;
        // The first inflate replaces the stub with its layout and wires addButton. A later inflate
        // throws because the stub has left its parent, and setVisibility on an inflated stub
        // applies to its inflated layout, so the catch shows it again.
        try {
            v = mViewStub.inflate();
            addButton = v.findViewById(R.id.btn_add);
            addButton.setOnClickListener(v1 -> {
                onAddDeviceClick(v1);
            });
        } catch (Exception e) {
            //已经添加过
            mViewStub.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the layout from device types, rebuilds displayDevices, sets the adapter, then toggles
     * the empty state and the guides.
     */
    private void refreshDeviceList() {
        boolean hasShopLock = false;
        boolean hasDeviceLock = false;
        // Type 2 entries set hasShopLock and type 1 entries set hasDeviceLock; other types affect
        // neither flag.
        for (Device d : devices) {
            int type = d.getType();
            if (type == 2) {
                hasShopLock = true;
            }
            if (type == 1) {
                hasDeviceLock = true;
            }
        }

        // No type 2 device means grid mode: three type 1 devices give 2 columns, and an empty list
        // gives 1 column for the lone placeholder.
        if (!hasShopLock) {
            this.layoutMode = 1;
            updateDisplayList(this.layoutMode);
            gridLayoutManager.setSpanCount(devices.isEmpty() ? 1 : 2);
            mRv.setLayoutManager(gridLayoutManager);
        } else {
            // Only type 2 devices switch to the linear list; a mix of both types keeps the
            // previous layoutMode and layout manager, so the result depends on the prior refresh.
            if (!hasDeviceLock) {
                this.layoutMode = 2;
                mRv.setLayoutManager(linearLayoutManager);
            }
            updateDisplayList(this.layoutMode);
            if (this.layoutMode == 1) {
                if (devices.isEmpty()) {
                    gridLayoutManager.setSpanCount(1);
                } else {
                    gridLayoutManager.setSpanCount(2);
                }
            }
        }
        mRv.setAdapter(deviceAdapter);
        deviceAdapter.notifyDataSetChanged();
        if (devices.isEmpty()) {
            //添加空设备
            showAddDeviceStub();
            // Delayed 100 ms, giving the newly inflated button a layout pass before it is
            // highlighted.
            new Handler().postDelayed(this::showAddDeviceGuide, 100L);
        } else {
            // Hiding the stub also hides its inflated layout, if it was inflated.
            mIvAdd.setVisibility(View.VISIBLE);
            mViewStub.setVisibility(View.GONE);
            // Only the first device, the one with the highest sort value, decides whether the
            // guide runs: its status must be 1.
            Device device = devices.get(0);
            if (device.getDeviceStatus() == 1) {
                // One-shot listener: on the first item view attached it removes itself and, 100 ms
                // later, shows a two-page guide over the add icon and then that item. Each refresh
                // that reaches this point registers a new listener.
                mRv.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

                    private void showGuides(View itemView) {
                        NewbieGuide.with(DeviceFragment.this).setLabel("add_device")
                                .addGuidePage(GuidePage.newInstance()
                                        .addHighLight(mIvAdd, HighLight.Shape.CIRCLE, 0, -1,
                                                new HighlightPadding(SizeUtils.dp2px(15.0F), SizeUtils.dp2px(7.0F),
                                                        SizeUtils.dp2px(15.0F), SizeUtils.dp2px(7.0F),
                                                        SizeUtils.dp2px(5.0F), 0xB3FFFFFF),
                                                new RelativeGuide(R.layout.view_add_device_menu_guide, Gravity.LEFT,
                                                        R.id.iv_ok, SizeUtils.dp2px(-20.0F)))
                                        .setEverywhereCancelable(false)
                                        .setLayoutRes(R.layout.view_guide))
                                .addGuidePage(GuidePage.newInstance()
                                        .addHighLight(itemView, HighLight.Shape.ROUND_RECTANGLE, SizeUtils.dp2px(8.0F), 0,
                                                new HighlightPadding(SizeUtils.dp2px(15.0F), SizeUtils.dp2px(8.0F),
                                                        SizeUtils.dp2px(176.0F), SizeUtils.dp2px(8.0F),
                                                        SizeUtils.dp2px(5.0F), 0xB3FFFFFF),
                                                new RelativeGuide(R.layout.view_device_settings_guide, Gravity.BOTTOM, R.id.iv_ok, 0))
                                        .setEverywhereCancelable(false)
                                        .setLayoutRes(R.layout.view_guide))
                                .build().show();
                    }

                    @Override
                    public void onChildViewAttachedToWindow(@NonNull View view) {
                        mRv.removeOnChildAttachStateChangeListener(this);
                        new Handler().postDelayed(() -> {
                            showGuides(view);
                        }, 100L);
                    }

                    @Override
                    public void onChildViewDetachedFromWindow(@NonNull View view) {

                    }
                });
            }
        }
    }

    private void showRealNameDialog() {
        // The dialog's action callback opens verification through startRealNameAuth.
        DialogUtils.showTextConfirmDialog(getActivity(), "您还未实名，请先进行实名认证", "取消", "去认证",
                getResources().getColor(R.color.colorAccent),
                this::startRealNameAuth);
    }

    /**
     * Opens PostIDActivity in mode 0 for the user's own verification; code 15 shows a success
     * toast on return.
     */
    private void startRealNameAuth(View v) {
        Intent realNameIntent = new Intent(getActivity(), PostIDActivity.class);
        realNameIntent.putExtra("mode", 0);
        realNameIntent.putExtra("me", true);
        realNameIntent.putExtra("title", "本人实名");
        startActivityForResult(realNameIntent, 15);
    }

    private void showBindPrompt(boolean hasUnboundDevice) {
        // With no unbound devices, binding goes straight on; otherwise the user confirms first.
        if (hasUnboundDevice) {
            showUnboundDialog();
        } else {
            startBindActivity();
        }
    }

    private void showUnboundDialog() {
        // Builds the message view by hand (24 dp side margins, 15 sp, fixed font). The callback
        // passed to the dialog calls showBindPrompt(false), which skips this check and goes to
        // startBindActivity.
        TextView textView = new TextView(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(SizeUtils.dp2px(24.0F), 0, SizeUtils.dp2px(24.0F), 0);
        textView.setText("存在未绑定完成设备，请确定是否继续操作？");
        textView.setTextColor(Color.parseColor("#474747"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setLayoutParams(layoutParams);
        textView.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.sourcehansanscn_regular));
        textView.setIncludeFontPadding(false);
        DialogUtils.showConfirmDialog(getActivity(), textView, "取消", "继续", getResources().getColor(R.color.colorAccent),
                this::onCancelUnboundClick);
    }

    private void updateDisplayList(int layoutMode) {
        // A placeholder is added only when there are no devices: type 4 for list mode, type 3
        // otherwise. From refreshDeviceList an empty list always gives layoutMode 1, so the
        // placeholder there has type 3.
        displayDevices.clear();
        displayDevices.addAll(devices);
        Device device = new Device();
        if (displayDevices.isEmpty()) {//添加设备或者商圈
            device.setType(layoutMode == 2 ? 4 : 3);
            displayDevices.add(device);
        }
    }

    /**
     * 是否有未绑定完成的设备
     */
    private boolean hasUnboundDevice() {
        // A device counts as unfinished only when it is type 1 with status 0 or -1.
        for (Device dt : devices) {
            if (dt.getType() == 1
                    && (dt.getDeviceStatus() == 0
                    || dt.getDeviceStatus() == -1)) {
                return true;
            }
        }
        return false;
    }

    private boolean shouldPromptSpeech() {
        // Returns true while "show_bind_speech" isn't stored as true. Otherwise speechMode is
        // loaded from "bind_speech" as a side effect, so callers must make this call before
        // opening BindActivity.
        boolean showSpeech = !SPUtils.getInstance().getBoolean("show_bind_speech");
        if (!showSpeech)
            speechMode = SPUtils.getInstance().getBoolean("bind_speech");
        return showSpeech;
    }

    /**
     * i is the request code for the settings return: 1 or 2 from requestLocationThenBind, 8 from
     * checkBluetoothAndBind.
     */
    private void showLocationRequiredDialog(int i) {
        TextView textView = new TextView(getActivity());
        textView.setTextSize(15);
        textView.setText("打开位置权限才能找到蓝牙设备");
        textView.setTextColor(0xff474747);
        textView.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.sourcehansanscn_regular));
        textView.setIncludeFontPadding(false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);
        DialogUtils.showSingleButtonDialog(getActivity(), textView, "前往设置", getResources().getColor(R.color.colorAccent),
                v -> openAppSettings(i, v));
    }

    /**
     * Runs after the rationale dialog. On success it opens BindActivity under code 0 as
     * startBindActivity does; a never-ask-again denial routes through app settings with code 1 or
     * 2, depending on whether a MAC was given; a plain denial does nothing.
     */
    private void requestLocationThenBind(String... macAddress) {
        PermissionUtil.requestPermission(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> list) {
                if (macAddress == null || macAddress.length == 0) {
                    showLocationRequiredDialog(1);
                } else {
                    showLocationRequiredDialog(2);
                }
            }

            @Override
            public void onRequestPermissionSuccess() {
                Intent intent = new Intent(getActivity(), BindActivity.class);
                intent.putExtra("speech", speechMode);
                if (macAddress != null && macAddress.length != 0) {
                    String mac = macAddress[0];
                    intent.putExtra("mac", mac);
                }
                startActivityForResult(intent, 0);
            }

            @Override
            public void onRequestPermissionFailure(List<String> list) {

            }
        }, new RxPermissions(getActivity()),
                ArtUtils.obtainAppComponentFromContext(getActivity()).rxErrorHandler(),
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Pager adapter over one list of tab types; it keeps the list passed in, the same list
     * updateMainTypes received.
     */
    public class MainTypePagerAdapter extends FragmentStateAdapter {

        private final List<MainTypeResponse.Data> mainTypes;

        public MainTypePagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle,
                                    List<MainTypeResponse.Data> mainTypes) {
            super(fragmentManager, lifecycle);
            this.mainTypes = mainTypes;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Type 1 and type 2 pages return the shared child fragments created in initData; any
            // other type gets an empty Fragment.
            MainTypeResponse.Data mt = mainTypes.get(position);
            int type = mt.getType();
            switch (type) {
                case 1://设备列表
                    return deviceListFragment;
                case 2:
                    return merchantListFragment;
            }
            return new Fragment();
        }

        @Override
        public int getItemCount() {
            return mainTypes.size();
        }
    }

    private void onAddDeviceClick(View v) {
        startBinding();
    }

    private void onSpeechNoClick(AlertDialog dialog, AppCompatCheckBox neverShowBox, String[] mac, View v) {
        dialog.dismiss();
        // A checked box stores show_bind_speech as true, which stops the dialog from appearing
        // again; bind_speech then holds the choice that shouldPromptSpeech loads later. This
        // handler turns speech off and continues with or without the MAC.
        SPUtils.getInstance().put("show_bind_speech", neverShowBox.isChecked());
        speechMode = false;
        if (mac == null || mac.length == 0) {
            showBindPrompt(hasUnboundDevice());
        } else {
            startBindActivity(mac[0]);
        }
        if (neverShowBox.isChecked()) {
            SPUtils.getInstance().put("bind_speech", false);
        }
    }

    private void onSpeechYesClick(AlertDialog dialog, AppCompatCheckBox neverShowBox, String[] mac, View v) {
        dialog.dismiss();
        // Same as the "no" handler but with speech on, and bind_speech is written before binding
        // continues.
        SPUtils.getInstance().put("show_bind_speech", neverShowBox.isChecked());
        speechMode = true;
        if (neverShowBox.isChecked()) {
            SPUtils.getInstance().put("bind_speech", true);
        }
        if (mac == null || mac.length == 0) {
            showBindPrompt(hasUnboundDevice());
        } else {
            startBindActivity(mac[0]);
        }
    }

    private void onOpenLocationSettingsClick(AlertDialog dialog, View v) {
        dialog.dismiss();
        // Code 9 returns to onActivityResult, which reruns checkBluetoothAndBind if location is
        // now on.
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 9);
    }

    private void onCancelUnboundClick(View v) {
        showBindPrompt(false);
    }

    private void onAddGuideClick(View v) {
        startBinding();
    }

    private void openAppSettings(int i, View v) {
        // Opens this app's system details page; the request code i decides which flow
        // onActivityResult resumes.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, i);
    }

    @Override
    @Nullable
    public MainPresenter createPresenter() {
        // The presenter is built from the app component obtained through the host activity.
        return new MainPresenter(ArtUtils.obtainAppComponentFromContext(getActivity()));
    }
}
