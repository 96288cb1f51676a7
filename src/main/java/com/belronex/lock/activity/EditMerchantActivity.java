/*
 * Lets a user create or edit a merchant record with a name, phone, address and coordinates, an
 * optional backup address and picture tiles. initData reads the merchant id and edit permission
 * from the intent, requests existing details and binds the text watchers. Results come back
 * through handleEvent as Message codes, which fill the form, add downloaded pictures or close the
 * screen. The original* fields and initialPictures hold the loaded state, and updateSubmitButton
 * runs after edits to enable submit only when the required fields are filled and something differs
 * from that state. submitMerchant validates the form and hands it to the presenter under code 4.
 */
package com.belronex.lock.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import app.common.DialogUtils;
import app.common.LocationHelper;
import app.common.ToastUtils2;
import app.mvp.base.BaseMvpActivity;

import com.blankj.utilcode.util.PermissionUtils;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.orhanobut.logger.Logger;

import com.blankj.utilcode.util.KeyboardUtils;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.belronex.lock.R;
import com.bumptech.glide.Glide;
import com.belronex.lock.model.entity.response.MerchantDetailResponse;
import com.belronex.lock.presenter.MerchantPresenter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.PermissionUtil;
import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Implements CustomAdapt so that screen scaling follows getSizeInDp and isBaseOnWidth below.
 */
public class EditMerchantActivity extends BaseMvpActivity<MerchantPresenter> implements IView, CustomAdapt {
    @BindView(R.id.tv_select_address)
    public EditText mEtSelectAddress;
    @BindView(R.id.tv_submit)
    public TextView mTvSubmit;
    @BindView(R.id.et_name)
    public EditText mEtName;
    @BindView(R.id.tv_add_pic)
    public TextView mTvAddPic;
    @BindView(R.id.et_phone)
    public EditText mEtPhone;
    @BindView(R.id.flow_pics)
    public Flow mFlowPics;
    @BindView(R.id.constraint_layout)
    public ConstraintLayout mConstrainLayout;

    @BindView(R.id.et_backup_address)
    public EditText mEtBackupAddress;

    @BindView(R.id.tv_menu)
    public TextView mTvMenu;
    public ImageLoader imageLoader;


    /**
     * Local file paths of the picture tiles now shown. Adding a tile means adding its path here
     * first, and removing a tile removes its path. This live list is the one sent on submit.
     */
    public final List<String> pictures = new ArrayList<>();
    /**
     * Paths of the pictures loaded from the merchant's saved data under code 3. Only handleEvent
     * adds to it, so any difference from pictures counts as an edit.
     */
    public final List<String> initialPictures = new ArrayList<>();
    /**
     * Coordinates sent with the address. They are set from the merchant detail, from the address
     * picker result or from the device's last known location.
     */
    public double latitude;
    public double longitude;

    /**
     * Comes from the "permission" extra and defaults to true. When false, the inputs are disabled
     * and the submit, add and delete controls are hidden.
     */
    public boolean canEdit;

    /**
     * Stay null for a new merchant, so any non-empty name differs from originalName.
     */
    public String originalName;
    public String originalAddress;
    public String originalPhone;
    public String originalBackupAddress;


    @Nullable
    @Override
    public MerchantPresenter createPresenter() {
        return new MerchantPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    /**
     * Validates the form and submits it. The message code 4 here matches `case 4` in handleEvent(), which
     * reports success and finishes. merchantId may be -1 when the screen was opened without
     * "merchant_id".
     */
    public final void submitMerchant(long merchantId) {
        // Checks name, then phone, then address. The first empty one shows a toast and stops the
        // submit.
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils2.show("请输入商家名称");
            return;
        }
        String phone = mEtPhone.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils2.show("请输入商家电话");
            return;
        }
        // Dashes added by the phone watcher are removed before the length check. For example,
        // "138-1234-5678" becomes 11 digits and passes, while anything over 12 digits is rejected.
        phone = phone.replaceAll("-", "");
        if (phone.length() > 12) {
            ToastUtils2.show("请输入正确的电话号码");
            return;
        }

        String address = mEtSelectAddress.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtils2.show("请选择商家地址");
            return;
        }

        imageLoader.clear(EditMerchantActivity.this, ImageConfigImpl.builder().isClearDiskCache(true).isClearMemory(true).build());
        Glide.get(EditMerchantActivity.this).clearMemory();

        String backupAddress = mEtBackupAddress.getText().toString().trim();
        // The field shows the backup address with a "备选地址：" prefix (see `case 1` in handleEvent()), so the
        // prefix is stripped before sending.
        if (!TextUtils.isEmpty(backupAddress) && backupAddress.contains("备选地址：")) {
            backupAddress = backupAddress.replaceAll("备选地址：", "");
        }
        // The payload is a positional array: id, name, phone without dashes, address, latitude,
        // longitude, backup address without prefix, and the live pictures list.
        presenter.compressPictures(Message.obtain(EditMerchantActivity.this,
                4, new Object[]{merchantId, name, phone, address, latitude, longitude, backupAddress, pictures}));
    }


    /**
     * Removes the tile from both the Flow and its parent layout, and removes its path from
     * pictures only. A deleted saved picture therefore makes the lists differ in size and enables
     * submit. When fewer than three views stay referenced and the add button is not last, the
     * button comes back. For example, three tiles with the button hidden drop to two, and the
     * button returns as the third entry.
     */
    public final void removePictureView(View v, String pictureUrl) {
        mFlowPics.removeView(v);
        mConstrainLayout.removeView(v);
        pictures.remove(pictureUrl);

        if (mFlowPics.getReferencedIds().length < 3) {
            if (mFlowPics.getReferencedIds()[mFlowPics.getReferencedIds().length - 1] != mTvAddPic.getId()) {
                mTvAddPic.setVisibility(View.VISIBLE);
                mFlowPics.addView(mTvAddPic);
            }
        }
        updateSubmitButton();
    }

    /**
     * Asks for storage permission, then downloads the pictures. Each downloaded file comes back
     * separately through `case 3` in handleEvent().
     */
    public final void uploadPictures(List<String> pictureUrls) {
        // If the permission is denied with never-ask, a tip is shown through showPermissionTip; a
        // plain denial shows a toast. In both cases nothing is downloaded.
        PermissionUtil.externalStorage(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> deniedList) {
                showPermissionTip("请给予设备存储权限");
            }

            @Override
            public void onRequestPermissionFailure(List<String> neverAskList) {
                ToastUtils2.show("请给予设备存储权限");
            }

            @Override
            public void onRequestPermissionSuccess() {
                presenter.downloadImages(Message.obtain(EditMerchantActivity.this, 3,
                        pictureUrls));
            }
        }, new RxPermissions(this), ArtUtils.obtainAppComponentFromContext(this).rxErrorHandler());
    }

    /**
     * Replaces latitude and longitude with the device's last known location. If no location is
     * known, or the coordinates were set elsewhere while the request was pending, the current
     * values are kept.
     */
    public final void fetchCurrentLocation() {
        // Snapshot taken before the request. handleEvent, onActivityResult and the callback itself
        // are the places that write these fields, so the callback compares against this snapshot.
        final double requestLatitude = latitude;
        final double requestLongitude = longitude;
        PermissionUtil.requestPermission(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> deniedList) {
                showPermissionTip("请给予设备存储权限");
            }

            @Override
            public void onRequestPermissionFailure(List<String> neverAskList) {
                ToastUtils2.show("请给予设备存储权限");
            }

            @Override
            public void onRequestPermissionSuccess() {
                LocationHelper locationHelper = LocationHelper.getInstance(EditMerchantActivity.this);
                Location location = locationHelper.getLastLocation();
                if (location != null && latitude == requestLatitude && longitude == requestLongitude) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    Logger.d("lat --> " + latitude + ", mLong---> " + longitude);
                }
            }
        }, new RxPermissions(this), ArtUtils.obtainAppComponentFromContext(this).rxErrorHandler(),
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }


    /**
     * Works through the checks in a fixed order. The button is disabled as soon as name, address
     * or phone is empty. Otherwise it is enabled at the first value that differs from its
     * original, and disabled if nothing changed. The name, phone and backup watchers call it, as
     * do tile changes and the address picker result; the address watcher does not.
     */
    public final void updateSubmitButton() {
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            mTvSubmit.setEnabled(false);
            return;
        }
        String address = mEtSelectAddress.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            mTvSubmit.setEnabled(false);
            return;
        }
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            mTvSubmit.setEnabled(false);
            return;
        }
        // originalName is null for a new merchant, so equals fails here and the button turns on
        // once the three required fields are filled.
        if (!name.equals(originalName)) {
            mTvSubmit.setEnabled(true);
            return;
        }
        // Dashes are stripped from both sides, so a stored "13812345678" equals the formatted
        // "138-1234-5678". With no original phone, the earlier non-empty check means the else
        // branch always enables.
        if (!TextUtils.isEmpty(originalPhone)) {
            if (!originalPhone.replaceAll("-", "").equals(phone.replaceAll("-", ""))) {
                mTvSubmit.setEnabled(true);
                return;
            }
        } else {
            if (!TextUtils.isEmpty(phone)) {
                mTvSubmit.setEnabled(true);
                return;
            }
        }


        // The address follows the same rule. With no original address this always enables, because
        // the address is already known to be non-empty.
        if (!TextUtils.isEmpty(originalAddress)) {
            if (!originalAddress.equals(address)) {
                mTvSubmit.setEnabled(true);
                return;
            }
        } else {
            if (!TextUtils.isEmpty(address)) {
                mTvSubmit.setEnabled(true);
                return;
            }
        }

        // The display prefix is removed wherever it occurs, so the value compares against the raw
        // stored backup address.
        String backupAddress = mEtBackupAddress.getText().toString().trim();
        backupAddress = backupAddress.replaceAll("备选地址：", "");

        if (!TextUtils.isEmpty(originalBackupAddress)) {
            if (!originalBackupAddress.equals(backupAddress)) {
                mTvSubmit.setEnabled(true);
                return;
            }
        } else {
            if (!TextUtils.isEmpty(backupAddress)) {
                mTvSubmit.setEnabled(true);
                return;
            }
        }

        // Pictures are compared as multisets: sizes first, then element by element after sorting.
        if (initialPictures.size() != pictures.size()) {
            mTvSubmit.setEnabled(true);
            return;
        }


        // 在里面直接刷新有可能名字和地址没有改变，但是图片换了，因此还要加上编辑图片的判断
        Collections.sort(initialPictures, String::compareTo);
        // Both lists are sorted in place. Afterwards they stay in lexical order, and the pictures
        // sent on submit follow that order, not the order in which tiles were added.
        Collections.sort(pictures, String::compareTo);
        for (int i = 0; i < initialPictures.size(); i++) {
            if (!initialPictures.get(i).equals(pictures.get(i))) {
                mTvSubmit.setEnabled(true);
                return;
            }
        }
        mTvSubmit.setEnabled(false);
    }


    /**
     * Attaches one watcher to each of the four inputs and is called at the end of initData.
     */
    public final void bindTextWatchers() {
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the text into sb, keeping a dash only at fixed positions and inserting
                // one where a digit lands there. Numbers starting "01" or "02" get a dash after
                // three characters ("0101234" becomes "010-1234"). Other numbers starting with 0
                // get it after four ("05711234" becomes "0571-1234"). All other numbers get dashes
                // at positions 3 and 8 ("13812345678" becomes "138-1234-5678").
                if (s == null || s.length() == 0) return;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(0) == '0') {
                        if (s.length() > 1) {
                            if (s.charAt(1) == '1' || s.charAt(1) == '2') {
                                if (i == 3 || s.charAt(i) != '-') {
                                    sb.append(s.charAt(i));
                                    if (sb.length() == 4) {
                                        if (sb.charAt(sb.length() - 1) != '-') {
                                            sb.insert(sb.length() - 1, '-');
                                        }
                                    }
                                }
                            } else {
                                if (i == 4 || s.charAt(i) != '-') {
                                    sb.append(s.charAt(i));
                                    if (sb.length() == 5) {
                                        if (sb.charAt(sb.length() - 1) != '-') {
                                            sb.insert(sb.length() - 1, '-');
                                        }
                                    }
                                }
                            }
                        } else {
                            if (i == 4 || s.charAt(i) != '-') {
                                sb.append(s.charAt(i));
                                if (sb.length() == 5) {
                                    if (sb.charAt(sb.length() - 1) != '-') {
                                        sb.insert(sb.length() - 1, '-');
                                    }
                                }
                            }
                        }
                    } else {
                        if (i == 3 || i == 8 || s.charAt(i) != '-') {
                            sb.append(s.charAt(i));
                            if (sb.length() == 4 || sb.length() == 9) {
                                if (sb.charAt(sb.length() - 1) != '-') {
                                    sb.insert(sb.length() - 1, '-');
                                }
                            }
                        }
                    }
                }
                // The text is written back only when formatting changed it. setText runs this
                // watcher again, and on that second pass sb equals s, so it stops.
                if (!sb.toString().equals(s.toString())) {
                    // The cursor goes one past the edit start, and skips a new dash when a digit
                    // was typed. Typing the fourth digit after "138" gives start 3 and sb "138-1",
                    // so index is 5, just after that digit. Deleting one character (before is 1)
                    // moves the cursor back one. The result is capped at sb's length.
                    int index = start + 1;
                    if (start < sb.length() && sb.charAt(start) == '-') {
                        if (before == 0) {
                            index++;
                        } else {
                            mEtPhone.setText(sb.subSequence(0, sb.length() - 1));
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                    mEtPhone.setText(sb.toString());
                    mEtPhone.setSelection(Math.min(index, sb.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the bold font while the field has text and the regular font when it is
                // empty; the name field does the same.
                if (s.length() != 0) {
                    mEtPhone.setTypeface(ResourcesCompat.getFont(EditMerchantActivity.this, R.font.sourcehansanscn_bold));
                } else {
                    mEtPhone.setTypeface(ResourcesCompat.getFont(EditMerchantActivity.this, R.font.sourcehansanscn_regular));
                }
                // 13 characters is the length of a full formatted mobile number such as
                // "138-1234-5678", so the keyboard is closed at that point.
                if (s.length() == 13) {
                    KeyboardUtils.hideSoftInput(EditMerchantActivity.this);
                }
                updateSubmitButton();
            }
        });

        mEtBackupAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });

        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    mEtName.setTypeface(ResourcesCompat.getFont(EditMerchantActivity.this, R.font.sourcehansanscn_bold));
                } else {
                    mEtName.setTypeface(ResourcesCompat.getFont(EditMerchantActivity.this, R.font.sourcehansanscn_regular));
                }
                updateSubmitButton();
            }
        });


        mEtSelectAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher only refreshes the location. onActivityResult calls
                // updateSubmitButton itself after setting the address.
                fetchCurrentLocation();
            }
        });

    }


    private void onAddPicClicked(View v) {
        showPhotoOptionsDialog();
    }

    private void onSubmitClicked(long merchantId, View v) {
        submitMerchant(merchantId);
    }

    /**
     * Passes the merchant id under "id", which is -1 when the screen was opened without one.
     */
    private void openRoomNotice(long merchantId, View v){
        Intent intent = new Intent(EditMerchantActivity.this, EditRoomNoticeActivity.class);
        intent.putExtra("id", merchantId);
        startActivity(intent);
    }


    /**
     * merchantId is read once here and captured by the submit and menu listeners. Only a real id,
     * not -1, triggers the detail request that is answered by code 1. imageLoader is assigned here
     * before submitMerchant can use it.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        findViewById(R.id.toolbar).setBackgroundColor(0xFFF2F6FD);
        Intent intent = getIntent();
        long merchantId = intent.getLongExtra("merchant_id", -1);
        if (merchantId != -1) {
            presenter.fetchMerchantDetail(Message.obtain(this, 1, merchantId));
        }
        canEdit = getIntent().getBooleanExtra("permission", true);

        mEtBackupAddress.setEnabled(canEdit);
        mEtName.setEnabled(canEdit);
        mEtPhone.setEnabled(canEdit);
        mTvSubmit.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        mEtSelectAddress.setEnabled(canEdit);
        mTvAddPic.setVisibility(canEdit ? View.VISIBLE : View.GONE);

        mTvAddPic.setOnClickListener(this::onAddPicClicked);
        mTvSubmit.setOnClickListener(v -> onSubmitClicked(merchantId, v));
        imageLoader = ArtUtils.obtainAppComponentFromContext(this).imageLoader();


        mTvMenu.setVisibility(View.VISIBLE);
        mTvMenu.setText("住房须知");
        mTvMenu.setOnClickListener(v -> openRoomNotice(merchantId, v));

        bindTextWatchers();

    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleEvent(@NonNull Message msg) {
        // Code -1 shows the error text; 1 fills the form from the merchant detail; 0, 2 and 4 show
        // a success toast, set RESULT_OK and finish; 3 adds one downloaded picture.
        switch (msg.what) {
            case -1 -> ToastUtils2.showWithIcon(R.drawable.ic_close, (String) msg.obj);
            case 1 -> {
                MerchantDetailResponse.DataBean merchantDetail = (MerchantDetailResponse.DataBean) msg.obj;

                // The originals are stored before any setText. The updateSubmitButton calls fired
                // by filling the fields then see the loaded values as unchanged.
                originalName = merchantDetail.getName();
                originalAddress = merchantDetail.getAddress();
                originalBackupAddress = merchantDetail.getBackup_address();
                originalPhone = merchantDetail.getPhone();


                mEtName.setText(merchantDetail.getName());
                if (!TextUtils.isEmpty(originalAddress)) {
                    mEtSelectAddress.setText(merchantDetail.getAddress());
                }
                if (!TextUtils.isEmpty(merchantDetail.getPhone())) {
                    mEtPhone.setText(merchantDetail.getPhone());
                }

                latitude = merchantDetail.getLatitude();
                longitude = merchantDetail.getLongitude();

                // Shown with the prefix only when non-empty. submitMerchant and updateSubmitButton
                // strip the prefix again.
                if (!TextUtils.isEmpty(merchantDetail.getBackup_address())) {
                    mEtBackupAddress.setText("备选地址：" + merchantDetail.getBackup_address());
                }

                if (merchantDetail.getPictures() != null && !merchantDetail.getPictures().isEmpty()) {
                    loadMerchantPictures(merchantDetail.getPictures());
                }
            }

            case 0 -> {
                ToastUtils2.show("商家添加成功");
                setResult(RESULT_OK);
                finish();
            }

            case 4 -> {
                ToastUtils2.show("商家修改成功");
                setResult(RESULT_OK);
                finish();
            }

            case 3 -> {
                // Path of a downloaded file. It goes into both lists before the tile is built, so
                // the updateSubmitButton call in addPictureView sees equal lists and does not
                // count it as an edit.
                String url = (String) msg.obj;
                pictures.add(url);
                initialPictures.add(url);

                addPictureView(url);
            }

            case 2 -> {
                ToastUtils2.show("商家删除成功");
                setResult(RESULT_OK);
                finish();
            }
        }

    }


    /**
     * With write-storage permission already granted, the download starts at once. Otherwise an
     * explanation dialog appears, and its button runs uploadPictures, which requests the
     * permission and then downloads. Either way, each file returns under code 3.
     */
    public final void loadMerchantPictures(List<String> pictureUrls) {
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            presenter.downloadImages(Message.obtain(EditMerchantActivity.this, 3,
                    pictureUrls));
        } else {
            DialogUtils.showTextSingleButtonDialog(EditMerchantActivity.this,
                    "设备存储权限。为了获取到已经上传的门头照片，App需要获取设备存储权限",
                    "好的", getResources().getColor(R.color.colorAccent),
                    view -> uploadPictures(pictureUrls));
        }
    }


    /**
     * pictureUrl is a local file path, shown through a file Uri. Callers add it to pictures first,
     * so the final updateSubmitButton counts it. The add button is taken out and re-appended so it
     * stays last, and only while fewer than three views are referenced and editing is allowed. For
     * example, one tile plus the button gives two ids after a new tile, so the button returns; a
     * third tile gives three ids and hides it.
     */
    public final void addPictureView(String pictureUrl) {
        View view = LayoutInflater.from(EditMerchantActivity.this).inflate(R.layout.item_pic, null);
        ImageView iv = view.findViewById(R.id.iv_pic);

        Uri imageUri = Uri.fromFile(new File(pictureUrl));
        iv.setImageURI(imageUri);

        view.setId(View.generateViewId());
        // The delete icon is hidden by default and shown with a listener only when canEdit is
        // true.
        view.findViewById(R.id.iv_delete).setVisibility(View.GONE);

        if (canEdit) {
            view.findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_delete).setOnClickListener(v -> onRemovePictureClicked(view, pictureUrl, v));
        }


        view.setOnClickListener(v -> onPictureClicked(pictureUrl, v));
        // 确保最后面是添加按钮
        mFlowPics.removeView(mTvAddPic);
        mConstrainLayout.addView(view);
        mFlowPics.addView(view);

        if (mFlowPics.getReferencedIds().length < 3 && canEdit) {
            mTvAddPic.setVisibility(View.VISIBLE);
            mFlowPics.addView(mTvAddPic);
        } else {
            mTvAddPic.setVisibility(View.GONE);
        }
        updateSubmitButton();
    }

    private void onRemovePictureClicked(View view, String pictureUrl, View v) {
        removePictureView(view, pictureUrl);
    }


    private void onPictureClicked(String pictureUrl, View v) {
        showPicturePreview(pictureUrl);
    }

    /**
     * Shows the picture in a cancelable dialog; tapping the image also dismisses it.
     */
    public final void showPicturePreview(String pictureUrl) {
        View view = LayoutInflater.from(EditMerchantActivity.this).inflate(R.layout.layout_pic, null);
        ImageView iv = view.findViewById(R.id.iv);
        Uri imageUri = Uri.fromFile(new File(pictureUrl));
        iv.setImageURI(imageUri);
        AlertDialog alertDialog = new AlertDialog.Builder(EditMerchantActivity.this)
                .setView(view)
                .setCancelable(true)
                .create();
        alertDialog.show();
        iv.setOnClickListener(v -> alertDialog.dismiss());

    }

    /**
     * AndroidAutoSize scales against a 667 dp design height, because isBaseOnWidth returns false.
     */
    @Override
    public float getSizeInDp() {
        return 667;
    }


    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_edit_merchant;
    }


    /**
     * Bottom-anchored, full-width chooser with camera, album and cancel options. The animations
     * are set before show; the transparent background and layout params are applied to the window
     * after show.
     */
    public final void showPhotoOptionsDialog() {
        View v = LayoutInflater.from(EditMerchantActivity.this)
                .inflate(R.layout.dialog_take_pic, null);
        AlertDialog alertDialog = new AlertDialog.Builder(EditMerchantActivity.this)
                .setView(v)
                .create();
        alertDialog.getWindow().setWindowAnimations(R.style.RemoteUnlockAnimation);
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        if (params != null) {
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            alertDialog.getWindow().setAttributes(params);
        }
        v.findViewById(R.id.tv_take_pic).setOnClickListener(view -> takePhotoFromCamera(alertDialog, view));
        v.findViewById(R.id.tv_select_pic).setOnClickListener(view -> pickPhotosFromAlbum(alertDialog, view));
        v.findViewById(R.id.tv_cancel).setOnClickListener(view -> alertDialog.dismiss());
    }


    /**
     * Each returned photo path goes into pictures, not initialPictures, before its tile is added,
     * so camera photos count as edits.
     */
    private void takePhotoFromCamera(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();

        checkCameraStoragePermission(new SelectCallback() {
            @Override
            public void onResult(ArrayList<Photo> photoList, boolean isOriginal) {
                for (Photo photo : photoList) {
                    pictures.add(photo.path);
                    addPictureView(photo.path);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void pickPhotosFromAlbum(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
        // Free slots are four minus the referenced ids, with the add button counting as one. With
        // one picture and the button shown, 2 ids give num 2, for three pictures in total.
        int num = 4 - mFlowPics.getReferencedIds().length;
        checkStoragePermissionThen(num, new SelectCallback() {
            @Override
            public void onResult(ArrayList<Photo> photoList, boolean isOriginal) {
                for (Photo photo : photoList) {
                    pictures.add(photo.path);
                    addPictureView(photo.path);
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 0 is handled. It carries the picked address
        // text plus "lat" and "long" coordinates, which default to 0.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                String poiName = data.getStringExtra("address");
                // Setting the text fires the address watcher, and so fetchCurrentLocation, before
                // the picked coordinates are stored on the next lines. updateSubmitButton is
                // called at the end because that watcher does not call it.
                mEtSelectAddress.setText(poiName);
                mEtSelectAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_location_black_small, 0);
                latitude = data.getDoubleExtra("lat", 0);
                longitude = data.getDoubleExtra("long", 0);
                updateSubmitButton();
            }
        }
    }

}
