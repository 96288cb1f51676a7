/*
 * Shows one merchant's lock devices in a grid and sends each tap to an unlock, upgrade, Bluetooth
 * check, binding or real-name flow. initData asks the presenter for all merchants. handleEvent
 * takes presenter replies keyed by Message.what, picks the merchant that matches merchantId and
 * then loads its devices. Child screens start with request codes that onActivityResult maps back
 * to a device-list refresh or to resuming a permission flow. Fields such as pendingMac,
 * selectedDevice and deviceId carry state from a tap to the later callback that reads it, so they
 * are set before the asynchronous step starts.
 */
package com.belronex.lock.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.orhanobut.logger.Logger;

import com.belronex.lock.R;
import app.mvp.base.BaseMvpActivity;
import com.belronex.lock.model.database.Device;
import com.belronex.lock.model.entity.response.AllMerchantResponse;
import com.belronex.lock.model.entity.response.MerchantDeviceListResponse;
import com.belronex.lock.model.entity.response.MyIDResponse;
import com.belronex.lock.presenter.MerchantPresenter;
import app.common.DialogUtils;
import app.common.ToastUtils2;
import com.belronex.lock.widgets.DragFloatActionButton;
import com.belronex.lock.widgets.adapter.MerchantDeviceAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

/**
 * The permission callbacks are anonymous classes that read this activity's fields through the
 * static getters at the end. They therefore see the field values at the moment the callback runs,
 * not when the request was made.
 */
public class MerchantActivity extends BaseMvpActivity<MerchantPresenter> implements IView {

    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.rv)
    public RecyclerView mRecyclerView;
    @BindView(R.id.float_btn)
    public DragFloatActionButton mDragFloatBtn;

    /**
     * Comes from the "merchant_id" extra and is 0 when the extra is absent. onMerchantPicked
     * replaces it, and every device fetch and child screen uses it.
     */
    public long merchantId;
    /**
     * The full merchant list from the what=3 reply. It is null until that reply arrives, which
     * keeps the title picker inert.
     */
    public List<AllMerchantResponse.DataBean> merchantList;
    /**
     * Stays null until a what=3 reply contains an entry whose id equals merchantId. If no entry
     * matches, the title, device list and menu all stay unset.
     */
    public AllMerchantResponse.DataBean merchant;
    public MerchantDeviceAdapter deviceAdapter;

    /**
     * Bind voice preference passed to BindActivity. The speech dialog buttons set it, and
     * shouldShowSpeechHint reloads it from preferences once the dialog has been suppressed.
     */
    public boolean bindSpeech;
    /**
     * Declared as ArrayList so it can go into an Intent as the "devices" extra. It is cleared and
     * refilled in place because the adapter was built with this same list instance.
     */
    public ArrayList<MerchantDeviceListResponse.DataBean> devices = new ArrayList<>();
    @BindView(R.id.iv_menu)
    public ImageView mIvMenu;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_merchant;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // 0 acts as a merchant id that no reply is expected to match. In that case the merchant
        // stays null and no device list is requested.
        merchantId = getIntent().getLongExtra("merchant_id", 0);
        // what=3 routes the reply to the merchant-matching branch of handleEvent.
        presenter.fetchAllMerchants(Message.obtain(this, 3));
        mIvMenu.setImageResource(R.drawable.ic_lock_menu);
        mIvMenu.setOnClickListener(this::onMenuClicked);
        mIvMenu.setVisibility(View.VISIBLE);

        mTvTitle.setOnClickListener(this::onTitleClicked);
        mDragFloatBtn.setOnClickListener(this::onFloatButtonClicked);
    }

    private void onMenuClicked(View view) {
        // The menu needs the merchant, which stays null until the list reply holds merchantId.
        if (merchant != null) {
            showMerchantMenu();
        }
    }

    private void onTitleClicked(View view) {
        showMerchantPicker();
    }

    private void onFloatButtonClicked(View view) {
        // The float button binds a new lock with no MAC, so BindActivity receives a null "mac"
        // extra.
        if (shouldShowSpeechHint()) {
            showSpeechDialog(null);
        } else {
            requestLocationAndBind(null);
        }
    }

    @Nullable
    @Override
    public MerchantPresenter createPresenter() {
        return new MerchantPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        // The what codes come from the Message objects built in this activity: -1 is an error
        // text, 0 a device list, 1 and 4 dissolve or exit, 2 a settings save, 3 the merchant list
        // and 5 the user's ID record.
        switch (message.what) {
            case -1:
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) message.obj);
                break;
            case 0:
                updateDeviceList((List<MerchantDeviceListResponse.DataBean>) message.obj);
                break;
            case 1:
            // Dissolving (1) and exiting (4) both end this screen with RESULT_OK, so the caller
            // can tell that the merchant set has changed.
            case 4:
                setResult(RESULT_OK);
                finish();
                break;
            case 2:
                ToastUtils2.show("设置成功");
                // Reloads the devices for the current merchantId after a successful save.
                presenter.fetchMerchantDevices(Message.obtain(this, 0, merchantId));
                break;
            case 3:
                merchantList = (List<AllMerchantResponse.DataBean>) message.obj;
                // Linear search by id that stops at the first match. Only the matched merchant
                // triggers a device fetch, so an unmatched id leaves the screen empty.
                for (AllMerchantResponse.DataBean datum : merchantList) {
                    if (datum.getId() == merchantId) {
                        merchant = datum;
                        mTvTitle.setText(datum.getName());
                        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.ic_drop, 0);
                        presenter.fetchMerchantDevices(Message.obtain(this, 0, merchantId));

                        break;
                    }
                }
                break;
            case 5:
                MyIDResponse.DataBean idCard = (MyIDResponse.DataBean) message.obj;
                // A null record means the user has no identity on file, so real-name verification
                // (request code 12) is offered instead.
                if (idCard == null) {
                    showRealNameRequired();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("id_card_id", idCard.getId());
                    intent.putExtra("me", true);
                    intent.putExtra("mode", 1);
                    intent.putExtra("name", idCard.getName());
                    intent.putExtra("number", idCard.getNumber());
                    intent.putExtra("scene", 2);
                    // Request code 11 is resolved in onActivityResult, where a RESULT_OK opens
                    // UnlockActivity for the stored deviceId.
                    checkCameraPermissionThen(intent, this, 11);
                }
                break;
        }
    }

    public final void updateDeviceList(List<MerchantDeviceListResponse.DataBean> datum) {
        devices.clear();
        if (datum != null && !datum.isEmpty()) {
            devices.addAll(datum);
        }
        // An empty list uses a one-column linear layout and a non-empty one a 4-column grid. For
        // example, 6 devices fill one full row of 4 and a second row of 2.
        if (devices.isEmpty()) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        } else {
            GridLayoutManager manager = new GridLayoutManager(this, 4);
            mRecyclerView.setLayoutManager(manager);
        }
        // The adapter is created only once, and its add-click handler is wired at the same time.
        // Later calls only notify it of the refilled list.
        if (deviceAdapter == null) {
            deviceAdapter = new MerchantDeviceAdapter(devices, false);
            mRecyclerView.setAdapter(deviceAdapter);
            deviceAdapter.setOnAddClickListener(this::openAddMerchant);
        } else {
            deviceAdapter.notifyDataSetChanged();
        }
        // Item clicks are enabled only when there are devices, because onDeviceItemClick indexes
        // devices by position.
        if (!devices.isEmpty()) {
            deviceAdapter.setOnItemClickListener(this::onDeviceItemClick);
            deviceAdapter.setOnItemLongClickListener(this::openMerchantSettings);
        } else {
            deviceAdapter.setOnItemClickListener(null);
        }
    }

    private void openAddMerchant() {
        Intent intent = new Intent(this, AddMerchantActivity.class);
        intent.putExtra("select_type", 1);
        intent.putExtra("merchant_id", merchantId);
        // Reads merchant, so this relies on a merchant having been matched before the add tile is
        // tapped.
        intent.putExtra("merchant_name", merchant.getName());
        startActivityForResult(intent, 9);
    }

    private void openMerchantSettings() {
        // A long press does nothing for an admin whose device_manage permission is 0, which
        // matches hiding the same menu entry in showMerchantMenu.
        if (merchant.getLease_business_admin().getPermission().getDevice_manage() == 0) {
            return;
        }
        Intent intent = new Intent(this, MerchantSettingsActivity.class);
        intent.putExtra("merchant_id", merchantId);
        intent.putExtra("devices", devices);
        intent.putExtra("merchant_name", merchant.getName());
        // Request code 1 returns a "dissolution" flag that onActivityResult uses to either finish
        // or refresh.
        startActivityForResult(intent, 1);
    }

    /**
     * Returns true while "show_bind_speech" is unset or false, meaning the dialog has not been
     * suppressed. Once it is suppressed, the saved "bind_speech" answer is loaded into bindSpeech
     * and the dialog is skipped.
     */
    public final boolean shouldShowSpeechHint() {
        if (!SPUtils.getInstance().getBoolean("show_bind_speech")) {
            return true;
        }
        bindSpeech = SPUtils.getInstance().getBoolean("bind_speech");
        return false;
    }

    private void onDeviceItemClick(View itemView, int viewType, Object data, int position) {
        MerchantDeviceListResponse.DataBean datum = devices.get(position);
        // Rows without a device_user are ignored, because the branches below read its type and
        // status.
        if (datum.getDevice_user() == null) {
            return;
        }
        Device device = new Device();
        // Model type 1 maps to device type 1, and every other model type maps to 2. Type 2 devices
        // go through the ID-card flow instead of opening UnlockActivity directly.
        device.setType(datum.getDevice_model().getType() == 1 ? 1 : 2);
        device.setDeviceID(datum.getId());
        device.setTitle(datum.getTitle());
        device.setUpgrade(datum.isUpgrade());
        device.setDeviceStatus(datum.getStatus());
        device.setMac(datum.getMac());
        device.setBattery((int) datum.getBattery());
        device.setSoftZone(datum.getSoftware_zone());
        device.setUserType(datum.getDevice_user().getType());
        device.setUserStatus(datum.getDevice_user().getStatus());

        if (datum.getHardware_version() != null) {
            device.setUrl(datum.getHardware_version().getUrl());
            device.setUpgradeVersion(datum.getHardware_version().getSoftware());
            device.setUpgradeContent(datum.getHardware_version().getContent());
        }
        // Any user status other than 1 skips the device-status checks and opens UnlockActivity
        // under request code 8.
        if (datum.getDevice_user().getStatus() != 1) {
            Intent intent2 = new Intent(this, UnlockActivity.class);
            intent2.putExtra("device_id", device.getDeviceID());
            intent2.putExtra("merchant_id", merchantId);
            intent2.putExtra("merchant_manager_type", merchant.getLease_business_admin().getType());
            intent2.putExtra("entry", 1);
            startActivityForResult(intent2, 8);
            return;
        }
        if (datum.getStatus() == 1) {
            // The prompt appears only when the server flags an upgrade and the presenter reports
            // no stored record for this device id. Otherwise the tap continues straight to
            // unlocking.
            if (datum.isUpgrade() && presenter.hasNoUpgradeRecord(datum.getId())) {
                showUpgradeDialog(device);
            } else {
                if (device.getType() == 1) {
                    Intent intent = new Intent(this, UnlockActivity.class);
                    intent.putExtra("device_id", device.getDeviceID());
                    intent.putExtra("entry", 1);
                    intent.putExtra("merchant_id", merchantId);
                    intent.putExtra("merchant_manager_type", merchant.getLease_business_admin().getType());
                    startActivityForResult(intent, 0);
                } else {
                    // Saved before the asynchronous ID fetch, because the what=5 reply and request
                    // codes 11 and 12 open UnlockActivity with this field. Example: a type-2
                    // device with id 42 sets deviceId=42, then fetchMyId leads to code 11 and an
                    // unlock for 42.
                    deviceId = device.getDeviceID();
                    presenter.fetchMyId(Message.obtain(this, 5));
                }
            }
        } else if (datum.getStatus() == 2) {
            showOpenBleHint(device);
        } else if (datum.getStatus() == -2) {
            ToastUtils2.show("设备版本号异常");
        } else {
            // Any other status is treated as needing a bind. The MAC is kept in pendingMac so that
            // a return from settings (code 7) can retry the bind.
            pendingMac = devices.get(position).getMac();
            if (shouldShowSpeechHint()) {
                showSpeechDialog(pendingMac);
            } else {
                requestLocationAndBind(pendingMac);
            }
        }
    }

    /**
     * Non-cancelable hint that can be closed only by its close icon or its confirm button.
     */
    public final void showOpenBleHint(Device device) {
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_open_ble_hint, null);
        TextView tvContent = dialogView.findViewById(R.id.tv_content);
        tvContent.setText("在门锁附近打开蓝牙确定门锁绑定状态");
        TextView ok = dialogView.findViewById(R.id.tv_ok);
        ok.setText("检测门锁");
        ImageView ivClose = dialogView.findViewById(R.id.iv_close);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(dialogView)
                .create();
        // The background is made transparent so that the inflated layout's own shape shows. Width
        // and dim are written after show(), once the window exists with its default attributes.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = SizeUtils.dp2px(290);
        lp.dimAmount = 0.45f;
        dialog.getWindow().setAttributes(lp);
        ivClose.setOnClickListener(v -> dialog.cancel());
        ok.setOnClickListener(v -> onBleHintConfirmed(dialog, device, v));
    }

    /**
     * The dialog closes first, and with no network the flow stops there. selectedDevice is stored
     * just before the permission request because the success callback reads it through
     * getSelectedDevice.
     */
    private void onBleHintConfirmed(AlertDialog dialog, Device device, View v) {
        dialog.cancel();
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
            return;
        }
        selectedDevice = device;
        requestBluetoothPermission();
    }

    public final void showUpgradeDialog(Device device) {
        // Skips the dialog when one is already showing, so repeated taps do not stack prompts.
        if (upgradeDialog == null || !upgradeDialog.isShowing()) {
            // saveUpgrade is called each time the prompt is actually built, before the user
            // chooses anything.
            presenter.saveUpgrade(Message.obtain(this, device.getDeviceID()));
            TextView textView = new TextView(this);
            textView.setTextSize(16);
            textView.setText(device.getTitle() + "升级提醒，最新版本为" + device.getUpgradeVersion());
            textView.setTextColor(Color.BLACK);
            textView.setPadding(SizeUtils.dp2px(30), 0, SizeUtils.dp2px(30), 0);
            textView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
            textView.setIncludeFontPadding(false);
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(-1, -2);
            lp1.gravity = Gravity.CENTER;
            textView.setLayoutParams(lp1);
            // The two callbacks either open the upgrade screen (request code 2) or continue to
            // UnlockActivity (request code 0). Both results refresh the list on RESULT_OK.
            upgradeDialog = DialogUtils.showConfirmDialogTwoButtons(this, textView, "暂不升级",
                    "立即升级", getResources().getColor(R.color.colorAccent),
                    v -> openUpgrade(device, v), v -> openUnlockFromUpgrade(device, v));
        }
    }

    private void openUpgrade(Device device, View view) {
        Intent intent = new Intent(this, LockUpgradeActivity.class);
        intent.putExtra("device_id", device.getDeviceID());
        intent.putExtra("device_mac", device.getMac());
        intent.putExtra("upgrade_content", device.getUpgradeContent());
        intent.putExtra("upgrade_version", device.getUpgradeVersion());
        intent.putExtra("upgrade_url", device.getUrl());
        intent.putExtra("software_zone", device.getSoftZone());
        startActivityForResult(intent, 2);
    }

    private void openUnlockFromUpgrade(Device device, View view) {
        Intent intent = new Intent(this, UnlockActivity.class);
        intent.putExtra("entry", 1);
        intent.putExtra("merchant_manager_type", merchant.getLease_business_admin().getType());
        intent.putExtra("device_id", device.getDeviceID());
        intent.putExtra("merchant_id", merchantId);
        startActivityForResult(intent, 0);
    }

    /**
     * The MAC of the last tapped unbound device. It is read again when the location settings
     * screen returns under code 7.
     */
    public String pendingMac;
    /**
     * The device being checked over Bluetooth, set by onBleHintConfirmed and sent to
     * VerifyDeviceStateActivity.
     */
    public Device selectedDevice;

    /**
     * On denial, the settings hint is shown with code 5; returning from settings re-enters this
     * method. onRequestPermissionSuccess() starts device verification (code 3) when the check passes. Otherwise it raises
     * the system Bluetooth-enable prompt (code 4), after which onActivityResult rechecks and calls
     * this method again.
     */
    public final void requestBluetoothPermission() {
        me.jessyan.art.utils.PermissionUtil.requestPermission(new me.jessyan.art.utils.PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> deniedPermissions) {
                // Code 5 makes the return from the settings screen call this method again.
                requestLocationHint(MerchantActivity.this, 5);
            }

            @Override
            public void onRequestPermissionSuccess() {
                if (com.clj.fastble.BleManager.getInstance().isBlueEnable()) {
                    Intent intent = new Intent(MerchantActivity.this, VerifyDeviceStateActivity.class);
                    // The device is read when permission is granted, so it is whatever
                    // selectedDevice holds at that moment.
                    intent.putExtra("device", getSelectedDevice(MerchantActivity.this));
                    startActivityForResult(intent, 3);
                } else {
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(intent, 4);
                }
            }

            // A plain denial does nothing, and only a "never ask again" denial leads to the
            // settings hint.
            @Override
            public void onRequestPermissionFailure(List<String> grantedPermissions) {
            }
        }, new RxPermissions(this), ArtUtils.obtainAppComponentFromContext(this).rxErrorHandler(), Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The location permission is requested before binding. Success starts BindActivity under
     * request code 6, and RESULT_OK there refreshes the device list.
     */
    public final void requestLocationAndBind(String mac) {
        me.jessyan.art.utils.PermissionUtil.requestPermission(new me.jessyan.art.utils.PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> deniedPermissions) {
                // Code 7 makes the settings return retry the bind with pendingMac rather than with
                // this call's mac argument.
                requestLocationHint(MerchantActivity.this, 7);
            }

            @Override
            public void onRequestPermissionSuccess() {
                Intent intentBind = new Intent(MerchantActivity.this, BindActivity.class);
                // bindSpeech is read when the permission succeeds, after the speech dialog or the
                // stored preference has already set it.
                intentBind.putExtra("speech", getBindSpeech(MerchantActivity.this));
                intentBind.putExtra("mac", mac);
                intentBind.putExtra("merchant_id", getMerchantId(MerchantActivity.this));
                startActivityForResult(intentBind, 6);
            }

            @Override
            public void onRequestPermissionFailure(List<String> grantedPermissions) {

            }
        }, new RxPermissions(this), ArtUtils.obtainAppComponentFromContext(this).rxErrorHandler(), Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public final void showMerchantPicker() {
        // Does nothing until the merchant list has loaded, or when it is empty.
        if (merchantList == null || merchantList.isEmpty()) {
            return;
        }
        com.bigkoo.pickerview.view.OptionsPickerView pickerView = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, this::onMerchantPicked)
                .setDividerColor(0xFFDDDDDD)
                .setLineSpacingMultiplier(2.5f)
                .setTypeFace(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular))
                .setCancelColor(0xFF108EE9)
                .setSubmitText("完成")
                .setCancelText("取消")
                .setTextColorCenter(Color.BLACK)
                .setTextColorOut(0xFF999999)
                .setContentTextSize(17)
                .setSubmitColor(0xFF108EE9)
                .setSubCalSize(17)
                .build();
        pickerView.setPicker(merchantList);
        pickerView.show();
    }

    private void onMerchantPicked(int options1, int options2, int options3, View v) {
        // options1 is the index of the picked row in merchantList. Picking switches merchant,
        // merchantId and the title, then reloads the devices.
        merchant = merchantList.get(options1);
        merchantId = merchant.getId();
        mTvTitle.setText(merchant.getName());
        presenter.fetchMerchantDevices(Message.obtain(this, 0, merchantId));
    }

    /**
     * Request code for the self real-name screen. Its RESULT_OK opens UnlockActivity for the saved
     * deviceId.
     */
    private static final int REQ_CODE_SELF_ID_CARD = 12;

    public final void showRealNameRequired() {
        DialogUtils.showTextConfirmDialog(this, "您还未实名，请先进行实名认证", "取消", "去认证",
                getResources().getColor(R.color.colorAccent), this::startSelfRealName);
    }

    private void startSelfRealName(View view) {
        Intent intent = new Intent(this, PostIDActivity.class);
        intent.putExtra("mode", 0);
        intent.putExtra("me", true);
        intent.putExtra("title", "本人实名");
        startActivityForResult(intent, REQ_CODE_SELF_ID_CARD);
    }

    /**
     * The device id waiting for the ID-card flow. It stays 0 until a type-2 device is tapped.
     */
    public long deviceId = 0;

    /**
     * Static entry point used by the anonymous permission callbacks to show the settings hint.
     */
    public static void requestLocationHint(MerchantActivity activity, int code) {
        activity.showLocationPermissionHint(code);
    }

    public final void showLocationPermissionHint(final int code) {
        TextView textView = new TextView(this);
        textView.setTextSize(15);
        textView.setText("打开位置权限才能找到蓝牙设备");
        textView.setTextColor(0xFF474747);
        textView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        textView.setIncludeFontPadding(false);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(-2, -2);
        lp1.gravity = Gravity.CENTER;
        textView.setLayoutParams(lp1);

        // The single button opens this app's system settings page.
        DialogUtils.showSingleButtonDialog(this, textView, "前往设置",
                getResources().getColor(R.color.colorAccent), v -> openAppSettings(code, v));
    }

    private void openAppSettings(int code, View v) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // The hint's code is reused as the request code, so onActivityResult knows which flow to
        // resume: 5 for the Bluetooth check or 7 for binding.
        startActivityForResult(intent, code);
    }

    /**
     * Builds the bottom-sheet menu from the admin's type and permissions, so it requires merchant
     * to be set; onMenuClicked checks this.
     */
    public final void showMerchantMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_merchant_settings, null);
        // Admin type 4 cannot add managers, so that entry is hidden.
        if (merchant.getLease_business_admin().getType() == 4) {
            view.findViewById(R.id.tv_add_manager).setVisibility(View.GONE);
        }
        // Only admin type 1 can dissolve the merchant. Every other type sees the same entry
        // relabelled as leaving the merchant.
        if (merchant.getLease_business_admin().getType() != 1) {
            TextView tvDissolve = view.findViewById(R.id.tv_dissolution_merchant);
            tvDissolve.setText("退出商家");
        }
        // Each permission flag equal to 0 hides its matching entry. Click handlers are still
        // attached below, but hidden views cannot be tapped.
        if (merchant.getLease_business_admin().getPermission().getDevice_manage() == 0) {
            view.findViewById(R.id.tv_manage_device).setVisibility(View.GONE);
        }
        if (merchant.getLease_business_admin().getPermission().getUpdate_setting() == 0) {
            view.findViewById(R.id.tv_common_settings).setVisibility(View.GONE);
        }


        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        dialog.getWindow().setWindowAnimations(R.style.RemoteUnlockAnimation);
        dialog.show();

        // The window is moved to the bottom and widened to full width after show(), once its
        // attributes exist.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        if (lp != null) {
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
        }

        view.findViewById(R.id.tv_add_manager).setOnClickListener(v -> openManagerSettings(dialog, v));
        view.findViewById(R.id.tv_dissolution_merchant).setOnClickListener(v -> onDissolveClicked(dialog, v));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.tv_manage_device).setOnClickListener(v -> openDeviceManage(dialog, v));
        view.findViewById(R.id.tv_merchant).setOnClickListener(v -> openEditMerchant(dialog, v));
        view.findViewById(R.id.tv_common_settings).setOnClickListener(v -> openCommonSettings(dialog, v));
    }

    private void openCommonSettings(AlertDialog dialog, View view) {
        dialog.dismiss();
        Intent intent = new Intent(this, MerchantCommonSettingsActivity.class);
        intent.putExtra("merchant_name", merchant.getName());
        intent.putExtra("merchant_id", merchant.getId());
        startActivity(intent);
    }

    public AlertDialog upgradeDialog;

    private void openEditMerchant(AlertDialog dialog, View v) {
        dialog.dismiss();
        Intent intent = new Intent(this, EditMerchantActivity.class);
        intent.putExtra("merchant_id", merchantId);
        // The edit screen gets a boolean that is true only when update_info equals 1. Request code
        // 10 reloads the merchant list so that the title reflects any rename.
        intent.putExtra("permission", merchant.getLease_business_admin().getPermission().getUpdate_info() == 1);
        startActivityForResult(intent, 10);
    }

    private void openManagerSettings(AlertDialog dialog, View view) {
        dialog.dismiss();
        Intent intent = new Intent(this, MerchantManagerActivity.class);
        intent.putExtra("merchant_id", merchantId);
        intent.putExtra("merchant_name", merchant.getName());
        // Both "merchant_id" and "manager_id" carry the merchant's id, the first from merchantId
        // and the second from merchant.getId().
        intent.putExtra("manager_id", merchant.getId());
        intent.putExtra("admin", merchant.getLease_business_admin());
        startActivity(intent);
    }

    private void onDissolveClicked(AlertDialog dialog, View view) {
        dialog.dismiss();
        // Type 1 gets the dissolve confirmation and other types get the leave confirmation. This
        // matches the label chosen in showMerchantMenu.
        if (merchant.getLease_business_admin().getType() == 1) {
            DialogUtils.showConfirmDialog(this,
                    LayoutInflater.from(this).inflate(R.layout.dialog_dissolution_merchant, null),
                    "取消", "确定", getResources().getColor(R.color.colorAccent), this::onDissolveConfirmed);
        } else {
            DialogUtils.showTextConfirmDialog(this, "是否退出商家", "取消", "确定",
                    getResources().getColor(R.color.colorAccent), this::onQuitConfirmed);
        }
    }

    private void onDissolveConfirmed(View view) {
        // The what=1 reply finishes this screen with RESULT_OK through handleEvent.
        presenter.dissolveMerchant(Message.obtain(this, 1, merchantId));
    }

    private void onQuitConfirmed(View view) {
        // The what=4 reply is handled the same way as what=1: the screen finishes with RESULT_OK.
        presenter.exitMerchant(Message.obtain(this, 4, merchantId));
    }

    /**
     * No permission check is made here because the menu hides this entry when device_manage is 0.
     */
    private void openDeviceManage(AlertDialog dialog, View view) {
        dialog.dismiss();
        Intent intent = new Intent(this, MerchantSettingsActivity.class);
        intent.putExtra("merchant_id", merchantId);
        intent.putExtra("devices", devices);
        intent.putExtra("merchant_name", merchant.getName());
        startActivityForResult(intent, 1);
    }

    /**
     * Asks whether the bind should use voice. The close icon dismisses it without binding, and
     * either answer continues to requestLocationAndBind with the same mac.
     */
    public final void showSpeechDialog(String mac) {
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_speech, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false)
                .create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = SizeUtils.dp2px(290);
        lp.dimAmount = 0.45f;
        dialog.getWindow().setAttributes(lp);

        AppCompatCheckBox checkBox = (AppCompatCheckBox) dialogView.findViewById(R.id.btn_never_show);

        dialogView.findViewById(R.id.tv_no).setOnClickListener(v -> onSpeechDeclined(dialog, checkBox, mac, v));
        dialogView.findViewById(R.id.tv_ok).setOnClickListener(v -> onSpeechConfirmed(dialog, checkBox, mac, v));
        dialogView.findViewById(R.id.iv_close).setOnClickListener(v -> dialog.dismiss());
    }

    private void onSpeechConfirmed(AlertDialog dialog, AppCompatCheckBox checkBox, String mac, View v) {
        dialog.dismiss();
        // The checkbox state becomes "show_bind_speech". Ticked, later taps skip this dialog;
        // unticked, it appears again.
        SPUtils.getInstance().put("show_bind_speech", checkBox.isChecked());
        bindSpeech = true;
        if (checkBox.isChecked()) {
            // The "yes" answer is persisted only when the user asked not to be shown the dialog
            // again. Example: ticked plus confirm stores true for both keys, so the next tap binds
            // with voice without asking.
            SPUtils.getInstance().put("bind_speech", true);
        }
        requestLocationAndBind(mac);
    }

    private void onSpeechDeclined(AlertDialog dialog, AppCompatCheckBox checkBox, String mac, View v) {
        dialog.dismiss();
        SPUtils.getInstance().put("show_bind_speech", checkBox.isChecked());
        bindSpeech = false;
        // The bind request reads the in-memory bindSpeech, which is already false, so saving the
        // preference afterwards does not change this attempt.
        requestLocationAndBind(mac);
        if (checkBox.isChecked()) {
            SPUtils.getInstance().put("bind_speech", false);
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    /**
     * Only RESULT_OK is handled, except for the settings screens (codes 5 and 7), which never
     * return it; a cancelled or failed result from any other screen leaves the activity
     * unchanged. Codes 0, 2, 3, 6, 8 and 9 all just refresh the device list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 5 and 7 are let through whatever the result, because the user's return from the
        // settings page is what triggers the retry.
        if (resultCode == RESULT_OK || requestCode == 5 || requestCode == 7) {
            switch (requestCode) {
                case 3: //检测结束
                case 6: //绑定结束
                case 2: //升级成功
                case 0: //开锁结束
                case 9:
                case 8:
                    presenter.fetchMerchantDevices(Message.obtain(this, 0, merchantId));
                    break;
                case 1: //商家设置
                    // Null data is ignored. Otherwise RESULT_OK is passed up either way, and a
                    // true "dissolution" finishes this screen instead of refreshing it.
                    if (data != null) {
                        boolean dissolution = data.getBooleanExtra("dissolution", false);
                        setResult(RESULT_OK);
                        if (dissolution) {
                            finish();
                        } else {
                            presenter.fetchMerchantDevices(Message.obtain(this, 0, merchantId));
                        }
                    }
                    break;
                case 4: //打开蓝牙
                    // The Bluetooth permission flow resumes only if Bluetooth is now on; if it is
                    // still off, the flow stops here.
                    if (com.clj.fastble.BleManager.getInstance().isBlueEnable()) {
                        requestBluetoothPermission();
                    }
                    break;
                case 5: //开启位置信息
                    requestBluetoothPermission();
                    break;
                case 7: //绑定蓝牙开启位置信息
                    requestLocationAndBind(pendingMac);
                    break;
                case REQ_CODE_SELF_ID_CARD:
                    //添加本人
                    Logger.d("add self success ----> ");
                    ToastUtils2.show("实名认证成功");
                    // Opens UnlockActivity as device type 2 with entry 0 for the deviceId saved in
                    // onDeviceItemClick.
                    Intent unlock = new Intent(this, UnlockActivity.class);
                    unlock.putExtra("device_type", 2);
                    unlock.putExtra("device_id", deviceId);
                    unlock.putExtra("entry", 0);
                    startActivity(unlock);
                    break;
                case 11:
                    Intent unlockRemote = new Intent(this, UnlockActivity.class);
                    unlockRemote.putExtra("device_type", 2);
                    unlockRemote.putExtra("device_id", deviceId);
                    unlockRemote.putExtra("entry", 0);
                    startActivity(unlockRemote);
                    break;
                case 10:
                    // Reuses the what=3 path, which finds the merchant by merchantId again and
                    // refreshes the title and devices.
                    presenter.fetchAllMerchants(Message.obtain(this, 3));
                    break;
            }
        }
    }

    /**
     * Read inside the bind permission callback when it fires.
     */
    public static boolean getBindSpeech(MerchantActivity activity) {
        return activity.bindSpeech;
    }

    public static long getMerchantId(MerchantActivity activity) {
        return activity.merchantId;
    }

    public static Device getSelectedDevice(MerchantActivity activity) {
        return activity.selectedDevice;
    }
}
