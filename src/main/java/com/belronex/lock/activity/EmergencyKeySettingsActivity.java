/*
 * Lets the user attach an emergency contact (phone number, lock address, house number and an SMS
 * template) to one fingerprint or password key of a lock, or edit or delete an existing one. The
 * intent supplies device_id and an optional emergency_key; when the key is present, its saved
 * details are loaded from the presenter. Picking a key goes through a bottom dialog, a presenter
 * request for keys that are not yet emergency keys, and NotEmergencyKeyActivity. The phone number
 * is typed with automatic spacing or taken from a contact, and the SMS text comes back from
 * EditSMSActivity. Submit validates the form and, after a checkbox confirmation, sends a save or
 * unbind request; presenter replies arrive in handleEvent keyed by the Message code.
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
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.request.SetEmergencyKeyBody;
import com.belronex.lock.model.entity.response.EmergencyKeyDetailResponse;
import com.belronex.lock.model.entity.response.EmergencyKeyResponse;
import com.belronex.lock.model.entity.response.NotEmergencyKeyResponse;
import com.belronex.lock.presenter.MainPresenter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.art.mvp.Message;

/**
 * Acts as the presenter's IView, so every network reply comes back through handleEvent rather than
 * through callbacks.
 */
public class EmergencyKeySettingsActivity extends BaseMvpActivity<MainPresenter>
        implements IView {

    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.ll_add)
    public LinearLayout mLlAdd;
    @BindView(R.id.ll_exits_key)
    public LinearLayout mLlExitsKey;
    @BindView(R.id.iv_key_icon)
    public ImageView mIvKeyIcon;
    @BindView(R.id.tv_key_name)
    public TextView mTvKeyName;
    @BindView(R.id.tv_change)
    public TextView mTvChange;
    @BindView(R.id.tv_menu)
    public TextView mTvMenu;
    @BindView(R.id.et_phone)
    public EditText mEtPhone;
    @BindView(R.id.tv_sms)
    public TextView mTvSms;
    @BindView(R.id.iv_contacts)
    public ImageView mIvContacts;
    @BindView(R.id.et_address)
    public EditText mEtAddress;
    @BindView(R.id.et_house)
    public EditText mEtHouse;
    @BindView(R.id.tv_submit)
    public TextView mTvSubmit;

    /**
     * Key being configured: null until one is passed in or picked, and submit refuses to continue
     * while it is null.
     */
    public EmergencyKeyResponse.EmergencyKey emergencyKey;
    /**
     * Device whose keys are listed; it is 0 when the intent has no device_id extra.
     */
    public long deviceId;

    /**
     * Signaler name and phone come from the loaded details or from EditSMSActivity, and are sent
     * as help_user and help_mobile on save.
     */
    public String signaler;
    public String signalerPhone;

    /**
     * Returns the first phone number of the picked contact, or null if the contact query yields no
     * cursor or the contact has no phone number. A leading "+86" is stripped, so "+8613812345678" becomes "13812345678" and matches
     * the 11-digit check on submit.
     */
    public final String getPhoneFromContact(Uri contactData) {
        ContentResolver cr = getContentResolver();

        // 查询联系人的_id
        String phoneStr = null;
        // The first query reads the picked contact's row only to get its _id, which the second
        // query uses to find the contact's phone rows.
        Cursor cursor = cr.query(contactData, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            String contactsId = cursor.getString(cursor.getColumnIndex("_id"));

            // 根据联系人的_id查询联系人的电话号码
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                    new String[]{String.valueOf(contactsId)}, null);
            if (phone != null) {
                if (phone.moveToFirst()) {
                    phoneStr = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phone.close();
            }
            cursor.close();
            // The prefix is stripped only after both cursors are closed, so a null number still
            // reaches the return as null.
            if (phoneStr != null && phoneStr.startsWith("+86")) {
                phoneStr = phoneStr.substring(3);
            }
            return phoneStr;
        }
        return null;
    }

    /**
     * Password path: asks for keys of type "1" under Message code 2, which handleEvent answers by
     * opening the password list.
     */
    private void verifyByPassword(AlertDialog dialog, View view) {
        dialog.dismiss();
        Map<String, String> map = new HashMap<>();
        // The token is read from the default SPUtils store, the same place the save request reads
        // it from.
        map.put("token", SPUtils.getInstance().getString("token"));
        map.put("device_id", String.valueOf(deviceId));
        map.put("type", "1");
        presenter.getNotEmergencyKey(Message.obtain(this, 2, map));
    }

    /**
     * Fingerprint path: asks for keys of type "0" under code 1, which handleEvent answers by
     * opening the fingerprint list.
     */
    private void verifyByFingerprint(AlertDialog dialog, View view) {
        dialog.dismiss();
        Map<String, String> map = new HashMap<>();
        map.put("token", SPUtils.getInstance().getString("token"));
        map.put("device_id", String.valueOf(deviceId));
        map.put("type", "0");
        presenter.getNotEmergencyKey(Message.obtain(this, 1, map));
    }

    /**
     * i selects the action: 0 saves the form for keyId, 1 unbinds the current key. The Message
     * codes 0 and 4 match the handleEvent branches that close the screen.
     */
    private void onAddKeyConfirmed(AlertDialog dialog, int i, long keyId, View view) {
        dialog.dismiss();
        if (i == 0) {   // 添加联系人或者修改
            // Spaces added by the phone formatter are removed, so "138 1234 5678" is sent as
            // "13812345678".
            String replace = mEtPhone.getText().toString().replaceAll(" ", "");
            SetEmergencyKeyBody body = new SetEmergencyKeyBody();
            body.setToken(SPUtils.getInstance().getString("token"));
            body.setAddress(mEtAddress.getText().toString().trim());
            body.setContacts_mobile(replace);
            // A null help phone is sent as an empty string, while a null help user is passed
            // through unchanged.
            body.setHelp_mobile(signalerPhone == null ? "" : signalerPhone);
            body.setHouse_number(mEtHouse.getText().toString().trim());
            body.setHelp_user(signaler);
            presenter.setEmergencyKey(Message.obtain(this, 0, new Object[]{keyId, body}));
        } else if (i == 1) {   // 删除联系人
            // Uses emergencyKey's id rather than keyId, so it relies on emergencyKey being
            // non-null, as the delete menu only shows then.
            presenter.unbindAlarmKey(Message.obtain(this, 4, emergencyKey.getId()));
        }
    }

    /**
     * Bottom-anchored, full-width chooser between fingerprint and password keys; each choice
     * dismisses the dialog before sending its request.
     */
    public final void showKeyPickDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pick_key, null);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();

        //获取Window
        dialog.getWindow().setWindowAnimations(R.style.RemoteUnlockAnimation);
        dialog.show();
        // Background and attributes are set after show(), once the window has been laid out for
        // the dialog.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        if (attributes != null) {
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(attributes);
        }

        view.findViewById(R.id.tv_fingerprint).setOnClickListener(v ->
                verifyByFingerprint(dialog, v)
        );

        view.findViewById(R.id.tv_pwd).setOnClickListener(v ->
                verifyByPassword(dialog, v)
        );

        view.findViewById(R.id.tv_cancel).setOnClickListener(v ->
                dialog.dismiss()
        );
    }

    /**
     * Non-cancelable confirmation shared by save (i = 0) and delete (i = 1); the same keyId and i
     * are forwarded to onAddKeyConfirmed.
     */
    public final void showAddKeyDialog(long keyId, int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_emergence_key, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .create();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        //设置dialog的宽度
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Fixed width of 290dp converted to pixels, with the area behind dimmed to 45%.
        attributes.width = SizeUtils.dp2px(290);
        attributes.dimAmount = 0.45f;
        dialog.getWindow().setAttributes(attributes);

        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        AppCompatCheckBox checkbox = view.findViewById(R.id.checkbox);
        // Confirm is enabled or disabled each time the checkbox changes, so the action needs the
        // box ticked first.
        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            tvConfirm.setEnabled(isChecked);
        });

        tvConfirm.setOnClickListener(v ->
                onAddKeyConfirmed(dialog, i, keyId, v)
        );

        view.findViewById(R.id.tv_cancel).setOnClickListener(v ->
                dialog.dismiss()
        );
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Edit mode is decided by the emergency_key extra: when present, the change link is hidden
        // and details are requested under code 3.
        deviceId = getIntent().getLongExtra("device_id", 0);
        emergencyKey = getIntent().getParcelableExtra("emergency_key");
        if (emergencyKey != null) {
            mTvChange.setVisibility(View.GONE);
            presenter.getEmergencyKeyDetail(Message.obtain(this, 3, emergencyKey.getId()));
        }
        // The existing-key row is shown only when a key was passed in; a key picked later makes it
        // visible in onActivityResult.
        mLlExitsKey.setVisibility(emergencyKey == null ? View.GONE : View.VISIBLE);
        if (emergencyKey != null) {
            mTvKeyName.setText(emergencyKey.getTitle());
            mIvKeyIcon.setImageResource(
                    emergencyKey.getType() == 0 ?
                            R.drawable.ic_emergency_fingerprint_small :
                            R.drawable.ic_emergency_pwd_small
            );
        }
        mLlAdd.setOnClickListener(v ->
                showKeyPickDialog()
        );

        mTvChange.setOnClickListener(v ->
                showKeyPickDialog()
        );

        // Delete is offered only for a key that already exists; it opens the confirmation with i =
        // 1.
        mTvMenu.setVisibility(emergencyKey == null ? View.GONE : View.VISIBLE);

        mTvMenu.setText("删除");
        mTvMenu.setOnClickListener(v -> {
            showAddKeyDialog(emergencyKey.getId(), 1);
        });

        // Checks run in order: key chosen, phone not empty, exactly 11 digits, address not empty,
        // SMS text present; the first failure shows its message and stops.
        mTvSubmit.setOnClickListener(v -> {
            if (emergencyKey == null) {
                ToastUtils2.show("请选择门锁钥匙");
                return;
            }
            String replace = mEtPhone.getText().toString().replaceAll(" ", "");

            if (TextUtils.isEmpty(replace)) {
                ToastUtils2.show("请输入紧急联系人手机号");
                return;
            }

            // Length is checked after spaces are removed, so "138 1234 5678" passes with 11 digits
            // and "138 1234 567" fails with 10.
            if (replace.length() != 11) {
                ToastUtils2.show("请输入正确的手机号");
                return;
            }

            if (TextUtils.isEmpty(mEtAddress.getText().toString())) {
                ToastUtils2.show("请选择门锁地址");
                return;
            }

            // mTvSms holds text only after details load or EditSMSActivity returns, as both set it
            // to "edited".
            if (TextUtils.isEmpty(mTvSms.getText().toString())) {
                ToastUtils2.show("请编辑短信模版");
                return;
            }

            // Submit does not save directly; saving happens only after the confirmation dialog's
            // confirm button.
            showAddKeyDialog(emergencyKey.getId(), 0);
        });


        // 当delete键被删除时 间隔符delete
        // 当输入数字时 自动插入空格
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Formats as 3-4-4 with spaces at positions 3 and 8; setText inside this listener
                // calls it again, and the equality check below stops that once the text is already
                // formatted.
                if (s == null || s.length() == 0) {
                    return;
                }

                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    // Spaces are dropped except at positions 3 and 8, so stray spaces typed
                    // elsewhere disappear.
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        // When the builder reaches 4 or 9 characters and the last is not a space,
                        // a space goes before it: typing the fourth digit of "1381" gives "138 1".
                        if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }

                if (!sb.toString().equals(s.toString())) {
                    // The caret normally goes just after the edited position, start + 1, and is
                    // then adjusted for where the spaces fell.
                    int index = start + 1;
                    if (start < sb.length() && sb.charAt(start) == ' ') {
                        // Typing onto a space position jumps past it: for "1381", start = 3 and
                        // index goes from 4 to 5, after "138 1".
                        if (before == 0) {
                            index++;
                        } else {
                            // The shortened text set here is replaced by the full sb below, so the
                            // net effect of deleting a space is the caret moving back: deleting it
                            // from "138 1" restores "138 1" with the caret at 3.
                            mEtPhone.setText(sb.subSequence(0, sb.length() - 1));
                            index--;
                        }
                    } else {
                        // Deleting a digit keeps the caret at the deletion point: removing the '1'
                        // at 4 in "138 1234 5" gives "138 2345" with the caret at 4.
                        if (before == 1) {
                            index--;
                        }
                    }

                    mEtPhone.setText(sb.toString());
                    // The caret is clamped to the new length so setSelection cannot go past the
                    // end of the text.
                    mEtPhone.setSelection(Math.min(index, sb.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Picking a contact first checks the contacts permission and may show a rationale before
        // the picker opens.
        mIvContacts.setOnClickListener(v ->
                pickContact()
        );

        // Editing the SMS needs an address first; the result returns under request code 0 with the
        // signaler fields.
        findViewById(R.id.fl_sms).setOnClickListener(v -> {
            if (TextUtils.isEmpty(mEtAddress.getText())) {
                ToastUtils2.show("请输入门锁地址");
                return;
            }
            Intent intent = new Intent(this, EditSMSActivity.class);
            intent.putExtra("address", mEtAddress.getText().toString().trim());
            intent.putExtra("edit", true);
            intent.putExtra("signaler", signaler);
            intent.putExtra("signaler_phone", signalerPhone);
            // House is sent only when the field is not empty, so EditSMSActivity can tell whether
            // one was entered.
            if(mEtHouse.getText().length() != 0) {
                intent.putExtra("house", mEtHouse.getText().toString().trim());
            }
            startActivityForResult(intent, 0);
        });

        // 门牌号获得焦点时可编辑并完整显示，失去焦点时末尾省略且不可编辑
        mEtHouse.setOnFocusChangeListener((v, hasFocus) -> {
            // An empty house field keeps its current editing state; focus changes only matter once
            // it has text.
            if (TextUtils.isEmpty(mEtHouse.getText())) return;
            if (hasFocus) {
                mEtHouse.setEllipsize(null);
                // A fresh key listener makes the field editable again and turns off ellipsizing
                // while it has focus.
                mEtHouse.setKeyListener(new TextKeyListener(
                        TextKeyListener.Capitalize.NONE, false
                ));
            } else {
                mEtHouse.setEllipsize(TextUtils.TruncateAt.END);
                // Removing the key listener makes the field read-only, so its text is shown
                // truncated with an ellipsis when not focused.
                mEtHouse.setKeyListener(null);
            }
        });
    }

    /**
     * Button handler of the contacts rationale dialog; it simply starts the runtime permission
     * request.
     */
    private void onContactsPermissionRationale(View view) {
        requestContactPermission();
    }

    public final void requestContactPermission() {
        // Three outcomes: permanently denied shows the settings tip, denied shows a toast, granted
        // opens the contact picker.
        PermissionUtil.requestPermission(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> denied) {
                showContactPermissionTip();
            }

            @Override
            public void onRequestPermissionFailure(List<String> denied) {
                ToastUtils2.show("请给予联系人权限");
            }

            @Override
            public void onRequestPermissionSuccess() {
                // Same picker as pickContact's granted path, so either route returns under request
                // code 3.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("vnd.android.cursor.dir/contact");
                startActivityForResult(intent, 3);
            }
        }, new RxPermissions(this),
                ArtUtils.obtainAppComponentFromContext(this).rxErrorHandler(),
                Manifest.permission.READ_CONTACTS);
    }

    /**
     * Plain centered message dialog with 30dp side margins, used when there are no fingerprints or
     * passwords to choose.
     */
    public final void showTipDialog(String tip) {
        TextView tv = new TextView(this);
        tv.setTextSize(16);
        tv.setText(tip);
        tv.setTextColor(Color.BLACK);
        tv.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        tv.setIncludeFontPadding(false);
        tv.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(SizeUtils.dp2px(30), 0, SizeUtils.dp2px(30), 0);
        layoutParams.gravity = Gravity.CENTER;
        tv.setLayoutParams(layoutParams);
        DialogUtils.showMessageDialog(this, tv,
                "好的", getResources().getColor(R.color.colorAccent));
    }

    /**
     * Opens this app's system details page, where the user can grant the contacts permission by
     * hand.
     */
    private void openAppSettings(View view) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    // 通讯录权限拒绝提示
    public final void showContactPermissionTip() {
        // Shown only after the permission was denied with "never ask again", when the system
        // prompt can no longer appear.
        TextView view = new TextView(this);
        view.setTextSize(Dimension.SP, 15);
        view.setText("请给予联系人权限");
        view.setTextColor(Color.parseColor("#474747"));
        view.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        view.setIncludeFontPadding(false);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(layoutParams);
        DialogUtils.showSingleButtonDialog(this, view,
                "前往设置", getResources().getColor(R.color.colorAccent), this::openAppSettings);
    }

    /**
     * Without READ_CONTACTS a rationale explains that the contact is used to fill the phone number
     * and that typing it is an alternative.
     */
    public final void pickContact() {
        if (!PermissionUtils.isGranted(Manifest.permission.READ_CONTACTS)) {
            DialogUtils.showTextSingleButtonDialog(this,
                    "获取通讯录权限。为了方便设置紧急联系人，免去您输入手机号码的麻烦，App需要获取您的通讯录联系人。您也可以自行输入手机号码",
                    "好的", getResources().getColor(R.color.colorAccent), this::onContactsPermissionRationale);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("vnd.android.cursor.dir/contact");
            startActivityForResult(intent, 3);
        }
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_emergency_key_settings;
    }

    @Nullable
    @Override
    public MainPresenter createPresenter() {
        // The presenter is built from the app component, which also provides the error handler
        // used for permission requests.
        return new MainPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleEvent(@NonNull Message msg) {
        // Message codes: 0 saved, -1 error text in msg.obj, 1 fingerprint list, 2 password list, 3
        // key details, 4 deleted.
        switch (msg.what) {
            case 0:
                ToastUtils2.show("添加成功");
                // Save (0) and delete (4) both return RESULT_OK so the caller can refresh its list
                // before this screen closes.
                setResult(RESULT_OK);
                finish();
                break;
            case -1:
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) msg.obj);
                break;
            // An empty or null list means there is nothing to pick, so only a tip is shown;
            // otherwise the list opens under request code 4.
            case 1:
                ArrayList<NotEmergencyKeyResponse.NotEmergencyKey> dataList =
                        (ArrayList<NotEmergencyKeyResponse.NotEmergencyKey>) msg.obj;
                if (dataList == null || dataList.isEmpty()) {
                    showTipDialog("无可添加指纹，如需使用，请先添加新指纹");
                } else {
                    Intent intent = new Intent(this, NotEmergencyKeyActivity.class);
                    intent.putExtra("type", 0);
                    intent.putParcelableArrayListExtra("keys", dataList);
                    startActivityForResult(intent, 4);
                }
                break;
            // Same as the fingerprint case, but with type 1, password wording, and the list passed
            // through putExtra.
            case 2:
                ArrayList<NotEmergencyKeyResponse.NotEmergencyKey> data =
                        (ArrayList<NotEmergencyKeyResponse.NotEmergencyKey>) msg.obj;
                if (data == null || data.isEmpty()) {
                    showTipDialog("无可添加密码，如需使用，请先添加新密码");
                } else {
                    Intent intent = new Intent(this, NotEmergencyKeyActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("keys", data);
                    startActivityForResult(intent, 4);
                }
                break;
            case 3:
                EmergencyKeyDetailResponse.EmergencyKeyDetail detail =
                        (EmergencyKeyDetailResponse.EmergencyKeyDetail) msg.obj;
                mEtAddress.setText(detail.getAddress());
                mEtHouse.setText(detail.getHouse_number());
                // Stored numbers are respaced 3-4-4: "13812345678" becomes "138 1234 5678". Other
                // lengths are shown without spaces, and the text watcher then formats them.
                String replace = detail.getContacts_mobile().replace(" ", "");
                if (replace.length() == 11) {
                    String phoneHead = replace.substring(0, 3);
                    String phoneMid = replace.substring(3, 7);
                    String phoneFoot = replace.substring(7, 11);
                    replace = phoneHead + " " + phoneMid + " " + phoneFoot;
                }
                mEtPhone.setText(replace);
                signaler = detail.getHelp_user();
                signalerPhone = detail.getHelp_mobile();
                // Marks the SMS as already edited so the submit check on mTvSms passes without
                // reopening the editor.
                mTvSms.setText("已编辑");
                break;
            case 4:
                ToastUtils2.show("删除成功");
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    if (data != null) {
                        // A leading "+86" is removed in getPhoneFromContact; for "+86 138 1234
                        // 5678" the rest, " 138 1234 5678", becomes "13812345678" here.
                        String phoneFromContact = getPhoneFromContact(data.getData());
                        if (phoneFromContact != null) {
                            String storage = phoneFromContact.replaceAll(" ", "");
                            String result = storage;
                            // Numbers of 11 or more digits are cut to their first 11 and spaced
                            // 3-4-4; shorter ones are shown as they are.
                            if (storage.length() >= 11) {
                                String head = storage.substring(0, 3);
                                String mid = storage.substring(3, 7);
                                String foot = storage.substring(7, 11);
                                result = head + " " + mid + " " + foot;
                            }
                            mEtPhone.setText(result);
                        }
                    }
                    break;
                case 0:
                    if (data != null) {
                        signaler = data.getStringExtra("signaler");
                        signalerPhone = data.getStringExtra("signaler_phone");
                        mTvSms.setText("已编辑");
                    }
                    break;
                case 4:
                    // Key chosen in NotEmergencyKeyActivity: the add row is hidden and the
                    // existing-key row shows it with the larger icons.
                    NotEmergencyKeyResponse.NotEmergencyKey selectedKey =
                            data.getParcelableExtra("selected_key");
                    mLlAdd.setVisibility(View.GONE);
                    mLlExitsKey.setVisibility(View.VISIBLE);
                    mIvKeyIcon.setImageResource(
                            selectedKey.getType() == 0
                                    ? R.drawable.ic_emergency_fingerprint
                                    : R.drawable.ic_emergency_pwd
                    );
                    mTvKeyName.setText(selectedKey.getTitle());
                    // A new EmergencyKey built from the selection replaces the field, so submit
                    // and save use the selected key's id.
                    emergencyKey = new EmergencyKeyResponse.EmergencyKey();
                    emergencyKey.setId(selectedKey.getId());
                    emergencyKey.setTitle(selectedKey.getTitle());
                    emergencyKey.setType(selectedKey.getType());
                    break;
                // Request 1 fills the address from the returned merchant extra.
                case 1:
                    if (data != null) {
                        String merchant = data.getStringExtra("merchant");
                        mEtAddress.setText(merchant);
                    }
                    break;
                // Request 2 passes a successful result up and closes this screen.
                case 2:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EmergencyKeyResponse.EmergencyKey key =
                getIntent().getParcelableExtra("emergency_key");
        // The title follows the intent extra, not the field, so it still reads "Add" after a key
        // is picked in this screen.
        mTvTitle.setText(key == null ? "添加紧急联系人" : "修改紧急联系人");
    }
}
