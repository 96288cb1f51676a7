/*
 * An editor for a room notice that holds either plain text or one picture. Which one is shown
 * depends on whether the picture frame or the text field is visible. Presenter requests use codes
 * 0 (load the current notice), 1 (load the template) and 2 (submit), and `handleEvent` receives
 * these replies, plus -1 for errors. A picture comes from the album or the camera after a
 * permission check. The chosen file path is kept in `picPath` for `submitPicture` to send.
 */
package com.belronex.lock.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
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

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.PermissionUtils;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import app.mvp.base.BaseMvpActivity;
import app.bootstrap.GlideImageLoader;
import app.common.DialogUtils;
import app.common.ToastUtils2;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.belronex.lock.R;
import com.belronex.lock.presenter.MerchantPresenter;

import com.bumptech.glide.Glide;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;

import me.jessyan.art.mvp.Message;

/**
 * 功能: 编辑房间通知
 */
public class EditRoomNoticeActivity extends BaseMvpActivity<MerchantPresenter> implements IView {

    @BindView(R.id.tv_template)
    public TextView mTvTemplate;
    @BindView(R.id.tv_upload_pic)
    public TextView mTvUploadPic;
    @BindView(R.id.et)
    public EditText mEt;
    @BindView(R.id.iv_pic)
    public ImageView mIvPic;
    @BindView(R.id.fl_pic)
    public FrameLayout mFlPic;
    @BindView(R.id.tv_menu)
    public TextView mTvMenu;

    /**
     * Read from the "id" extra, with a default of 0, and sent with every presenter request from
     * this screen.
     */
    public long noticeId;
    /**
     * Set only by the album and camera callbacks. A picture loaded through `showContent` from a
     * fetched notice does not set it, so submitting that shown picture without a new pick hits the
     * empty-path toast.
     */
    public String picPath;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_edit_room_notice;
    }

    /**
     * 读取通知 id 并加载当前通知内容
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        noticeId = getIntent().getLongExtra("id", 0);
        // Uses code 0. handleEvent then shows the loaded content, or an empty text editor when there is
        // none.
        presenter.fetchNotice(Message.obtain(this, 0, noticeId));
    }

    @OnClick({R.id.tv_submit, R.id.tv_template, R.id.tv_upload_pic, R.id.iv_close})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                // The submit mode is chosen from the frame's visibility alone: while a picture is
                // shown, any text in the hidden editor is ignored.
                if (mFlPic.getVisibility() == View.VISIBLE) {
                    submitPicture();
                } else {
                    if (!TextUtils.isEmpty(mEt.getText().toString().trim())) {
                        submitText(mEt.getText().toString().trim());
                    } else {
                        ToastUtils2.show("请上编写文字或上传图片");
                    }
                }
                break;
            case R.id.tv_upload_pic:
                showPicDialog();
                break;
            case R.id.tv_template:
                presenter.fetchNoticeTemplate(Message.obtain(this, 1, noticeId));
                break;
            case R.id.iv_close:
                // Closing only switches back to text mode; `picPath` keeps its old value until the
                // next pick overwrites it.
                mFlPic.setVisibility(View.GONE);
                mEt.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
    }

    /**
     * 处理 Presenter 返回的结果
     */
    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 0:
                // An empty or null loaded notice forces text mode, so the user starts from an
                // empty editor.
                String content = (String) message.obj;
                if (!TextUtils.isEmpty(content)) {
                    showContent(content);
                } else {
                    mFlPic.setVisibility(View.GONE);
                    mEt.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                // 使用情景模板
                showContent((String) message.obj);
                break;
            case 2:
                ToastUtils2.show("设置成功");
                finish();
                break;
            case -1:
                ToastUtils2.show((String) message.obj);
                break;
        }
    }

    @Nullable
    @Override
    public MerchantPresenter createPresenter() {
        return new MerchantPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }


    public final void openAlbum() {
        // `setCount(1)` limits the pick to one photo, and only the first entry of the result is
        // used.
        EasyPhotos.createAlbum(this, false, false, GlideImageLoader.getInstance())
                .setFileProviderAuthority("com.belronex.lock.app.PhotoFileProvider")
                .setCount(1)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // When a result arrives with no photos, a failure toast is shown;
                        // cancelling the picker does nothing.
                        if (photos != null && !photos.isEmpty()) {
                            picPath = photos.get(0).path;
                            Glide.with(EditRoomNoticeActivity.this).load(picPath).into(mIvPic);
                            mFlPic.setVisibility(View.VISIBLE);
                            mEt.setVisibility(View.GONE);
                        } else {
                            ToastUtils2.show("选择图片失败");
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    public final void showContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // A notice counts as a picture only when it starts with "<img src=" and ends with "/>".
        // The URL is the text between the first and second single quote: "<img src='a.jpg'/>"
        // splits into ["<img src=", "a.jpg", "/>"], giving "a.jpg". With double quotes the split
        // yields one piece, and the screen is left unchanged.
        if (content.startsWith("<img src=") && content.endsWith("/>")) {
            String[] strings = content.split("'");
            if (strings.length >= 2) {
                String url = strings[1];
                Glide.with(EditRoomNoticeActivity.this).load(url).into(mIvPic);
                mFlPic.setVisibility(View.VISIBLE);
                mEt.setVisibility(View.GONE);
            }
        } else {
            // Any other content is treated as text and placed in the editor, which switches the
            // screen to text mode.
            mEt.setText(content);
            mFlPic.setVisibility(View.GONE);
            mEt.setVisibility(View.VISIBLE);
        }
    }

    public final void showPicDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_take_pic, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        // The animation is set before `show()`. The background, gravity and width are applied
        // after it, turning the dialog into a full-width sheet at the bottom.
        dialog.getWindow().setWindowAnimations(R.style.RemoteUnlockAnimation);
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        if (attributes != null) {
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(attributes);
        }
        // Each option closes the dialog first and then starts its permission check.
        view.findViewById(R.id.tv_take_pic).setOnClickListener(v -> onTakePicClick(dialog, v));
        view.findViewById(R.id.tv_select_pic).setOnClickListener(v -> onSelectPicClick(dialog, v));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
    }

    private void onSelectPicClick(AlertDialog dialog, View v) {
        dialog.dismiss();
        checkStoragePermission();
    }

    private void onTakePicClick(AlertDialog dialog, View v) {
        dialog.dismiss();
        checkCameraPermission();
    }

    public final void checkCameraPermission() {
        // The camera path requires the camera permission and both storage permissions. If any is
        // missing, an explanation dialog appears, and its button handler calls `takePhoto`.
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA)
                && PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                && PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            takePhoto();
        } else {
            DialogUtils.showTextSingleButtonDialog(
                    this,
                    "相机权限与设备存储权限。为了拍摄及保存图片，App需要获取相机与存储权限",
                    "好的",
                    getResources().getColor(R.color.colorAccent),
                    this::onCameraPermissionGranted);
        }

    }

    private void onCameraPermissionGranted(View view) {
        takePhoto();
    }

    public final void takePhoto() {
        // Handles results the same way as `openAlbum`, but shows its own toast when no photo comes
        // back.
        EasyPhotos.createCamera(this, false)
                .setFileProviderAuthority("com.belronex.lock.app.PhotoFileProvider")
                .setCount(1)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        if (photos != null && !photos.isEmpty()) {
                            picPath = photos.get(0).path;
                            Glide.with(EditRoomNoticeActivity.this).load(picPath).into(mIvPic);
                            mFlPic.setVisibility(View.VISIBLE);
                            mEt.setVisibility(View.GONE);
                        } else {
                            ToastUtils2.show("拍摄图片失败");
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    public final void checkStoragePermission() {
        // The album path needs only the two storage permissions. If either is missing, an
        // explanation dialog appears, and its button handler opens the album.
        if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                && PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            openAlbum();
        } else {
            DialogUtils.showTextSingleButtonDialog(this,
                    "设备存储权限。为了读取手机相册，App需要获取存储权限",
                    "好的",
                    getResources().getColor(R.color.colorAccent),
                    this::onStoragePermissionGranted);
        }
    }

    private void onStoragePermissionGranted(View view) {
        openAlbum();
    }


    /**
     * 提交文本通知
     */
    public final void submitText(String text) {
        // Both submit methods use code 2, which handleEvent treats as success and then closes the screen.
        presenter.submitNoticeText(Message.obtain(this, 2, new Object[]{noticeId, text}));
    }

    /**
     * 提交图片通知
     */
    public final void submitPicture() {
        // Covers both a null path and an empty one, such as a picture frame made visible by
        // `showContent` with no local pick.
        if (TextUtils.isEmpty(picPath)) {
            ToastUtils2.show("请上编写文字或上传图片");
            return;
        }
        // The picture goes through the compression request with code 2, so it shares the text
        // path's success handling in `handleEvent`.
        presenter.compressNoticePicture(Message.obtain(this, 2, new Object[]{noticeId, picPath}));
    }
}
