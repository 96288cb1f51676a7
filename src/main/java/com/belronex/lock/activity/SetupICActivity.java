/*
 * Runs a Bluetooth card-machine workflow across five fixed pages of one ViewPager2, with swiping
 * disabled: device list (0), function choice (1), card making (2), erasing (3) and reading (4).
 * Startup makes sure Bluetooth is on. It then either scans for machines once location permission
 * is granted, or connects straight to a "mac" intent extra. The presenter's numeric results arrive
 * in handleEvent(), which moves pages, feeds the fragments and opens dialogs. The operation field
 * records which flow is running and steers later presenter calls. Whether "mac" was supplied
 * decides whether back presses and final errors return to the device list or finish the activity.
 */
package com.belronex.lock.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.PermissionUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;
import com.orhanobut.logger.Logger;

import com.clj.fastble.data.BleDevice;
import com.belronex.lock.R;
import com.belronex.lock.fragments.CreateICFragment;
import com.belronex.lock.fragments.DeleteFragment;
import com.belronex.lock.fragments.ReadFragment;
import com.belronex.lock.fragments.SelectDeviceFragment;
import com.belronex.lock.fragments.SelectModeFragment;
import com.belronex.lock.presenter.SetupICPresenter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

/**
 * Guides IC card setup as pages of one ViewPager2: choose a card machine, choose a function, then
 * make, erase or read cards. Presenter results come back as numeric codes in handleEvent().
 */
public class SetupICActivity extends BaseMvpActivity<SetupICPresenter> implements IView {

    @BindView(R.id.view_pager)
    public ViewPager2 mViewPager2;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.tv_menu)
    public TextView mTvMenu;

    /**
     * Kept as fields so handleEvent() can push presenter results into the same fragment instances
     * the pager shows.
     */
    public CreateICFragment createFragment;
    public ReadFragment readFragment;
    public SelectModeFragment modeFragment;
    public DeleteFragment deleteFragment;
    public SelectDeviceFragment deviceFragment;

    /**
     * The card, message and exists dialogs replace one another: showCardExistsDialog,
     * showCardFailedDialog and showMessageDialog each dismiss any of the three still showing
     * before building their own.
     */
    public AlertDialog existDialog;
    public AlertDialog cardDialog;
    public AlertDialog messageDialog;

    /**
     * Set to 0 by showReadIcResult, 1 by showMakeIcPage, 2 by showEraseIcResult, and 3 by
     * showReadIcAgain and showCopyBlankIc. Code 9 acts only on 0 and 2, and the message dialog
     * only on 1.
     */
    public int operation;
    /**
     * Counts cards made in the current making run. It rises by one on each code 5 and is set to
     * the count handed to showNumberInputDialog when that dialog is confirmed.
     */
    public int cardCount = 0;

    @Nullable
    @Override
    public SetupICPresenter createPresenter() {
        return new SetupICPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Keeps the screen awake while a card machine session may be running.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        BarUtils.setStatusBarLightMode(this, true);
        String mac = getIntent().getStringExtra("mac");
        // Pages change only through setCurrentItem, so the user cannot swipe to a flow that has
        // not been started.
        mViewPager2.setUserInputEnabled(false);
        List<Fragment> fragments = new ArrayList<>();
        deviceFragment = new SelectDeviceFragment();
        createFragment = new CreateICFragment();
        modeFragment = new SelectModeFragment();
        deleteFragment = new DeleteFragment();
        readFragment = new ReadFragment();
        // The add order fixes the page indices that every setCurrentItem call relies on: 0 device,
        // 1 mode, 2 create, 3 delete, 4 read.
        fragments.add(deviceFragment);
        fragments.add(modeFragment);
        fragments.add(createFragment);
        fragments.add(deleteFragment);
        fragments.add(readFragment);
        FragmentsAdapter adapter = new FragmentsAdapter(this, fragments);
        mViewPager2.setAdapter(adapter);
        // Bluetooth comes first. If it is off, the enable prompt returns through onActivityResult
        // request 0, which repeats these same checks.
        if (!com.clj.fastble.BleManager.getInstance().isBlueEnable()) {
            requestBluetoothEnable();
        } else {
            // With no "mac" extra, the device must be found by scanning, which needs the location
            // permission. With one, the scan is skipped.
            if (TextUtils.isEmpty(mac)) {
                checkLocationPermission();
            } else {
                connectByMac(mac, false);
            }
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleEvent(@NonNull Message message) {
        Logger.d("message what ------> " + message.what);
        // Codes not listed fall through and are ignored. For -1, an empty obj falls back to the
        // no-network text. Both -1 and -9 use the message dialog, but only -9 passes finish=true,
        // so only -9 ends the session through returnToSelect().
        switch (message.what) {
            case -1:
                String msg = (String) message.obj;
                if (TextUtils.isEmpty(msg)) {
                    showMessageDialog("暂无网络，请检查网络连接", false);
                } else {
                    showMessageDialog(msg, false);
                }
                break;
            case -9:
                showMessageDialog("制卡机已断开连接", true);
                break;
            case -14:
                BleDevice device = (BleDevice) message.obj;
                // Each scanned device arrives as its own -14 message and is appended to the device
                // page.
                deviceFragment.addDevice(device);
                break;
            case -19:
                hideLoading();
                ToastUtils2.show("连接设备失败");
                break;
            case -26:
                hideLoading();
                // A successful connection moves to the function page and retitles the screen.
                mViewPager2.setCurrentItem(1);
                mTvTitle.setText("选择功能");
                break;
            case -27:
                showLoading();
                break;
            case 6:
                // Code 6 shows the make-failed text and code 8 shows the card-exists text in the
                // same three-button dialog.
                showCardFailedDialog(true);
                break;
            case 8:
                showCardFailedDialog(false);
                break;
            case 9:
                hideLoading();
                // Code 9 continues whichever flow is recorded: 0 requests a card and 2 deletes
                // one. For operations 1 and 3, only the loading view is hidden.
                if (operation == 0) {
                    presenter.startRequestCard(Message.obtain(this));
                } else if (operation == 2) {
                    presenter.startDeleteCard(Message.obtain(this));
                }
                break;
            case 7:
                createFragment.showState(true);
                break;
            case 5:
                String number1 = (String) message.obj;
                createFragment.showNumber(number1);
                createFragment.showState(false);
                // Example: with cardCount at 2, a code 5 shows the new number, clears the working
                // state and displays 3.
                cardCount++;
                createFragment.showCount(cardCount);
                break;
            case 12:
                String number = (String) message.obj;
                showCardExistsDialog(number);
                break;
            case 10:
                int id = message.arg1;
                readFragment.showId(String.valueOf(id));
                // An id of 0 also blanks the card number field on the read page.
                if (id == 0) {
                    readFragment.showCardNumber("");
                }
                break;
            case 11:
                int id1 = message.arg1;
                String cardNumber = (String) message.obj;
                Logger.d("number ---> " + cardNumber);
                deleteFragment.showCardInfo(String.valueOf(id1), cardNumber);
                break;
            case 13:
                String cardNo = (String) message.obj;
                readFragment.showCardNumber(cardNo);
                break;
        }
    }

    public void connectByMac(String mac, boolean isFixedAddress) {
        // Sends a what-3 message whose obj array carries the MAC and the fixed-address flag, in
        // that order.
        presenter.startBleSession(Message.obtain(this, 3, new Object[]{mac, isFixedAddress}));
    }

    public void showReadIcResult(int type) {
        mTvTitle.setText("读取IC卡");
        mViewPager2.setCurrentItem(4);
        // Type 1 shows loading and reads the card first. A later code 9 then issues
        // startRequestCard, because operation is 0.
        if (type == 1) {
            showLoading();
            presenter.startReadCard(Message.obtain(this));
        } else {
            presenter.startRequestCard(Message.obtain(this));
        }
        operation = 0;
    }

    public void showReadIcAgain(int type) {
        mTvTitle.setText("读取IC卡");
        mViewPager2.setCurrentItem(4);
        // Same page as showReadIcResult, but operation 3 means a later code 9 issues no follow-up
        // request.
        if (type == 1) {
            showLoading();
            presenter.startReadCard(Message.obtain(this));
        } else {
            presenter.startSync(Message.obtain(this));
        }
        operation = 3;
    }

    public void showEraseIcResult(int type) {
        mTvTitle.setText("注销IC卡");
        mViewPager2.setCurrentItem(3);
        // Type 1 reads first, and the code 9 that follows deletes the card because operation is 2.
        // Any other type deletes at once.
        if (type == 1) {
            showLoading();
            presenter.startReadCard(Message.obtain(this));
        } else {
            presenter.startDeleteCard(Message.obtain(this));
        }
        operation = 2;
    }

    public void showCopyBlankIc(int type) {
        mTvTitle.setText("复原空白卡");
        mViewPager2.setCurrentItem(4);
        // Shares page 4 and operation 3 with showReadIcAgain. Only the non-read branch differs,
        // calling startAuthorize.
        if (type == 1) {
            showLoading();
            presenter.startReadCard(Message.obtain(this));
        } else {
            presenter.startAuthorize(Message.obtain(this));
        }
        operation = 3;
    }

    public final void requestBluetoothEnable() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Request code 0 is handled in onActivityResult, which rechecks Bluetooth and continues
        // startup.
        startActivityForResult(enableBtIntent, 0);
    }

    // Explains why the location permission is needed before asking for it
    public final void checkLocationPermission() {
        // Only the missing-permission branch shows the explanation. It asks for the permission
        // from the dialog button.
        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            DialogUtils.showTextSingleButtonDialog(this, "获取位置权限。为了查找附近的蓝牙设备，App需要获取到位置权限", "好的",
                    getResources().getColor(R.color.colorAccent), view -> requestLocationPermission());
        } else {
            // Empties the device page before the new scan reports devices through code -14.
            deviceFragment.clearDevices();
            presenter.startScan(Message.obtain(this, 1));
        }
    }

    public final void requestLocationPermission() {
        // onRequestPermissionFailureWithAskNeverAgain() never ask again (send the user to settings), onRequestPermissionFailure() plain denial (explain and ask
        // again), onRequestPermissionSuccess() granted (scan).
        me.jessyan.art.utils.PermissionUtil.requestPermission(new me.jessyan.art.utils.PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> neverAskAgainPermissions) {
                showLocationDialog(true);
            }

            @Override
            public void onRequestPermissionFailure(List<String> deniedPermissions) {
                showLocationDialog(false);
            }

            @Override
            public void onRequestPermissionSuccess() {
                // Same follow-up as the granted branch of checkLocationPermission.
                deviceFragment.clearDevices();
                presenter.startScan(Message.obtain(SetupICActivity.this, 1));
            }
        }, new RxPermissions(this), ArtUtils.obtainAppComponentFromContext(this).rxErrorHandler(), Manifest.permission.ACCESS_FINE_LOCATION);
    }

    // forever: open the app settings instead of asking again
    public final void showLocationDialog(boolean forever) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage("请打开位置服务才能找到蓝牙设备")
                .setPositiveButton("好的", (dialog, which) -> {
                    if (forever) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI for this app's name opens its own details page. Request
                        // code 1 brings control back to onActivityResult, which rechecks
                        // regardless of the result.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 1);
                    } else {
                        // Returns to the check, which shows the explanation dialog again if the
                        // permission is still missing.
                        checkLocationPermission();
                    }
                }).create().show();
    }

    public final void showCardExistsDialog(String number) {
        if (cardDialog != null && cardDialog.isShowing()) {
            cardDialog.dismiss();
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        if (existDialog != null && existDialog.isShowing()) {
            existDialog.dismiss();
        }
        existDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage("当前丝印编号【" + number + "】已存在")
                .setPositiveButton("继续录", (dialog, which) -> {
                    dialog.dismiss();
                    // Continues with createCard(false) after the user accepts the duplicate
                    // number.
                    presenter.createCard(false);
                })
                .setNegativeButton("修改丝印编号", (dialog, which) -> {
                    dialog.dismiss();
                    // Passing the current cardCount means confirming the new number leaves the
                    // running count unchanged.
                    showNumberInputDialog(cardCount);
                })
                .create();
        existDialog.show();
    }

    public final void showCardFailedDialog(boolean makeError) {
        if (cardDialog != null && cardDialog.isShowing()) {
            cardDialog.dismiss();
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        if (existDialog != null && existDialog.isShowing()) {
            existDialog.dismiss();
        }
        cardDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(makeError ? "制卡失败" : "当前IC卡已存在")
                .setPositiveButton("制作下一张卡", (dialog, which) -> {
                    dialog.dismiss();
                    // The three buttons differ in what they ask of the presenter: true here, false
                    // for the neutral button, and a card read plus a return to the function page
                    // for the negative one.
                    presenter.advanceNumber(true);
                })
                .setNegativeButton("退出制卡", (dialog, which) -> {
                    dialog.dismiss();
                    presenter.startReadCard(Message.obtain(this));
                    mViewPager2.setCurrentItem(1);
                })
                .setNeutralButton("继续制作当前卡", (dialog, which) -> {
                    dialog.dismiss();
                    presenter.advanceNumber(false);
                })
                .create();
        cardDialog.show();
    }

    /**
     * count becomes cardCount only after the user confirms. showMakeIcPage passes 0 to restart the
     * count, and showCardExistsDialog passes the current count to keep it.
     */
    public final void showNumberInputDialog(int count) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_set_number, null);
        EditText etNumber = view.findViewById(R.id.et_number);
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(view)
                .setPositiveButton("好的", (dialog, which) -> {
                    dialog.dismiss();
                    String number = etNumber.getText().toString().trim();
                    // -1 when no valid number was entered
                    int num = -1;
                    // Examples: "12" gives num 12 and flag true. Empty input or "abc" gives -1 and
                    // false. A typed "-1" also yields false, because the flag tests num != -1.
                    if (!TextUtils.isEmpty(number)) {
                        try {
                            num = Integer.parseInt(number);
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    // A what-4 message whose obj array holds the number and whether one was given.
                    presenter.startCreate(Message.obtain(this, 4, new Object[]{num, num != -1}));
                    cardCount = count;
                })
                .create()
                .show();
    }

    public final void showMessageDialog(String message, boolean finish) {
        if (cardDialog != null && cardDialog.isShowing()) {
            cardDialog.dismiss();
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        if (existDialog != null && existDialog.isShowing()) {
            existDialog.dismiss();
        }
        messageDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("好的", (dialog, which) -> {
                    dialog.dismiss();
                    // finish=true disconnects through returnToSelect. Otherwise, a making run
                    // (operation 1) first issues startReadCard, then the screen goes to the device
                    // page, or finishes when started with a "mac" extra.
                    if (finish) {
                        returnToSelect();
                    } else {
                        if (operation == 1) {
                            presenter.startReadCard(Message.obtain(this));
                        }
                        if (TextUtils.isEmpty(getIntent().getStringExtra("mac"))) {
                            mViewPager2.setCurrentItem(0);
                        } else {
                            finish();
                        }
                    }
                })
                .create();
        messageDialog.show();
    }

    public void returnToSelect() {
        // Disconnects before either branch, so rescanning or finishing never leaves the machine
        // connected through this screen.
        presenter.disconnectBle();
        if (TextUtils.isEmpty(getIntent().getStringExtra("mac"))) {
            mTvTitle.setText("选择制卡机");
            mViewPager2.setCurrentItem(0);
            deviceFragment.clearDevices();
            // Rescans at once. Unlike checkLocationPermission, it does not check the location
            // permission again.
            presenter.startScan(Message.obtain(this));
        } else {
            finish();
        }
    }

    public void showMakeIcPage() {
        // Sets operation 1 so the message dialog knows a making run is active, then asks for a
        // starting number with the count reset to 0.
        operation = 1;
        mTvTitle.setText("制作IC卡");
        createFragment.resetView();
        mViewPager2.setCurrentItem(2);
        showNumberInputDialog(0);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_setup_ic;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled Bluetooth prompt leaves the screen as it is; app settings always return
        // a cancelled result, so request code 1 is rechecked regardless.
        if (resultCode != RESULT_OK && requestCode != 1) {
            return;
        }
        switch (requestCode) {
            case 0:
            case 1:
                // Both requests recheck in the same order: Bluetooth first, then the location
                // permission, or a direct connection when a "mac" extra is given.
                if (!com.clj.fastble.BleManager.getInstance().isBlueEnable()) {
                    requestBluetoothEnable();
                } else if (TextUtils.isEmpty(getIntent().getStringExtra("mac"))) {
                    checkLocationPermission();
                } else {
                    connectByMac(getIntent().getStringExtra("mac"), false);
                }
                break;
        }
    }

    /**
     * Serves the prebuilt fragment list by position, so page indices follow list order and the
     * activity can call the same instances directly.
     */
    public static class FragmentsAdapter extends FragmentStateAdapter {

        public final List<Fragment> fragments;

        public FragmentsAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragments) {
            super(fragmentActivity);
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }

    @Override
    public void onBackPressed() {
        // Without "mac", back leaves from the device page and otherwise disconnects and returns to
        // selection. With "mac", pages 0 and 1 leave, and pages 2 to 4 step back to the function
        // page without disconnecting.
        if (TextUtils.isEmpty(getIntent().getStringExtra("mac"))) {
            if (mViewPager2.getCurrentItem() == 0) {
                super.onBackPressed();
            } else {
                returnToSelect();
            }
        } else {
            if (mViewPager2.getCurrentItem() == 1 || mViewPager2.getCurrentItem() == 0) {
                super.onBackPressed();
            } else {
                mViewPager2.setCurrentItem(1);
            }
        }
    }
}
