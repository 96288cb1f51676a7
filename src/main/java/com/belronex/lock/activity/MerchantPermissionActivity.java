/*
 * Lets the signed-in admin add a manager to a merchant by phone number, or edit an existing one,
 * and choose the manager's level and permission checkboxes. initData reads the intent extras,
 * inflates the permission panel from its ViewStub and hides the options the admin may not grant.
 * In add mode the level defaults come back through handleEvent and fill the boxes once a level is
 * picked. The confirm button then sends an add request through the presenter. In edit mode it
 * instead passes the chosen permissions on to DeviceForMerchantManagerActivity and finishes with
 * RESULT_OK when that screen does.
 */
package com.belronex.lock.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.LocationUtils;
import app.common.ToastUtils2;

import com.blankj.utilcode.util.KeyboardUtils;
import com.belronex.lock.R;
import com.belronex.lock.model.ManagerPickerData;
import com.belronex.lock.model.entity.request.AddMerchantManager;
import com.belronex.lock.model.entity.response.AllMerchantResponse;
import com.belronex.lock.model.entity.response.DefaultManagerConfigResponse;
import com.belronex.lock.model.entity.response.MerchantManagerResponse;
import com.belronex.lock.presenter.MerchantPresenter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.PermissionUtil;
import me.jessyan.art.mvp.IView;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class MerchantPermissionActivity extends BaseMvpActivity<MerchantPresenter> implements IView {

    /**
     * Views bound from the activity layout. The permission panel widgets declared further down
     * live in the ViewStub layout and are looked up by hand in initPermissionViews.
     */
    @BindView(R.id.iv_back)
    public ImageView mIvBack;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.tv_menu)
    public TextView mTvMenu;
    @BindView(R.id.et_phone)
    public EditText mEtPhone;
    @BindView(R.id.iv_contact)
    public ImageView mIvContact;
    @BindView(R.id.cb_fingerprint)
    public AppCompatCheckBox mCheckBoxFingerprint;
    @BindView(R.id.fl_pwd)
    public FrameLayout mFlPwd;
    @BindView(R.id.cb_pwd)
    public AppCompatCheckBox mCheckBoxPwd;
    @BindView(R.id.cb_ic)
    public AppCompatCheckBox mCheckBoxIC;
    @BindView(R.id.fl_remote)
    public FrameLayout mFlRemote;
    @BindView(R.id.cb_remote)
    public AppCompatCheckBox mCheckBoxRemote;
    @BindView(R.id.fl_id)
    public FrameLayout mFlId;
    @BindView(R.id.cb_id_card)
    public AppCompatCheckBox mCheckBoxID;
    @BindView(R.id.fl_unbind)
    public FrameLayout mFlUnbind;
    @BindView(R.id.cb_unbind)
    public AppCompatCheckBox mCheckBoxUnbind;
    @BindView(R.id.fl_ic)
    public FrameLayout mFlIc;
    @BindView(R.id.fl_record)
    public FrameLayout mFlRecord;
    @BindView(R.id.cb_record)
    public AppCompatCheckBox mCheckBoxRecord;
    @BindView(R.id.tv_edit_add)
    public TextView mTvEditAdd;
    @BindView(R.id.view_merchant_permission)
    public ViewStub mViewMerchantPermission;
    @BindView(R.id.tv_manage_device)
    public TextView mTvManage;
    @BindView(R.id.fl_edit_name)
    public FrameLayout mFlEditName;
    @BindView(R.id.cb_edit_device_name)
    public AppCompatCheckBox mCheckBoxEditName;
    @BindView(R.id.fl_account_manage)
    public FrameLayout mFlAccountManage;

    /**
     * Set only by initPermissionViews. They stay null until the stub is inflated, so any method
     * that touches them must run after it.
     */
    public AppCompatCheckBox checkBoxMerchantDevice;
    public AppCompatCheckBox checkBoxModifyMerchantMessage;
    public AppCompatCheckBox checkBoxCommon;
    public FrameLayout flModifyMerchantMessage;
    public FrameLayout flManager;
    public FrameLayout flDeviceManage;
    public FrameLayout flCommon;
    public TextView tvAdminTitle;
    /**
     * Three parallel arrays: index i pairs a level name and icon with type levelTypes[i]. Type 2
     * is level A, 3 is B and 4 is C.
     */
    public static final String[] managerLevelNames = {"A级管理员", "B级管理员", "C级管理员"};
    public static final Integer[] managerLevelIcons = {R.drawable.ic_manager_a, R.drawable.ic_manager_b, R.drawable.ic_manager_c};
    /**
     * Level type of the manager being added or edited. 0 means no level chosen yet, and the
     * confirm button refuses to continue while it is 0.
     */
    public int selectedType = 0;
    public Integer[] levelTypes = {2, 3, 4};

    public TextView tvManager;
    /**
     * Default permission sets per level, stored by handleEvent case 1. Null until that reply
     * arrives, and never loaded in edit mode.
     */
    public List<DefaultManagerConfigResponse.DataBean> ms;


    @Nullable
    @Override
    public MerchantPresenter createPresenter() {
        // The presenter is built from the app component and reports its results back through
        // handleEvent.
        return new MerchantPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_manage_admin;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The "add" extra defaults to true, so a missing extra opens the screen in add mode. The
        // merchant id defaults to 0.
        boolean isAdd = getIntent().getBooleanExtra("add", true);
        long merchantId = getIntent().getLongExtra("merchant_id", 0);
        // Event code 1 routes the default-config reply to handleEvent, which stores it in ms.
        if (isAdd)
            presenter.fetchDefaultManagerConfig(Message.obtain(this, 1, merchantId));
        String name = getIntent().getStringExtra("merchant_name");
        mTvManage.setText(name);
        mFlAccountManage.setVisibility(View.GONE);
        MerchantManagerResponse.DataBean manager = getIntent().getParcelableExtra("manager");
        AllMerchantResponse.DataBean.LeaseBusinessAdminBean admin = getIntent().getParcelableExtra("admin");
        // The stub must be inflated before applyPermissionVisibility and applyManagerPermissions,
        // because both read the panel fields that are assigned here.
        initPermissionViews();
        applyPermissionVisibility(admin);
        //手机号输入框变化监听
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Rebuilds the text as ddd-dddd-dddd. Dashes are kept only at indexes 3 and 8. When a
            // digit makes the builder 4 or 9 chars long, a dash is inserted before it. Example:
            // typing "1384" gives "138" then "1384", and the insert turns that into "138-4".
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() != 0) {
                    //手机号格式化
                    StringBuilder builder = new StringBuilder();
                    for (int j = 0; j < s.length(); j++) {
                        if (j == 3 || j == 8) {
                            if (s.charAt(j) == '-') {
                                builder.append(s.charAt(j));
                            } else {
                                builder.append(s.charAt(j));
                                if ((builder.length() == 4 || builder.length() == 9) && builder.charAt(builder.length() - 1) != '-') {
                                    builder.insert(builder.length() - 1, '-');
                                }
                            }
                        } else if (s.charAt(j) != '-') {
                            builder.append(s.charAt(j));
                            if ((builder.length() == 4 || builder.length() == 9) && builder.charAt(builder.length() - 1) != '-') {
                                builder.insert(builder.length() - 1, '-');
                            }
                        }
                    }
                    // Only rewrite when formatting changed the text. setText fires this watcher
                    // again, but the text is then already formatted, so builder equals s and the
                    // recursion stops.
                    if (!builder.toString().equals(s.toString())) {
                        // The cursor goes after the edited char. If a dash now sits at that
                        // position, an insert (before == 0) skips past it and a delete steps back
                        // one. Deleting a plain char also steps back one.
                        int index = start + 1;
                        if (start < builder.length() && builder.charAt(start) == '-') {
                            if (before == 0) {
                                index++;
                            } else {
                                mEtPhone.setText(builder.subSequence(0, builder.length() - 1));
                                index--;
                            }
                        } else {
                            if (before == 1) {
                                index--;
                            }
                        }
                        mEtPhone.setText(builder.toString());
                        // Clamped so the cursor never goes past the end of the rebuilt text.
                        mEtPhone.setSelection(Math.min(index, builder.length()));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field uses one font for its hint and a filled one uses another for the
                // digits.
                if (s.length() == 0) {
                    mEtPhone.setTypeface(ResourcesCompat.getFont(MerchantPermissionActivity.this, R.font.sourcehansanscn_bold));
                } else {
                    mEtPhone.setTypeface(ResourcesCompat.getFont(MerchantPermissionActivity.this, R.font.bebas));
                }

                // 13 chars means 11 digits plus the two inserted dashes, so the number is complete
                // and the keyboard is hidden.
                if (s.length() == 11 + 2) {
                    KeyboardUtils.hideSoftInput(MerchantPermissionActivity.this);
                }
            }
        });

        //帐号编辑模式
        if (!isAdd) {
            // Edit mode: the level comes from the existing manager, the menu becomes a delete
            // action, and the phone is locked with the contact picker hidden.
            selectedType = manager.getType();
            mTvEditAdd.setText("下一步");
            mTvMenu.setText("删除");
            mTvMenu.setVisibility(View.VISIBLE);
            mTvMenu.setCompoundDrawablePadding(SizeUtils.dp2px(5));
            mTvMenu.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
            mTvMenu.setTextSize(12);
            mTvMenu.setTextColor(0xFF565B6D);
            mTvMenu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_merchant_manager, 0, 0, 0);
            mTvMenu.setOnClickListener(v -> {
                showDeleteManagerDialog(manager.getId());
            });
            mEtPhone.setEnabled(false);
            mIvContact.setVisibility(View.GONE);
            mEtPhone.setText(manager.getMobile());
            // This runs before the unbind listener is attached further down, so pre-checking
            // unbind here does not pop the confirmation dialog.
            applyManagerPermissions(manager);
        }

        //打开手机通讯录
        mIvContact.setOnClickListener(v -> openContacts());
        //添加管理员 or 下一步
        mTvEditAdd.setOnClickListener(v -> {
            // The formatter's dashes are stripped before validation. Example: "138-1234-5678"
            // becomes "13812345678", 11 digits.
            String phone = mEtPhone.getText().toString().replaceAll("-", "");
            if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                ToastUtils2.show("请输入手机号");
                return;
            }
            if (!LocationUtils.isPhoneNumber(phone)) {
                ToastUtils2.show("请输入正确的手机号");
                return;
            }
            if (selectedType == 0) {
                ToastUtils2.show("请选择管理员级别");
                return;
            }
            //添加新管理员
            if (isAdd) {
                confirmAddManager(phone, merchantId);
            } else {
                //跳转到管理员管理设备页面
                Intent iMerchantDevice = new Intent(MerchantPermissionActivity.this, DeviceForMerchantManagerActivity.class);
                // The formatted number, dashes included, is passed on. The current checkbox states
                // travel as a PermissionBean of 1/0 flags.
                iMerchantDevice.putExtra("phone", mEtPhone.getText().toString());
                iMerchantDevice.putExtra("manager_id", manager.getId());
                iMerchantDevice.putExtra("type", selectedType);
                MerchantManagerResponse.DataBean.PermissionBean bean = new MerchantManagerResponse.DataBean.PermissionBean();
                bean.setUpdate_info(checkBoxModifyMerchantMessage.isChecked() ? 1 : 0);
                bean.setDevice_manage(checkBoxMerchantDevice.isChecked() ? 1 : 0);
                bean.setUpdate_setting(checkBoxCommon.isChecked() ? 1 : 0);
                bean.setFinger(mCheckBoxFingerprint.isChecked() ? 1 : 0);
                bean.setPassword(mCheckBoxPwd.isChecked() ? 1 : 0);
                bean.setIc_card(mCheckBoxIC.isChecked() ? 1 : 0);
                bean.setId_card(mCheckBoxID.isChecked() ? 1 : 0);
                bean.setUnbind(mCheckBoxUnbind.isChecked() ? 1 : 0);
                bean.setUpdate_title(mCheckBoxEditName.isChecked() ? 1 : 0);
                bean.setUnlock_log(mCheckBoxRecord.isChecked() ? 1 : 0);
                iMerchantDevice.putExtra("permission_state", bean);
                // Request code 0. onActivityResult closes this screen as well when the next screen
                // returns RESULT_OK.
                startActivityForResult(iMerchantDevice, 0);
            }
        });
        //勾选解绑权限时弹出提示
        mCheckBoxUnbind.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only checking the box triggers the dialog. setChecked fires the listener only when
            // the state actually changes, so applyDefaultConfig checking unbind can also pop the
            // dialog.
            if (isChecked) {
                showUnbindConfirmDialog();
            }
        });

        flManager.setOnClickListener(v -> {
            // The levels offered depend on the signed-in admin's own type. See
            // showManagerLevelPicker.
            showManagerLevelPicker(admin.getType());
        });
    }

    /**
     * Asks for READ_CONTACTS through RxPermissions. "Never ask again" leads to the settings
     * dialog, a plain denial shows a toast, and a grant opens the contact picker with request code
     * 1.
     */
    public final void requestContactPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        PermissionUtil.requestPermission(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(@NonNull List<String> names) {
                showContactPermissionDialog();
            }

            @Override
            public void onRequestPermissionFailure(@NonNull List<String> names) {
                ToastUtils2.show("请给予联系人权限");
            }

            @Override
            public void onRequestPermissionSuccess() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("vnd.android.cursor.dir/contact");
                startActivityForResult(intent, 1);
            }
        }, rxPermissions, ArtUtils.obtainAppComponentFromContext(this).rxErrorHandler(), Manifest.permission.READ_CONTACTS);
    }

    public final void openContacts() {
        // With the permission already granted the picker opens at once. Otherwise an explanation
        // dialog is shown first, and its button starts the runtime request.
        if (PermissionUtils.isGranted(Manifest.permission.READ_CONTACTS)) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("vnd.android.cursor.dir/contact");
            startActivityForResult(intent, 1);
        } else {
            DialogUtils.showTextSingleButtonDialog(MerchantPermissionActivity.this,
                    "通讯录权限。为了免去您输入手机号码，App需要获取通讯录权限。您也可以自行输入手机号码",
                    "好的",
                    getResources().getColor(R.color.colorAccent),
                    v12 -> requestContactPermission());
        }
    }

    //权限被永久拒绝时引导前往设置
    public final void showContactPermissionDialog() {
        // Builds a centered text view as the dialog body. The button opens this app's system
        // details page so the user can grant the permission there.
        TextView content = new TextView(this);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        content.setText("请给予联系人权限");
        content.setTextColor(Color.parseColor("#474747"));
        content.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        content.setIncludeFontPadding(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        content.setLayoutParams(params);
        DialogUtils.showSingleButtonDialog(this, content, "前往设置", getResources().getColor(R.color.colorAccent), v -> {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");

            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        });
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        // Event codes match the values passed to Message.obtain: 0 is add, 1 is default config and 2 is
        // delete. -1 carries an error text in message.obj.
        switch (message.what) {
            case 0: {
                ToastUtils2.show("添加成功");
                setResult(RESULT_OK);
                finish();
                break;
            }
            case 1: {
                // Unchecked cast; the presenter's reply for code 1 is taken as a list of per-level
                // defaults, used later by applyDefaultConfig.
                ms = (List<DefaultManagerConfigResponse.DataBean>) message.obj;
                break;
            }
            case 2: {
                ToastUtils2.show("删除成功");
                setResult(RESULT_OK);
                finish();
                break;
            }
            case -1: {
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) message.obj);
                break;
            }
        }
    }

    @Override
    public void showMessage(@NonNull String s) {

    }

    /**
     * Code 0 is the device-permission screen, and code 1 is the contact picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                //finish当前页面返回刷新
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == 1) {
                // A picker result can arrive without data, and then nothing is changed.
                if (data == null) {
                    return;
                }
                Uri contactUri = data.getData();
                String phone = getPhoneFromContact(contactUri);
                // Setting the text runs the phone watcher, so a valid 11-digit number shows up
                // formatted with dashes.
                if (phone != null && LocationUtils.isPhoneNumber(phone))
                    mEtPhone.setText(phone);
                else
                    ToastUtils2.show("手机号码不正确");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so that the edit title is applied after the layout is ready.
        boolean isAdd = getIntent().getBooleanExtra("add", true);
        if (!isAdd) {
            mTvTitle.setText("编辑管理员");
        }
    }

    /**
     * 获取通过选择返回的联系人手机号。
     *
     * @return 手机号码
     */
    public final String getPhoneFromContact(Uri contactUri) {
        // Reads the picked contact's id, queries the phone table for rows with that CONTACT_ID and
        // takes the first number. Both cursors are closed after use.
        ContentResolver cr = getContentResolver();
        String phone = null;
        Cursor cursor = cr.query(contactUri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            Cursor numberCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
            if (numberCursor != null) {
                // 联系人没有手机号时游标为空
                if (numberCursor.moveToFirst()) {
                    phone = numberCursor.getString(numberCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                numberCursor.close();
            }
            cursor.close();
        }
        // Normalises the number: "+86 138 1234-5678" loses the prefix, then all whitespace, then
        // dashes, giving "13812345678". A contact with no number returns null.
        if (phone != null && phone.startsWith("+86")) {
            phone = phone.substring(3);
        }
        if (!TextUtils.isEmpty(phone))
            phone = phone.replaceAll("\\s*", "");
        if (!TextUtils.isEmpty(phone))
            phone = phone.replaceAll("-", "");
        return phone;
    }

    public final void initPermissionViews() {
        // ViewStub.inflate can run only once, so this method must not be called a second time for
        // the same activity.
        View content = mViewMerchantPermission.inflate();
        checkBoxCommon = content.findViewById(R.id.cb_common);
        checkBoxMerchantDevice = content.findViewById(R.id.cb_merchant_device);
        checkBoxModifyMerchantMessage = content.findViewById(R.id.cb_modify_merchant_message);
        flModifyMerchantMessage = content.findViewById(R.id.fl_modify_merchant_message);
        flManager = content.findViewById(R.id.fl_manager);
        flDeviceManage = content.findViewById(R.id.fl_device_manage);
        flCommon = content.findViewById(R.id.fl_common);
        tvManager = content.findViewById(R.id.tv_manager);
        tvAdminTitle = content.findViewById(R.id.tv_title);
        // Tapping the panel's title opens the read-only permission explanation dialog.
        tvAdminTitle.setOnClickListener(v -> {
            showPermissionDetailDialog();
        });
    }

    /**
     * 管理员详细权限配置
     */
    public final void applyManagerPermissions(MerchantManagerResponse.DataBean manager) {
        // Each flag equal to 1 checks its box. Any other value leaves the box unchecked.
        checkBoxModifyMerchantMessage.setChecked(manager.getPermissions().getUpdate_info() == 1);
        checkBoxMerchantDevice.setChecked(manager.getPermissions().getDevice_manage() == 1);
        checkBoxCommon.setChecked(manager.getPermissions().getUpdate_setting() == 1);
        mCheckBoxEditName.setChecked(manager.getDevice_permissions().getUpdate_title() == 1);
        mCheckBoxUnbind.setChecked(manager.getDevice_permissions().getUnbind() == 1);
        mCheckBoxFingerprint.setChecked(manager.getDevice_permissions().getFinger() == 1);
        mCheckBoxPwd.setChecked(manager.getDevice_permissions().getPassword() == 1);
        mCheckBoxIC.setChecked(manager.getDevice_permissions().getIc_card() == 1);
        mCheckBoxID.setChecked(manager.getDevice_permissions().getId_card() == 1);
        mCheckBoxRecord.setChecked(manager.getDevice_permissions().getUnlock_log() == 1);
        // Picks the level label and icon. Type 0 shows only the arrow and returns. Example: type 3
        // gets the B icon plus the arrow. Type 2 gets the A icon with no arrow, and an unlisted
        // type keeps the text and uses icon 0.
        Integer rIcon = 0;
        switch (selectedType) {
            case 0:
                tvManager.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right_light_gray, 0);
                return;
            case 2:
                rIcon = managerLevelIcons[0];
                tvManager.setText(managerLevelNames[0]);
                break;
            case 3:
                rIcon = managerLevelIcons[1];
                tvManager.setText(managerLevelNames[1]);
                break;
            case 4:
                rIcon = managerLevelIcons[2];
                tvManager.setText(managerLevelNames[2]);
                break;
        }
        if (selectedType > 2)
            tvManager.setCompoundDrawablesWithIntrinsicBounds(rIcon, 0, R.drawable.ic_arrow_right_light_gray, 0);
        else
            tvManager.setCompoundDrawablesWithIntrinsicBounds(rIcon, 0, 0, 0);
    }

    /**
     * 根据当前管理员的权限隐藏不可配置的项
     */
    public final void applyPermissionVisibility(AllMerchantResponse.DataBean.LeaseBusinessAdminBean admin) {
        // Hides every option whose flag is 0 for the signed-in admin, so a manager can never be
        // shown a permission the admin lacks.
        AllMerchantResponse.DataBean.LeaseBusinessAdminBean.PermissionBean permission = admin.getPermission();
        AllMerchantResponse.DataBean.LeaseBusinessAdminBean.DevicePermissionsBean devicePermissions =
                admin.getDevice_permissions();
        if (permission.getDevice_manage() == 0) {
            flDeviceManage.setVisibility(View.GONE);
        }
        if (permission.getUpdate_info() == 0) {
            flModifyMerchantMessage.setVisibility(View.GONE);
        }
        // Type 4 (level C) is the lowest level and has nothing below it to assign, so the level
        // row is hidden.
        if (admin.getType() == 4) {
            flManager.setVisibility(View.GONE);
        }
        //没有设备管理权限和修改商家信息权限且为C级管理员时，隐藏商家管理员的标题
        if (permission.getDevice_manage() == 0 &&
                permission.getUpdate_info() == 0 &&
                admin.getType() == 4) {
            tvAdminTitle.setVisibility(View.GONE);
        }
        if (permission.getUpdate_setting() == 0) {
            flCommon.setVisibility(View.GONE);
        }
        // The fingerprint checkbox itself is hidden, while the other options hide their
        // surrounding frame.
        if (devicePermissions.getFinger() == 0) {
            mCheckBoxFingerprint.setVisibility(View.GONE);
        }
        if (devicePermissions.getIc_card() == 0) {
            mFlIc.setVisibility(View.GONE);
        }
        if (devicePermissions.getId_card() == 0) {
            mFlId.setVisibility(View.GONE);
        }
        if (devicePermissions.getPassword() == 0) {
            mFlPwd.setVisibility(View.GONE);
        }
        if (devicePermissions.getUnlock_log() == 0) {
            mFlRecord.setVisibility(View.GONE);
        }
        if (devicePermissions.getUnbind() == 0) {
            mFlUnbind.setVisibility(View.GONE);
        }
        if (devicePermissions.getUpdate_title() == 0) {
            mFlEditName.setVisibility(View.GONE);
        }
    }

    public final void applyDefaultConfig(int type) {
        // Nothing happens until the defaults have arrived, which is never in edit mode, or when
        // they are empty.
        if (ms == null || ms.isEmpty()) {
            return;
        }
        // Only the first entry whose type matches is applied. If no entry matches, the boxes stay
        // as they are.
        for (DefaultManagerConfigResponse.DataBean item : ms) {
            if (item.getType() != type) continue;
            checkBoxModifyMerchantMessage.setChecked(item.getPermissions().getUpdate_info() == 1);
            checkBoxCommon.setChecked(item.getPermissions().getUpdate_setting() == 1);
            checkBoxMerchantDevice.setChecked(item.getPermissions().getDevice_manage() == 1);
            mCheckBoxIC.setChecked(item.getDevice_permissions().getIc_card() == 1);
            mCheckBoxID.setChecked(item.getDevice_permissions().getId_card() == 1);
            mCheckBoxEditName.setChecked(item.getDevice_permissions().getUpdate_title() == 1);
            mCheckBoxFingerprint.setChecked(item.getDevice_permissions().getFinger() == 1);
            mCheckBoxRecord.setChecked(item.getDevice_permissions().getUnlock_log() == 1);
            mCheckBoxPwd.setChecked(item.getDevice_permissions().getPassword() == 1);
            mCheckBoxUnbind.setChecked(item.getDevice_permissions().getUnbind() == 1);
            break;
        }
    }

    public final void showUnbindConfirmDialog() {
        // Not cancelable, so only the two buttons can close it. The transparent background lets
        // the inflated layout draw its own shape.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_checked_unbind_permission, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 290dp is converted to pixels for the dialog width. dimAmount 0.45 sets how dark the
        // backdrop behind it gets.
        params.width = SizeUtils.dp2px(290);
        params.dimAmount = 0.45f;
        dialog.getWindow().setAttributes(params);
        //确认按钮
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> dialog.dismiss());
        //取消按钮
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            // Cancelling reverts the checkbox. Its listener fires only on checking, so the dialog
            // does not reopen.
            dialog.dismiss();
            mCheckBoxUnbind.setChecked(false);
        });
    }

    public final void showManagerLevelPicker(int managerType) {
        // The lists are filled in parallel, so picker index options1 maps back to an id, a name
        // and an icon.
        List<ManagerPickerData> managerPickerData = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<Integer> icons = new ArrayList<>();
        // Type 1 may assign A, B and C; type 2 may assign B and C; type 3 only C. Any other type
        // yields an empty picker.
        if (managerType == 1) {
            for (int i = 0; i < managerLevelNames.length; i++) {
                managerPickerData.add(new ManagerPickerData(managerLevelNames[i], managerLevelIcons[i]));
                ids.add(levelTypes[i]);
                names.add(managerLevelNames[i]);
                icons.add(managerLevelIcons[i]);
            }
        } else if (managerType == 2) {
            for (int i = 1; i < managerLevelNames.length; i++) {
                managerPickerData.add(new ManagerPickerData(managerLevelNames[i], managerLevelIcons[i]));
                ids.add(levelTypes[i]);
                names.add(managerLevelNames[i]);
                icons.add(managerLevelIcons[i]);
            }
        }
        if (managerType == 3) {
            for (int i = 2; i < managerLevelNames.length; i++) {
                managerPickerData.add(new ManagerPickerData(managerLevelNames[i], managerLevelIcons[i]));
                ids.add(levelTypes[i]);
                names.add(managerLevelNames[i]);
                icons.add(managerLevelIcons[i]);
            }
        }
        OptionsPickerView picker = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            // Choosing a level loads its defaults into the boxes and shows the level's icon
            // without an arrow.
            selectedType = ids.get(options1);
            applyDefaultConfig(selectedType);
            tvManager.setText(names.get(options1));
            tvManager.setCompoundDrawablesWithIntrinsicBounds(icons.get(options1), 0, 0, 0);
        })
                .setCancelColor(0xFF808080)
                .setSubmitColor(getResources().getColor(
                        R.color.colorAccent)
                ).build();
        picker.setPicker(managerPickerData);
        picker.show();
    }

    public final void confirmAddManager(String phone, long merchant) {
        String title;
        // Picks the caption for the "save as default" checkbox from the chosen level, with a
        // generic caption for any other type.
        switch (selectedType) {
            case 2: {
                title = "设置为A级管理员默认配置";
                break;
            }
            case 3: {
                title = "设置B级管理员默认配置";
                break;
            }
            case 4: {
                title = "设置C级管理员默认配置";
                break;
            }
            default:
                title = "设置该级管理员默认配置";
        }
        AddMerchantManager request = new AddMerchantManager();
        // The token comes from the shared preferences key "token". Permissions are sent as 1/0
        // entries in two maps.
        request.setToken(SPUtils.getInstance().getString("token"));
        request.setMobile(phone);
        request.setLease_business_id(merchant);
        request.setType(selectedType);
        // The box states are read now, when the dialog opens, not at confirmation time.
        request.getPermissions().put("device_manage", checkBoxMerchantDevice.isChecked() ? 1 : 0);
        request.getPermissions().put("update_info", checkBoxModifyMerchantMessage.isChecked() ? 1 : 0);
        request.getPermissions().put("update_setting", checkBoxCommon.isChecked() ? 1 : 0);
        request.getDevice_permissions().put("finger", mCheckBoxFingerprint.isChecked() ? 1 : 0);
        request.getDevice_permissions().put("password", mCheckBoxPwd.isChecked() ? 1 : 0);
        request.getDevice_permissions().put("ic_card", mCheckBoxIC.isChecked() ? 1 : 0);
        request.getDevice_permissions().put("id_card", mCheckBoxID.isChecked() ? 1 : 0);
        request.getDevice_permissions().put("update_title", mCheckBoxEditName.isChecked() ? 1 : 0);
        request.getDevice_permissions().put("unbind", mCheckBoxUnbind.isChecked() ? 1 : 0);
        request.getDevice_permissions().put("unlock_log", mCheckBoxRecord.isChecked() ? 1 : 0);
        AppCompatCheckBox compoundButton = new AppCompatCheckBox(this);
        compoundButton.setText(title);
        compoundButton.setButtonDrawable(R.drawable.feature_tick);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        compoundButton.setLayoutParams(layoutParams);
        compoundButton.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        // Toggling the dialog's checkbox sets is_set_default on the request that is already built.
        compoundButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            request.setIs_set_default(isChecked ? 1 : 0);
        });
        DialogUtils.showTitledConfirmDialog(this, compoundButton, "是否确认新增该管理员",
                getResources().getColor(R.color.colorAccent),
                v -> {
                    // Event code 0 makes handleEvent show success, set RESULT_OK and finish.
                    presenter.addMerchantManager(Message.obtain(this, 0, request));
                });
    }

    public final void showDeleteManagerDialog(long manager) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_dissolution_merchant, null);
        // Local views of the inflated dialog layout. They hide the activity's own title field of
        // the same name.
        TextView mTvTitle = contentView.findViewById(R.id.tv_title);
        TextView mTvContent = contentView.findViewById(R.id.tv_content);
        mTvTitle.setText("是否删除商家管理员？");
        mTvContent.setText("删除商家管理员后，该名管理员将不再具商家管理员权限，但可选择是否保留其设备管理员权限");
        DialogUtils.showConfirmDialog(this, contentView, "取消", "确定",
                getResources().getColor(R.color.colorAccent),
                v -> presenter.deleteMerchantManager(Message.obtain(this, 2, manager)));
    }

    public final void showPermissionDetailDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_permission_detail, null);
        // Cancelable, so a back press or an outside tap closes it as well as the close icon. It is
        // sized and dimmed like the unbind dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(contentView)
                .setCancelable(true)
                .create();
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = SizeUtils.dp2px(290);
        params.dimAmount = 0.45f;
        dialog.getWindow().setAttributes(params);
        contentView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dialog.dismiss();
        });
    }
}
