/*
 * Collects a question (title, detail text and up to four media attachments) and hands it to
 * MainPresenter for sending. Slots 0–2 hold images and slot 3 holds a video. Taps open a
 * camera/album chooser or go straight to the album, and long presses offer replace or reset. The
 * picker callbacks write each chosen file path into the shared photoPaths array and show the file
 * in that slot's ImageView. Submit sends that array as it stands. The presenter answers through
 * handleEvent: 0 shows a toast and finishes the screen, and -1 shows the returned error text.
 */
package com.belronex.lock.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import app.bootstrap.GlideImageLoader;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;

import com.blankj.utilcode.util.PermissionUtils;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.callback.SelectCallback;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.belronex.lock.R;
import com.belronex.lock.presenter.MainPresenter;

import com.bumptech.glide.Glide;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.mvp.IView;

import java.util.ArrayList;

import me.jessyan.art.mvp.Message;

/**
 * 添加问题
 */
public class AddQuestionActivity extends BaseMvpActivity<MainPresenter> implements IView {

    @BindView(R.id.et_title)
    public EditText mEtTitle;
    @BindView(R.id.et_detail)
    public EditText mEtDetail;
    @BindView(R.id.tv_add)
    public TextView mTvAddQuestion;
    @BindView(R.id.iv_0)
    public ImageView mIv0;
    @BindView(R.id.iv_1)
    public ImageView mIv1;
    @BindView(R.id.iv_2)
    public ImageView mIv2;
    @BindView(R.id.iv_3)
    public ImageView mIv3;
    /**
     * One entry per slot, indexed like mIv0..mIv3: 0–2 for images, 3 for the video. An entry stays
     * null until a file is chosen and goes back to null on reset.
     */
    public final String[] photoPaths = new String[4];

    @Nullable
    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_add_question;
    }

    @Override
    public void showMessage(@NonNull String key) {

    }
    /**
     * Opens the EasyPhotos camera limited to one item, so only photos.get(0) is read in the
     * callback. The result updates photoPaths[slot] and that slot's ImageView.
     */
    public final void takePhoto(int slot) {
        final AlbumBuilder builder = EasyPhotos.createCamera(AddQuestionActivity.this, false)
                .setFileProviderAuthority("com.belronex.lock.app.PhotoFileProvider")
                .setCount(1);
        // Slot 3 is the video slot, so the camera is switched to video-only capture.
        if (slot == 3) {
            builder.onlyVideo();
        }
        builder.start(new SelectCallback() {
            @Override
            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {

                // 50 * 1024 * 1024 = 52,428,800 bytes. For slot 3, a larger video is rejected with
                // a toast, and the slot keeps its previous path and image.
                if (slot == 3 && photos.get(0).size > 50 * 1024 * 1024) {
                    ToastUtils2.show("视频文件不能超过50M");
                    return;
                } else {
                    // The file path is kept for submission, while Glide loads the content uri to
                    // show a preview in the matching ImageView.
                    photoPaths[slot] = photos.get(0).path;
                    switch (slot) {
                        case 0:
                            Glide.with(AddQuestionActivity.this).load(photos.get(0).uri).into(mIv0);
                            break;
                        case 1:
                            Glide.with(AddQuestionActivity.this).load(photos.get(0).uri).into(mIv1);
                            break;
                        case 2:
                            Glide.with(AddQuestionActivity.this).load(photos.get(0).uri).into(mIv2);
                            break;
                        case 3:
                            Glide.with(AddQuestionActivity.this).load(photos.get(0).uri).into(mIv3);
                            break;
                    }
                }
            }

            // Cancelling leaves the slot's path and image unchanged.
            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Album counterpart of takePhoto. It uses the same one-item limit, video-only mode for slot 3,
     * 50 MB video check and slot update, with GlideImageLoader drawing the album thumbnails.
     */
    public final void pickPhoto(int slot) {
        final AlbumBuilder builder = EasyPhotos.createAlbum(AddQuestionActivity.this, false, false, GlideImageLoader.getInstance())
                .setFileProviderAuthority("com.belronex.lock.app.PhotoFileProvider")
                .setCount(1);
        if (slot == 3) {
            builder.onlyVideo();
        }
        builder.start(new SelectCallback() {
            @Override
            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                if (slot == 3 && photos.get(0).size > 50 * 1024 * 1024) {
                    ToastUtils2.show("视频文件不能超过50M");
                    return;
                } else {
                    photoPaths[slot] = photos.get(0).path;
                    switch (slot) {
                        case 0:
                            Glide.with(AddQuestionActivity.this).load(photos.get(0).uri).into(mIv0);
                            break;
                        case 1:
                            Glide.with(AddQuestionActivity.this).load(photos.get(0).uri).into(mIv1);
                            break;
                        case 2:
                            Glide.with(AddQuestionActivity.this).load(photos.get(0).uri).into(mIv2);
                            break;
                        case 3:
                            Glide.with(AddQuestionActivity.this).load(photos.get(0).uri).into(mIv3);
                            break;
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Builds a bottom sheet-style dialog from dialog_take_pic with camera, album and cancel
     * options. The camera and album options each dismiss the dialog before their permission check.
     */
    public final void showPhotoSourceDialog(int slot) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_take_pic, null);
        TextView tv_take_pic = view.findViewById(R.id.tv_take_pic);
        // The video slot gets its own label on the camera option.
        if (slot == 3) {
            tv_take_pic.setText("拍摄");
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        // The window animation is set before show() so that it applies when the dialog appears.
        alertDialog.getWindow().setWindowAnimations(R.style.RemoteUnlockAnimation);
        alertDialog.show();
        // The transparent background, bottom gravity and full width are applied to the window
        // after show(), so the custom layout sits along the bottom edge across the screen.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        if (params != null) {
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            alertDialog.getWindow().setAttributes(params);
        }
        tv_take_pic.setOnClickListener(v -> onCameraOptionSelected(alertDialog, slot, v));
        view.findViewById(R.id.tv_select_pic).setOnClickListener(v -> onGalleryOptionSelected(alertDialog, slot, v));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * The camera path needs camera, read-storage and write-storage permissions. With all three
     * granted it opens the camera at once. Otherwise it shows an explanation dialog whose single
     * button goes on to takePhoto through onCameraPermissionConfirmed.
     */
    public final void ensureCameraPermission(int slot) {
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA)
                && PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                && PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            takePhoto(slot);
        } else {
            DialogUtils.showTextSingleButtonDialog(this, "相机权限与设备存储权限。为了拍摄及保存图片，App需要获取相机与存储权限", "好的", getResources().getColor(R.color.colorAccent), v -> onCameraPermissionConfirmed(slot, v));
        }
    }

    /**
     * Same pattern for the album, checking only the two storage permissions before pickPhoto.
     */
    public final void ensureGalleryPermission(int slot) {
        if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                && PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            pickPhoto(slot);
        } else {
            DialogUtils.showTextSingleButtonDialog(this, "设备存储权限。为了读取手机相册，App需要获取存储权限", "好的", getResources().getColor(R.color.colorAccent), v -> onStoragePermissionConfirmed(slot, v));
        }
    }

    /**
     * Long-press menu for a slot, with a replace handler (album picker) and a reset handler. Which
     * button fires which handler is decided by DialogUtils.showTextConfirmDialogTwoButtons.
     */
    public final void showPhotoOptionsDialog(int slot) {
        DialogUtils.showTextConfirmDialogTwoButtons(this, "修改图片", "删除", "替换", ResourcesCompat.getColor(getResources(), R.color.colorAccent, null),
                v -> onReplacePhotoFromGallery(slot, v), v -> resetPhotoSlot(slot, v));
    }

    /**
     * Clears the stored path so submit sends null for this slot, then restores the add-picture
     * placeholder in the slot's ImageView.
     */
    private void resetPhotoSlot(int slot, View v) {
        photoPaths[slot] = null;
        switch (slot) {
            case 0:
                Glide.with(AddQuestionActivity.this).load(R.drawable.ic_add_question_pic).into(mIv0);
                break;
            case 1:
                Glide.with(AddQuestionActivity.this).load(R.drawable.ic_add_question_pic).into(mIv1);
                break;
            case 2:
                Glide.with(AddQuestionActivity.this).load(R.drawable.ic_add_question_pic).into(mIv2);
                break;
            case 3:
                Glide.with(AddQuestionActivity.this).load(R.drawable.ic_add_question_pic).into(mIv3);
                break;
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Falls back to 0 when the launching intent carries no device_id.
        long deviceId = getIntent().getLongExtra("device_id", 0L);

        mTvAddQuestion.setOnClickListener(v -> onSubmitClicked(deviceId, v));
        // A tap on a slot picks a file, and a long press on the same slot opens the replace/reset
        // menu.
        mIv0.setOnClickListener(v -> onPhotoSlot0Clicked(v));
        mIv1.setOnClickListener(v -> onPhotoSlot1Clicked(v));
        mIv2.setOnClickListener(v -> onPhotoSlot2Clicked(v));
        mIv3.setOnClickListener(v -> onPhotoSlot3Clicked(v));
        mIv0.setOnLongClickListener(v -> onPhotoSlot0LongClicked(v));
        mIv1.setOnLongClickListener(v -> onPhotoSlot1LongClicked(v));
        mIv2.setOnLongClickListener(v -> onPhotoSlot2LongClicked(v));
        mIv3.setOnLongClickListener(v -> onPhotoSlot3LongClicked(v));
    }

    /**
     * Reads and trims both fields, so input made only of whitespace counts as empty.
     */
    private void onSubmitClicked(long deviceId, View v) {
        String title = mEtTitle.getText().toString().trim();
        String detail = mEtDetail.getText().toString().trim();
        // The title is checked first: with both fields empty, only the title prompt is shown and
        // nothing is sent.
        if (TextUtils.isEmpty(title)) {
            ToastUtils2.show("请填写标题");
        } else if (TextUtils.isEmpty(detail)) {
            ToastUtils2.show("请填写详细描述");
        } else {
            // Message code 0 carries an Object[] of {deviceId, title, detail, photoPaths}. The
            // array itself is passed, including null entries for empty slots.
            presenter.addQuestion(Message.obtain(this, 0, new Object[]{deviceId, title, detail, photoPaths}));
        }
    }

    private void onPhotoSlot0Clicked(View v) {
        showPhotoSourceDialog(0);
    }

    private void onPhotoSlot1Clicked(View v) {
        showPhotoSourceDialog(1);
    }

    private void onPhotoSlot2Clicked(View v) {
        showPhotoSourceDialog(2);
    }

    /**
     * The video slot skips the source dialog and permission check and opens the album picker
     * directly.
     */
    private void onPhotoSlot3Clicked(View v) {
        pickPhoto(3);
    }

    /**
     * Returning true consumes the long press, so a tap is not also handled for the same gesture.
     */
    private boolean onPhotoSlot0LongClicked(View v) {
        showPhotoOptionsDialog(0);
        return true;
    }

    private boolean onPhotoSlot1LongClicked(View v) {
        showPhotoOptionsDialog(1);
        return true;
    }

    private boolean onPhotoSlot2LongClicked(View v) {
        showPhotoOptionsDialog(2);
        return true;
    }

    private boolean onPhotoSlot3LongClicked(View v) {
        showPhotoOptionsDialog(3);
        return true;
    }

    /**
     * Dismissing first closes the chooser before any permission dialog or picker is shown.
     */
    private void onCameraOptionSelected(AlertDialog alertDialog, int slot, View v) {
        alertDialog.dismiss();
        ensureCameraPermission(slot);
    }

    private void onGalleryOptionSelected(AlertDialog alertDialog, int slot, View v) {
        alertDialog.dismiss();
        ensureGalleryPermission(slot);
    }

    private void onCameraPermissionConfirmed(int slot, View view) {
        takePhoto(slot);
    }


    private void onStoragePermissionConfirmed(int slot, View view) {
        pickPhoto(slot);
    }


    /**
     * Replacing always picks from the album, overwriting the slot's path and preview when a file
     * is chosen.
     */
    private void onReplacePhotoFromGallery(int slot, View view) {
        pickPhoto(slot);
    }


    @Override
    public void handleEvent(@NonNull Message message) {
        // 0 means success and closes the screen. -1 carries an error text in message.obj, which is
        // cast to String.
        switch (message.what) {
            case 0:
                ToastUtils2.show("反馈成功,请到消息页面查看问题");
                finish();
                break;
            case -1:
                ToastUtils2.show((String) message.obj);
                break;
        }
    }
}
