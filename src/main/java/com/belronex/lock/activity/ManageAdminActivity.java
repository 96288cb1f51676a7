/*
 * Lets a user add an administrator to a lock device, edit or delete an existing one, or, for a
 * merchant, move on to the merchant device screen; the "add" and "type" extras read in initData
 * choose which. The permission checkboxes become 1/0 maps sent through MainPresenter inside a
 * Message whose what code names the request, and handleEvent reacts to the codes that come back by
 * toasting, setting RESULT_OK and finishing. Deletion starts from a what 4 message that stores
 * deleteCommands, then goes through a mode dialog or a Bluetooth check and ends in
 * DeleteKeyActivity. onActivityResult handles request codes 0 to 3: contact picker,
 * DeleteKeyActivity, Bluetooth enable prompt and merchant device screen.
 */
package com.belronex.lock.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;
import app.common.LocationUtils;

import com.blankj.utilcode.util.KeyboardUtils;
import com.belronex.lock.R;
import com.belronex.lock.model.entity.request.AddAdminBody;
import com.belronex.lock.model.entity.request.ModifyPermissionBody;
import com.belronex.lock.model.entity.response.AccountPermissionResponse;
import com.belronex.lock.model.entity.response.AdminResponse;
import com.belronex.lock.model.entity.response.DeviceDetailResponse;
import com.belronex.lock.presenter.MainPresenter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

/**
 * <pre>
 * desc   : 创建/编辑管理员
 * </pre>
 */
public class ManageAdminActivity extends BaseMvpActivity<MainPresenter> implements IView {

    /**
     * Static entry used by the never-ask-again callback in requestContactPermissionAndPick to show
     * the dialog that links to the app's system settings page.
     */
    public static void showContactPermissionDialog(ManageAdminActivity manageAdminActivity) {
        manageAdminActivity.buildContactPermissionDialog();
    }

    /**
     * Taken from the "add" extra, true when absent; it picks between creating an admin and editing
     * adminData, and onResume sets the title from it.
     */
    public boolean addMode;
    @BindView(R.id.iv_back)
    public ImageView mIvBack;
    @BindView(R.id.tv_manage_device)
    public TextView mTvManage;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.tv_menu)
    public TextView mTvMenu;
    @BindView(R.id.tv_edit_add)
    public TextView mTvEditAdd;
    @BindView(R.id.cb_fingerprint)
    public AppCompatCheckBox mCheckBoxFingerprint;
    @BindView(R.id.cb_pwd)
    public AppCompatCheckBox mCheckBoxPwd;
    @BindView(R.id.cb_ic)
    public AppCompatCheckBox mCheckBoxIC;
    @BindView(R.id.cb_id_card)
    public AppCompatCheckBox mCheckBoxID;
    @BindView(R.id.cb_edit_device_name)
    public AppCompatCheckBox mCheckBoxEditName;
    @BindView(R.id.cb_record)
    public AppCompatCheckBox mCheckBoxRecord;
    @BindView(R.id.cb_unbind)
    public AppCompatCheckBox mCheckBoxUnbind;
    @BindView(R.id.cb_account_manage)
    public AppCompatCheckBox mCheckAccountManage;
    @BindView(R.id.cb_remote)
    public AppCompatCheckBox mCheckBoxRemote;
    @BindView(R.id.et_phone)
    public EditText mEtPhone;
    @BindView(R.id.iv_contact)
    public ImageView mIvContact;
    @BindView(R.id.fl_ic)
    public FrameLayout mFlIc;
    @BindView(R.id.fl_id)
    public FrameLayout mFlId;
    @BindView(R.id.fl_pwd)
    public FrameLayout mFlPwd;
    @BindView(R.id.fl_remote)
    public FrameLayout mFlRemote;
    @BindView(R.id.fl_edit_name)
    public FrameLayout mFlEditName;
    @BindView(R.id.fl_account_manage)
    public FrameLayout mFlAccountManage;
    @BindView(R.id.fl_record)
    public FrameLayout mFlRecord;
    @BindView(R.id.fl_unbind)
    public FrameLayout mFlUnbind;


    /**
     * Admin being edited, read from the "data" extra; its id and permissions are used only on the
     * edit and delete paths.
     */
    public AdminResponse.DataBean adminData;
    /**
     * Device from the "device_detail" extra; initData calls getId on it at once, so the extra must
     * be present.
     */
    public DeviceDetailResponse.DeviceDetail deviceDetail;
    /**
     * Filled from "merchant_id" only when type is 2 and sent as "group_id" to the merchant screen;
     * it stays 0 otherwise.
     */
    public long merchantId;

    /**
     * Set by the what 4 message in handleEvent and handed to DeleteKeyActivity as "delete_cmd".
     */
    public ArrayList<String> deleteCommands;


    private void deleteAdmin(View view) {
        // Uses what code 2, the same code handleEvent treats as a successful delete.
        presenter.deleteAdmin(Message.obtain(ManageAdminActivity.this, 2, adminData.getId()));
    }

    private void confirmRemoteUnlock(AlertDialog dialog, View view) {
        // The dialog only tells the user to finish syncing on the lock panel; nothing is sent from
        // here, and the caller just gets RESULT_OK.
        dialog.dismiss();
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void openAppSettings(View view) {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI with this app's package name makes the settings intent open this app's
        // details page, where the user can grant the contacts permission.
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private void cancelUnbindDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
        // Clears the box the user just checked; the listener sees isChecked false and opens no
        // second dialog.
        mCheckBoxUnbind.setChecked(false);
    }

    private void onDeleteKeyClick(View view) {
        checkBluetoothAndDelete();
    }

    private void onRemoteUnlockClick(View view) {
        showRemoteUnlockDialog();
    }

    private void onDeleteAdminClick(View view) {
        showDeleteAdminDialog();
    }

    private void onUnbindChecked(CompoundButton buttonView, boolean isChecked) {
        // Only checking the box shows the warning; unchecking it does nothing.
        if (isChecked) {
            showUnbindPermissionDialog();
        }
    }

    private void submitAddAdmin(String phone, View view) {
        // Runs after the add confirmation dialog; the phone reaching here has already been
        // stripped of spaces and validated in onSubmitClick.
        AddAdminBody addAdminBody = new AddAdminBody();
        addAdminBody.setDevice_id(String.valueOf(deviceDetail.getId()));
        addAdminBody.setToken(SPUtils.getInstance().getString("token"));
        addAdminBody.setMobile(phone);
        // Each checkbox becomes 1 when checked and 0 otherwise under a fixed key; the remote box
        // is not part of this map.
        addAdminBody.getPermissions().put("finger", mCheckBoxFingerprint.isChecked() ? 1 : 0);
        addAdminBody.getPermissions().put("password", mCheckBoxPwd.isChecked() ? 1 : 0);
        addAdminBody.getPermissions().put("ic_card", mCheckBoxIC.isChecked() ? 1 : 0);
        addAdminBody.getPermissions().put("id_card", mCheckBoxID.isChecked() ? 1 : 0);
        addAdminBody.getPermissions().put("update_title", mCheckBoxEditName.isChecked() ? 1 : 0);
        addAdminBody.getPermissions().put("unbind", mCheckBoxUnbind.isChecked() ? 1 : 0);
        addAdminBody.getPermissions().put("unlock_log", mCheckBoxRecord.isChecked() ? 1 : 0);
        addAdminBody.getPermissions().put("account_manage", mCheckAccountManage.isChecked() ? 1 : 0);
        // What code 0 lets handleEvent show the success toast and close with RESULT_OK when the
        // add completes.
        presenter.addAdmin(Message.obtain(ManageAdminActivity.this, 0, addAdminBody));
    }

    private void onSubmitClick(int type, View view) {
        // Type 2 is the merchant flow: after the same phone checks, the choices go to
        // DeviceForMerchantManagerActivity instead of the presenter, and request code 3 makes this
        // screen finish when that one returns OK.
        if (type == 2) {
            // The watcher inserts spaces as 3-4-4, so they are removed before checking for 11
            // digits; "138 1234 5678" becomes "13812345678".
            String phone = mEtPhone.getText().toString().replaceAll(" ", "");
            if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                ToastUtils2.show("请输入手机号");
                return;
            }
            if (!LocationUtils.isPhoneNumber(phone)) {
                ToastUtils2.show("请输入正确的手机号");
                return;
            }
            Intent intent2 = new Intent(this, DeviceForMerchantManagerActivity.class);
            intent2.putExtra("phone", mEtPhone.getText().toString());
            intent2.putExtra("group_id", merchantId);
            intent2.putExtra("fingerprint", mCheckBoxFingerprint.isChecked() ? 1 : 0);
            intent2.putExtra("ic_card", mCheckBoxIC.isChecked() ? 1 : 0);
            intent2.putExtra("edit_name", mCheckBoxEditName.isChecked() ? 1 : 0);
            intent2.putExtra("unbind", mCheckBoxUnbind.isChecked() ? 1 : 0);
            intent2.putExtra("record", mCheckBoxRecord.isChecked() ? 1 : 0);
            intent2.putExtra("password", mCheckBoxPwd.isChecked() ? 1 : 0);
            startActivityForResult(intent2, 3);
            return;
        }
        if (addMode) {
            String phone = mEtPhone.getText().toString().replaceAll(" ", "");
            if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                ToastUtils2.show("请输入手机号");
                return;
            }
            if (!LocationUtils.isPhoneNumber(phone)) {
                ToastUtils2.show("请输入正确的手机号");
                return;
            }
            showAddAdminConfirmDialog(phone);
        } else {
            boolean chooseFingerPrint = mCheckBoxFingerprint.isChecked();
            boolean choosePwd = mCheckBoxPwd.isChecked();
            boolean chooseIC = mCheckBoxIC.isChecked();
            boolean chooseRecord = mCheckBoxRecord.isChecked();
            boolean chooseEditName = mCheckBoxEditName.isChecked();
            boolean chooseUnbind = mCheckBoxUnbind.isChecked();
            boolean chooseID = mCheckBoxID.isChecked();
            boolean chooseAccountManage = mCheckAccountManage.isChecked();
            // When all eight permission boxes match adminData, nothing is sent and the screen
            // closes without RESULT_OK, so the caller does not treat it as a change.
            if (adminData.getPermissions().getFinger() == (chooseFingerPrint ? 1 : 0)
                    && adminData.getPermissions().getPassword() == (choosePwd ? 1 : 0)
                    && adminData.getPermissions().getIc_card() == (chooseIC ? 1 : 0)
                    && adminData.getPermissions().getUpdate_title() == (chooseEditName ? 1 : 0)
                    && adminData.getPermissions().getUnlock_log() == (chooseRecord ? 1 : 0)
                    && adminData.getPermissions().getUnbind() == (chooseUnbind ? 1 : 0)
                    && adminData.getPermissions().getId_card() == (chooseID ? 1 : 0)
                    && adminData.getPermissions().getAccount_manage() == (chooseAccountManage ? 1 : 0)) {
                finish();
                return;
            }
            ModifyPermissionBody modifyPermissionBody = new ModifyPermissionBody();
            modifyPermissionBody.setToken(SPUtils.getInstance().getString("token"));
            modifyPermissionBody.getPermissions().put("finger", chooseFingerPrint ? 1 : 0);
            modifyPermissionBody.getPermissions().put("password", choosePwd ? 1 : 0);
            modifyPermissionBody.getPermissions().put("ic_card", chooseIC ? 1 : 0);
            modifyPermissionBody.getPermissions().put("id_card", chooseID ? 1 : 0);
            modifyPermissionBody.getPermissions().put("update_title", chooseEditName ? 1 : 0);
            modifyPermissionBody.getPermissions().put("unbind", chooseUnbind ? 1 : 0);
            modifyPermissionBody.getPermissions().put("unlock_log", chooseRecord ? 1 : 0);
            modifyPermissionBody.getPermissions().put("account_manage", chooseAccountManage ? 1 : 0);
            // The body and the admin id travel together in an Object array under what code 1,
            // which handleEvent answers with the edit success toast.
            presenter.modifyPermission(Message.obtain(ManageAdminActivity.this, 1, new Object[]{modifyPermissionBody, adminData.getId()}));
        }
    }

    private void onContactClick(View view) {
        pickContactOrRequestPermission();
    }

    @Nullable
    @Override
    public MainPresenter createPresenter() {
        // The presenter is built from the app component reached through this context, the same
        // component that supplies the error handler for permission requests.
        return new MainPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_manage_admin;
    }

    /**
     * Asks for READ_CONTACTS at runtime: on success the contact picker opens with request code 0,
     * a plain denial shows a toast, and a denial with never-ask-again shows the dialog that leads
     * to app settings.
     */
    public final void requestContactPermissionAndPick() {
        me.jessyan.art.utils.PermissionUtil.requestPermission(new me.jessyan.art.utils.PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> deniedPermissions) {
                showContactPermissionDialog(ManageAdminActivity.this);
            }

            @Override
            public void onRequestPermissionFailure(List<String> deniedPermissions) {
                ToastUtils2.show("请给予联系人权限");
            }

            @Override
            public void onRequestPermissionSuccess() {
                Intent intent1 = new Intent(Intent.ACTION_PICK);
                intent1.setType("vnd.android.cursor.dir/contact");
                startActivityForResult(intent1, 0);
            }
        }, new RxPermissions(this), ArtUtils.obtainAppComponentFromContext(this).rxErrorHandler(), Manifest.permission.READ_CONTACTS);
    }

    public final void checkBluetoothAndDelete() {
        // With Bluetooth already on the delete screen opens at once; otherwise the system enable
        // prompt returns under request code 2, and onActivityResult checks again before opening
        // it.
        if (com.clj.fastble.BleManager.getInstance().isBlueEnable()) {
            openDeleteKeyActivity();
        } else {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Each flag from the account permission response hides its row when 0, so a user can only
     * grant permissions they hold; the fingerprint flag hides the checkbox itself rather than a
     * frame.
     */
    public final void updatePermissionVisibility(AccountPermissionResponse.DataBean dataBean) {
        mFlAccountManage.setVisibility(dataBean.getAccount_manage() == 0 ? View.GONE : View.VISIBLE);
        mCheckBoxFingerprint.setVisibility(dataBean.getFinger() == 0 ? View.GONE : View.VISIBLE);
        mFlPwd.setVisibility(dataBean.getPassword() == 0 ? View.GONE : View.VISIBLE);
        mFlIc.setVisibility(dataBean.getIc_card() == 0 ? View.GONE : View.VISIBLE);
        mFlEditName.setVisibility(dataBean.getUpdate_title() == 0 ? View.GONE : View.VISIBLE);
        mFlRecord.setVisibility(dataBean.getUnlock_log() == 0 ? View.GONE : View.VISIBLE);
        mFlUnbind.setVisibility(dataBean.getUnbind() == 0 ? View.GONE : View.VISIBLE);
        mFlId.setVisibility(dataBean.getId_card() == 0 ? View.GONE : View.VISIBLE);
    }

    public final void showUnbindPermissionDialog() {
        View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_checked_unbind_permission, null);
        // Not cancelable, so the user must press confirm, which keeps the unbind box checked, or
        // cancel, which clears it.
        AlertDialog builder1 = new AlertDialog.Builder(this).setView(view1).setCancelable(false).create();
        // A transparent window background lets the inflated layout's own shape show; width 290dp
        // and 0.45 dim are then set on the window of the shown dialog.
        builder1.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        builder1.show();
        WindowManager.LayoutParams params = builder1.getWindow().getAttributes();
        params.width = SizeUtils.dp2px(290.0F);
        params.dimAmount = 0.45f;
        builder1.getWindow().setAttributes(params);
        view1.findViewById(R.id.tv_confirm).setOnClickListener(v -> builder1.dismiss());
        view1.findViewById(R.id.tv_cancel).setOnClickListener(v -> cancelUnbindDialog(builder1, v));
    }

    public final void showAddAdminConfirmDialog(String phone) {
        // Builds the message view in code, centered in its frame, with the regular font and no
        // font padding; the positive button sends the add request.
        View view1 = new TextView(this);
        ((TextView) view1).setText("是否确定新增该管理员？");
        ((TextView) view1).setTextColor(Color.parseColor("#474747"));
        ((TextView) view1).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        ((TextView) view1).setLayoutParams(params);
        Typeface typeface = ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular);
        ((TextView) view1).setTypeface(typeface);
        ((TextView) view1).setIncludeFontPadding(false);
        DialogUtils.showConfirmDialog(this, view1, "取消", "确定", getResources().getColor(R.color.colorAccent), v -> submitAddAdmin(phone, v));
    }


    public final void pickContactOrRequestPermission() {
        // When the permission is already held the picker opens directly; otherwise an explanation
        // dialog comes first and its button starts the runtime request.
        if (PermissionUtils.isGranted(Manifest.permission.READ_CONTACTS)) {
            Intent intent1 = new Intent(Intent.ACTION_PICK);
            intent1.setType("vnd.android.cursor.dir/contact");
            startActivityForResult(intent1, 0);
        } else {
            DialogUtils.showTextSingleButtonDialog(this, "通讯录权限。为了免去您输入手机号码，App需要获取通讯录权限。您也可以自行输入手机号码", "好的", getResources().getColor(R.color.colorAccent), v -> onContactPermissionRetry(v));
        }
    }

    private void onContactPermissionRetry(View view) {
        requestContactPermissionAndPick();
    }

    public final void showDeleteAdminDialog() {
        // The confirm button of this dialog runs deleteAdmin, which sends what code 2 for
        // adminData's id.
        View view = new TextView(this);
        ((TextView) view).setText("删除后，该管理员将不再管理该设备");
        ((TextView) view).setTextColor(Color.parseColor("#474747"));
        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        ((TextView) view).setLayoutParams(params);
        Typeface typeface = ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular);
        ((TextView) view).setTypeface(typeface);
        ((TextView) view).setIncludeFontPadding(false);
        DialogUtils.showCustomButtonsDialog(this, view, "是否确定删除？", "取消", "删除", v -> deleteAdmin(v));
    }

    public final void showRemoteUnlockDialog() {
        View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_remote_unlock, null);
        TextView textView = (TextView) view1.findViewById(R.id.tv_content);
        TextView btnOk = (TextView) view1.findViewById(R.id.tv_ok);
        btnOk.setText("好的");
        // The orange span covers indices 7 to 9, the bracketed key text, since the end index 10 is
        // exclusive.
        SpannableString spannableString = new SpannableString("请双击门锁面板【#】键，等待\n数据同步完成即可");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F79554")), 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // Not cancelable, so the user leaves only through the OK button, which closes this screen
        // as well.
        AlertDialog builder1 = new AlertDialog.Builder(this).setCancelable(false).setView(view1).create();
        builder1.getWindow().setWindowAnimations(R.style.RemoteUnlockAnimation);
        builder1.show();
        Window window = builder1.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        // The window is pinned to the bottom at full width so the layout shows as a bottom sheet
        // with the RemoteUnlockAnimation style.
        if (params != null) {
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            builder1.getWindow().setAttributes(params);
        }
        btnOk.setOnClickListener(v -> confirmRemoteUnlock(builder1, v));
    }


    @Override
    public void initData(@Nullable Bundle bundle) {


        addMode = getIntent().getBooleanExtra("add", true);
        // Type defaults to 1, the admin flow; only type 2 reads merchant_id and gets the "next
        // step" button text.
        int type = getIntent().getIntExtra("type", 1);
        //type = 1管理员 type = 2商户
        if (type == 2) {
            merchantId = getIntent().getLongExtra("merchant_id", 0);
        }
        adminData = getIntent().getParcelableExtra("data");
        deviceDetail = getIntent().getParcelableExtra("device_detail");
        // What code 5 comes back to updatePermissionVisibility, so rows hide only after that
        // response arrives.
        presenter.getAccountPermission(Message.obtain(ManageAdminActivity.this, 5, deviceDetail.getId()));
        if (type == 1) {
            //没有网络功能的设备需要隐藏远程开锁
            if (deviceDetail.getDevice_model().getNb() == 0) {
                mFlRemote.setVisibility(View.GONE);
            }
            //编辑管理员,手机号无法编辑
            if (!addMode) {
                // Shows the stored mobile in the same 3-4-4 spaced form the watcher produces; the
                // substring calls need at least 11 characters.
                String phone = adminData.getMobile().substring(0, 3) + " " + adminData.getMobile().substring(3, 7) + " " + adminData.getMobile().substring(7, 11);
                mEtPhone.setText(phone);
                mEtPhone.setTextSize(30);
                // The field is disabled because the phone of an existing admin cannot change; only
                // the checkboxes can.
                mEtPhone.setEnabled(false);
                mCheckBoxFingerprint.setChecked(adminData.getPermissions().getFinger() == 1);
                mCheckBoxPwd.setChecked(adminData.getPermissions().getPassword() == 1);
                mCheckBoxIC.setChecked(adminData.getPermissions().getIc_card() == 1);
                mCheckBoxUnbind.setChecked(adminData.getPermissions().getUnbind() == 1);
                mCheckBoxEditName.setChecked(adminData.getPermissions().getUpdate_title() == 1);
                mCheckBoxRecord.setChecked(adminData.getPermissions().getUnlock_log() == 1);
                mCheckBoxID.setChecked(adminData.getPermissions().getId_card() == 1);
                mCheckAccountManage.setChecked(adminData.getPermissions().getAccount_manage() == 1);
                //更新UI
                mTvManage.setText("管理员");
                mTvMenu.setVisibility(View.VISIBLE);
                mTvMenu.setText("删除");
                // In edit mode the top menu becomes a delete action that opens the delete
                // confirmation dialog.
                mTvMenu.setOnClickListener(v -> onDeleteAdminClick(v));
                mTvEditAdd.setText("确定");
                mIvContact.setVisibility(View.GONE);
            }
        } else {
            mTvEditAdd.setText("下一步");
        }


        mCheckBoxFingerprint.setOnCheckedChangeListener((buttonView, isChecked) -> {

        });
        mCheckBoxIC.setOnCheckedChangeListener((buttonView, isChecked) -> {

        });

        mCheckBoxPwd.setOnCheckedChangeListener((buttonView, isChecked) -> {

        });
        mCheckBoxUnbind.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onUnbindChecked(buttonView, isChecked);
        });

        mTvEditAdd.setOnClickListener(v -> {
            // The type is captured here so onSubmitClick can branch between the merchant flow and
            // the admin add or edit paths.
            onSubmitClick(type, v);
        });

        mIvContact.setOnClickListener(v -> {
            onContactClick(v);
        });

        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //按 3-4-4 格式在手机号中插入空格
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the text with spaces only at positions 3 and 8, dropping other spaces;
                // calling setText fires this method again, and the second pass finds the text
                // unchanged and stops.
                if (s == null || s.length() == 0) return;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    // A space at source index 3 or 8 is kept; any other space is dropped, so
                    // pasted or moved spaces are normalized.
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        // When the builder reaches length 4 or 9 and its last char is a digit, a
                        // space goes before that digit; typing the 4th digit of "1381" yields "138
                        // 1".
                        if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                if (!sb.toString().equals(s.toString())) {
                    // Cursor placement, traced: typing "1" into "138" gives start 3, before 0 and
                    // a space at sb index 3, so index goes 4 to 5, right after "138 1"; deleting
                    // moves it back by one instead.
                    int index = start + 1;
                    if (start < sb.length() && sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                            mEtPhone.setText(sb.subSequence(0, sb.length() - 1));
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                    mEtPhone.setText(sb.toString());
                    // Math.min keeps the cursor within the rebuilt text when it is shorter than
                    // the index.
                    mEtPhone.setSelection(Math.min(index, sb.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text uses the bold font, which shows the hint, and any entry switches to
                // the digit font.
                if (s.length() != 0) {
                    mEtPhone.setTypeface(ResourcesCompat.getFont(ManageAdminActivity.this, R.font.bebas));
                } else {
                    mEtPhone.setTypeface(ResourcesCompat.getFont(ManageAdminActivity.this, R.font.sourcehansanscn_bold));
                }
                // Length 13 is a full "xxx xxxx xxxx" number, 11 digits plus two spaces, so the
                // keyboard is hidden then.
                if (s.length() == 13) {
                    KeyboardUtils.hideSoftInput(ManageAdminActivity.this);
                }
            }
        });
    }

    /**
     * Built when the user chose never ask again, so the only option left is the button that opens
     * this app's settings page.
     */
    public final void buildContactPermissionDialog() {
        View view = new TextView(this);
        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ((TextView) view).setText("请给予联系人权限");
        ((TextView) view).setTextColor(Color.parseColor("#474747"));
        Typeface typeface = ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular);
        ((TextView) view).setTypeface(typeface);
        ((TextView) view).setIncludeFontPadding(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        ((TextView) view).setLayoutParams(params);


        DialogUtils.showSingleButtonDialog(this, view, "前往设置", getResources().getColor(R.color.colorAccent), v -> openAppSettings(v));

    }

    @Override
    public void showMessage(@NonNull String message) {

    }


    @Override
    public void handleEvent(@NonNull Message message) {
        // What codes 0, 1, 2 and 5 match those passed to the presenter in submitAddAdmin,
        // onSubmitClick, deleteAdmin and initData; -1 and 6 carry an error text, and 6 also closes
        // the screen.
        switch (message.what) {

            case -1:
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) message.obj);
                break;
            case 0:
                ToastUtils2.show("新增成功");
                // RESULT_OK tells the caller to refresh; the same holds for edit and delete
                // success below.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case 1:
                ToastUtils2.show("修改成功");
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case 2:
                ToastUtils2.show("删除成功");
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case 3:
                ToastUtils2.show("删除失败");
                break;
            case 4:
                // Delete commands arrive here; devices with nb equal to 1 offer a choice between
                // deleting over Bluetooth and the remote unlock dialog, others go straight to the
                // Bluetooth check.
                deleteCommands = (ArrayList<String>) message.obj;
                if (deviceDetail.getDevice_model().getNb() == 1) {
                    DialogUtils.showDeleteModeDialog(this, v -> onDeleteKeyClick(v), v -> onRemoteUnlockClick(v));
                } else {
                    checkBluetoothAndDelete();
                }
                break;
            case 5:
                updatePermissionVisibility((AccountPermissionResponse.DataBean) message.obj);
                break;
            case 6:
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) message.obj);
                finish();
                break;
        }
    }


    /**
     * deleteCommands is filled by case 4 of handleEvent before any path reaches this method. "type" 3 and
     * the admin id are passed along with the device mac.
     */
    public final void openDeleteKeyActivity() {
        // Request code 1 makes onActivityResult pass RESULT_OK on and close this screen when the
        // delete screen succeeds.
        Intent intent = new Intent(this, DeleteKeyActivity.class);
        intent.putExtra("mac", deviceDetail.getMac());
        intent.putStringArrayListExtra("delete_cmd", deleteCommands);
        intent.putExtra("type", 3);
        intent.putExtra("id", adminData.getId());
        startActivityForResult(intent, 1);
    }


    public final String readPhoneFromContact(Uri contactData) {
        String phoneNumber = null;
        ContentResolver cr = getContentResolver();
        // Looks up the picked contact's _ID, then takes the first row of the phone table for that
        // contact id.
        Cursor cursor = cr.query(contactData, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            String contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contact_id, null, null);
            if (phone != null) {
                if (phone.moveToFirst()) {
                    phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phone.close();
            }
            cursor.close();
            // Cleans the number for validation: "+86 138-1234-5678" becomes "13812345678" once the
            // "+86" prefix, spaces and hyphens are removed. The result is null when the phone
            // cursor is null or has no rows.
            if (phoneNumber != null) {
                if (phoneNumber.startsWith("+86")) {
                    phoneNumber = phoneNumber.substring(3);
                }
            }

            if (!TextUtils.isEmpty(phoneNumber)) {
                phoneNumber = phoneNumber.replace(" ", "");
            }
            if (!TextUtils.isEmpty(phoneNumber)) {
                phoneNumber = phoneNumber.replaceAll("-", "");
            }
        }
        return phoneNumber;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled picker, prompt or child screen leaves
        // this screen as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (data != null) {
                        Uri contactData = data.getData();
                        String phone = readPhoneFromContact(contactData);
                        if (phone == null || !LocationUtils.isPhoneNumber(phone)) {
                            ToastUtils2.show("手机号码不正确");
                        } else {
                            // The picked number is shown 3-4-4 spaced like typed input; setText
                            // also runs the watcher, which finds it already formatted.
                            String phone1 = phone.replaceAll(" ", "");
                            phone = phone1.substring(0, 3) + " " + phone1.substring(3, 7) + " " + phone1.substring(7, 11);
                            mEtPhone.setText(phone);
                        }
                    }
                    break;
                case 1:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case 2:
                    // The enable prompt can return OK and Bluetooth still be off when checked, so
                    // the state is read again before opening the delete screen.
                    if (com.clj.fastble.BleManager.getInstance().isBlueEnable()) {
                        openDeleteKeyActivity();
                    }
                    break;
                case 3:

                    // The merchant screen has finished the flow, so this screen closes too,
                    // without setting a result of its own.
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set in onResume from addMode, which initData sets from the "add" extra.
        mTvTitle.setText(addMode ? "新增管理员" : "编辑管理员");
    }
}
