/*
 * Edits a room's details (room number, maximum occupants and up to three photos), starting from a
 * RoomMessageResponse.DataBean passed in the intent. Photos come from the server copies downloaded
 * through LockPresenter, the camera or the album. Each one goes through addPictureView, which
 * keeps the Flow row, the selectedPictures list and the add button in step. Submitting checks the
 * inputs, asks for confirmation and passes the fields with the collected paths to the presenter.
 * Replies come back in handleEvent keyed by message.what, and back presses also need confirmation.
 */
package com.belronex.lock.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import com.blankj.utilcode.util.PermissionUtils;
import com.huantansheng.easyphotos.callback.SelectCallback;
import app.mvp.base.BaseMvpActivity;
import app.bootstrap.GlideImageLoader;
import app.common.DialogUtils;
import app.common.ToastUtils2;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.RoomMessageResponse;
import com.belronex.lock.presenter.LockPresenter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.bumptech.glide.Glide;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class ModifyRoomMessageActivity extends BaseMvpActivity<LockPresenter> implements IView {


    @BindView(R.id.toolbar)
    public FrameLayout mToolbar;

    @BindView(R.id.tv_merchant_name)
    public TextView mTvMerchantName;

    @BindView(R.id.et_renter_count)
    public EditText mEtRenterCount;

    @BindView(R.id.tv_submit)
    public TextView mTvSubmit;

    @BindView(R.id.tv_add_pic)
    public TextView mTvAddPic;

    @BindView(R.id.flow)
    public Flow mFlowPics;

    @BindView(R.id.et_lock_name)
    public EditText mEtLockName;

    @BindView(R.id.tv_add_hint)
    public TextView mTvAddHint;

    @BindView(R.id.constraint_layout)
    public ConstraintLayout mConstraintLayout;


    /**
     * Local paths of the photos currently shown, in the order added. It is handed by reference to
     * the presenter on submit, so it must mirror the Flow's picture tiles.
     */
    public final List<String> selectedPictures = new ArrayList<>();
    /**
     * Taken from the "device_id" extra, 0 when absent; it is only forwarded with the submit
     * request.
     */
    public long deviceId;


    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_modify_room_message;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mToolbar.setBackgroundColor(0xFFF2F6FD);
        // Precondition: the caller must supply a "room_message" parcelable with a lease business,
        // since both are dereferenced straight away.
        RoomMessageResponse.DataBean data = getIntent().getParcelableExtra("room_message");
        deviceId = getIntent().getLongExtra("device_id", 0L);
        mTvMerchantName.setText(data.getLease_business().getName());
        mEtLockName.setText(data.getName());
        // A stored count of 0 is shown as a default of 2 rather than 0, which submitRoomMessage
        // would reject.
        mEtRenterCount.setText(data.getCount() == 0 ? "2" : String.valueOf(data.getCount()));
        mTvAddPic.setOnClickListener(this::onAddPictureClicked);
        mTvSubmit.setOnClickListener(v -> {
            onSubmitClicked(data, v);
        });
        // Only rooms with saved pictures trigger the permission check and download; otherwise the
        // Flow starts with just the add button.
        if (data.getPictures() != null && !data.getPictures().isEmpty()) {
            loadExistingPictures(data);
        }
        // Merchant details open with startActivity, not for a result, so nothing done there
        // changes data on this screen.
        findViewById(R.id.cv_select_merchant).setOnClickListener(v -> {
            onMerchantSelectClicked(data, v);
        });
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Nullable
    @Override
    public LockPresenter createPresenter() {
        return new LockPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    private void onMerchantSelectClicked(RoomMessageResponse.DataBean data, View v) {
        Intent intent = new Intent(this, MerchantMessageActivity.class);
        intent.putExtra("merchant", data.getLease_business());
        startActivity(intent);
    }

    private void onSubmitClicked(RoomMessageResponse.DataBean data, View v) {
        submitRoomMessage(data.getLease_business().getId());
    }

    private void onAddPictureClicked(View v) {
        showTakePictureDialog();
    }

    /**
     * Adds one photo tile and caps the Flow at three photos. The add button is taken out first so
     * the new tile lands before it. The tile is added to the ConstraintLayout as a real child and
     * then referenced by the Flow. The button goes back at the end only while fewer than three ids
     * remain. Example: refs [add] become [], then [p1], length 1, so the button returns as [p1,
     * add]. From [p1, p2, add], a third photo gives [p1, p2, p3], length 3, and the button is
     * hidden.
     */
    public final void addPictureView(String path) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.item_pic, null);
        ImageView pic = view.findViewById(R.id.iv_pic);
        Glide.with(this).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(pic);
        // Flow tracks its members by view id, so each inflated tile gets a freshly generated one.
        view.setId(View.generateViewId());
        view.findViewById(R.id.iv_delete).setOnClickListener(v -> onRemovePictureClicked(view, path, v));

        view.setOnClickListener(v -> onPictureClicked(path, v));

        mFlowPics.removeView(mTvAddPic);
        mConstraintLayout.addView(view);
        selectedPictures.add(path);
        mFlowPics.addView(view);
        final int length = mFlowPics.getReferencedIds().length;
        if (length < 3) {
            mTvAddPic.setVisibility(View.VISIBLE);
            mFlowPics.addView(mTvAddPic);
        } else {
            mTvAddPic.setVisibility(View.GONE);
        }
        // Once any photo exists the empty-state hint is hidden; removePictureView shows it again.
        mTvAddHint.setVisibility(View.GONE);
    }

    private void onPictureClicked(String path, View v) {
        previewPicture(path);
    }

    private void onRemovePictureClicked(View childView, String photoPath, View v) {
        removePictureView(childView, photoPath);
    }

    /**
     * Reverses addPictureView and restores the add button when a slot frees up. length is read
     * once after removal and reused. From [p1, p2, p3], removing p2 gives [p1, p3], whose last id
     * is not the button, so the button is appended. From [p1, add], removing p1 leaves [add] with
     * length 1, so the button stays and the hint reappears.
     */
    public final void removePictureView(View childView, String photoPath) {
        mFlowPics.removeView(childView);
        mConstraintLayout.removeView(childView);
        selectedPictures.remove(photoPath);
        final int length = mFlowPics.getReferencedIds().length;
        if (length < 3) {
            if (mFlowPics.getReferencedIds()[length - 1] != mTvAddPic.getId()) {
                mTvAddPic.setVisibility(View.VISIBLE);
                mFlowPics.addView(mTvAddPic);
            }
        }
        if (length == 1) {
            mTvAddHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        // what 0 is submit success and closes with RESULT_OK. what 1 delivers one local picture
        // path in obj; it is the code the download requests are sent with. what -1 carries an
        // error text.
        switch (message.what) {
            case 0:
                ToastUtils2.show("房间信息已更新");
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case 1:
                String path = (String) message.obj;
                addPictureView(path);
                break;
            case -1:
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) message.obj);
                break;

        }
    }

    /**
     * Checks in order: an empty room number, an empty count, then the count must parse as an int
     * and not be 0. Text such as "abc", or a value beyond int range, lands in the
     * NumberFormatException branch. The raw count string, not the parsed number, is passed on.
     */
    public final void submitRoomMessage(long businessId) {
        String roomName = mEtLockName.getText().toString();
        if (TextUtils.isEmpty(roomName)) {
            ToastUtils2.show("请输入房号");
            return;
        }
        String count = mEtRenterCount.getText().toString();
        if (TextUtils.isEmpty(count)) {
            ToastUtils2.show("请输入最多可住人数");
            return;
        }
        try {
            if (Integer.parseInt(count) == 0) {
                ToastUtils2.show("可入住人数不能为0");
                return;
            }
        } catch (NumberFormatException e) {
            ToastUtils2.show("可入住人数输入错误");
            return;
        }
        showSubmitConfirmDialog(roomName, count, businessId);
    }

    /**
     * Requests both storage permissions through PermissionUtil and, once granted, asks the
     * presenter for the saved pictures with what 1, as loadExistingPictures does. A denial with
     * never-ask-again leads to the settings dialog; a plain denial only shows a toast.
     */
    public final void uploadPictures(RoomMessageResponse.DataBean data) {
        me.jessyan.art.utils.PermissionUtil.requestPermission(new me.jessyan.art.utils.PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> deniedList) {
                showPermissionSettingsDialogFor(ModifyRoomMessageActivity.this);
            }

            @Override
            public void onRequestPermissionFailure(List<String> deniedList) {
                ToastUtils2.show("请给予设备存储权限");
            }

            @Override
            public void onRequestPermissionSuccess() {
                presenter.downloadImages(Message.obtain(ModifyRoomMessageActivity.this, 1, data.getPictures()));
            }
        }, new RxPermissions(this), ArtUtils.obtainAppComponentFromContext(this).rxErrorHandler(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The album limit is 3 - selectedCount + 1 because selectedCount is the Flow's reference
     * count, which includes the add button while it is shown. Example: one photo gives [p1, add],
     * selectedCount 2, limit 2, exactly the free slots. No photos gives [add], limit 3.
     */
    public final void pickPictures(int selectedCount) {
        com.huantansheng.easyphotos.EasyPhotos.createAlbum(this, false, false, GlideImageLoader.getInstance())
                .setFileProviderAuthority("com.belronex.lock.app.PhotoFileProvider")
                .setCount(3 - selectedCount + 1)
                .start(new SelectCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginPhoto) {
                        for (Photo photo : photos) {
                            addPictureFrom(ModifyRoomMessageActivity.this, photo.path);
                        }
                    }
                });
    }

    /**
     * Bottom-anchored, full-width dialog offering camera, album and cancel; the first two dismiss
     * it before checking permissions.
     */
    public final void showTakePictureDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_take_pic, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.getWindow().setWindowAnimations(R.style.RemoteUnlockAnimation);
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        if (attributes != null) {
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(attributes);
        }
        view.findViewById(R.id.tv_take_pic).setOnClickListener(v -> onTakePictureClicked(dialog, v));
        view.findViewById(R.id.tv_select_pic).setOnClickListener(v -> onAlbumPickClicked(dialog, v));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Back is intercepted; only confirming in showExitConfirmDialog runs the inherited back
     * handling.
     */
    @Override
    public void onBackPressed() {
        showExitConfirmDialog();
    }

    public final void showExitConfirmDialog() {
        TextView tv = new TextView(this);
        tv.setText("是否确定退出编辑");
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(16);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        tv.setLayoutParams(params);
        Typeface typeface = ResourcesCompat.getFont(this, R.font.sourcehansanscn_bold);
        tv.setTypeface(typeface);
        tv.setIncludeFontPadding(false);
        DialogUtils.showConfirmDialog(this, tv, "取消", "确定", getResources().getColor(R.color.colorAccent), v -> superOnBackPressed(v));
    }

    private void superOnBackPressed(View v) {
        super.onBackPressed();
    }

    /**
     * The camera path needs camera and both storage permissions. If any is missing, an explanation
     * dialog comes first, and its button still leads to openPhotoPicker.
     */
    public final void checkCameraPermission() {
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA) && PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openPhotoPicker();
        } else {
            DialogUtils.showTextSingleButtonDialog(this, "相机权限与设备存储权限。为了拍摄及保存图片，App需要获取相机与存储权限", "好的", getResources().getColor(R.color.colorAccent), v -> onPickPhotosClicked(v));
        }
    }

    private void onPickPhotosClicked(View v) {
        openPhotoPicker();
    }

    private void onTakePictureClicked(AlertDialog dialog, View v) {
        dialog.dismiss();
        checkCameraPermission();


    }

    private void onAlbumPickClicked(AlertDialog dialog, View v) {
        dialog.dismiss();
        // Counts the current tiles plus the add button; pickPictures turns this into a limit.
        final int selectedCount = mFlowPics.getReferencedIds().length;
        checkAlbumPermission(selectedCount);
    }

    public final void previewPicture(String path) {
        //预览图片
        LayoutInflater inflater = LayoutInflater.from(this);
        View picView = inflater.inflate(R.layout.layout_pic, null);
        ImageView iv = picView.findViewById(R.id.iv);
        Glide.with(this).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv);
        AlertDialog picDialog = new AlertDialog.Builder(this).setView(picView).setCancelable(true).create();
        picDialog.show();
        iv.setOnClickListener(v -> picDialog.dismiss());
    }

    public static void addPictureFrom(ModifyRoomMessageActivity activity, String path) {
        activity.addPictureView(path);
    }

    public static void showPermissionSettingsDialogFor(ModifyRoomMessageActivity activity) {
        activity.showPermissionSettingsDialog();
    }

    public final void checkAlbumPermission(int selectedCount) {
        if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            pickPictures(selectedCount);
        } else {
            DialogUtils.showTextSingleButtonDialog(this, "设备存储权限。为了读取手机相册，App需要获取存储权限", "好的", getResources().getColor(R.color.colorAccent), v -> onSelectPhotosClicked(selectedCount, v));

        }
    }

    private void onSelectPhotosClicked(int selectedCount, View v) {
        pickPictures(selectedCount);
    }

    /**
     * With storage access granted the saved pictures are requested at once. Otherwise an
     * explanation dialog leads to uploadPictures, which requests the permissions and then makes
     * the same request.
     */
    public final void loadExistingPictures(RoomMessageResponse.DataBean data) {
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            presenter.downloadImages(Message.obtain(this, 1, data.getPictures()));
        } else {
            DialogUtils.showTextSingleButtonDialog(this, "设备存储权限。为了获取已经上传的房间图片，App需要获取设备存储权限", "好的", getResources().getColor(R.color.colorAccent), v -> onUploadPicturesClicked(data, v));

        }
    }

    private void onUploadPicturesClicked(RoomMessageResponse.DataBean data, View v) {
        uploadPictures(data);
    }

    public final void showSubmitConfirmDialog(String roomName, String count, long businessId) {
        TextView tv = new TextView(this);
        tv.setText("是否确定提交");
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(16);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        tv.setLayoutParams(params);
        Typeface typeface = ResourcesCompat.getFont(this, R.font.sourcehansanscn_bold);
        tv.setTypeface(typeface);
        tv.setIncludeFontPadding(false);
        DialogUtils.showConfirmDialog(this, tv, "取消", "确定", getResources().getColor(R.color.colorAccent), v -> onConfirmSubmitClicked(businessId, count, roomName, v));
    }

    private void onConfirmSubmitClicked(long businessId, String count, String roomName, View v) {
        // Positional payload under what 0: business id, raw count string, room name, the live
        // selectedPictures list and deviceId. The list is the same object the activity keeps
        // editing, not a copy.
        presenter.uploadPicturesFromPaths(Message.obtain(this, 0, new Object[]{businessId, count, roomName, selectedPictures, deviceId}));
    }

    public final void openPhotoPicker() {
        // Camera capture sets no count limit of its own. The three-photo cap relies on the add
        // button, the only way into this dialog, being hidden once three tiles are shown.
        com.huantansheng.easyphotos.EasyPhotos.createCamera(this, false).setFileProviderAuthority("com.belronex.lock.app.PhotoFileProvider").start(new SelectCallback() {
            @Override
            public void onResult(ArrayList<Photo> photos, boolean isOriginPhoto) {
                for (Photo photo : photos) {
                    addPictureFrom(ModifyRoomMessageActivity.this, photo.path);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Opens this app's system details page, where storage permission can be granted by hand.
     */
    private void openAppSettings(View view) {
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        final Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Used after a never-ask-again denial, when no runtime prompt can appear; its one button goes
     * to openAppSettings.
     */
    public final void showPermissionSettingsDialog() {
        TextView tv = new TextView(this);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setText("请给予设备存储权限");
        tv.setTextColor(Color.parseColor("#474747"));
        Typeface typeface1 = ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular);
        tv.setTypeface(typeface1);
        tv.setIncludeFontPadding(false);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER;
        tv.setLayoutParams(p);
        DialogUtils.showSingleButtonDialog(this, tv, "前往设置", getResources().getColor(R.color.colorAccent), v -> openAppSettings(v));
    }

}
