/*
 * Collects photos of both sides of an identity card and uploads them through AuthPresenter.
 * Tapping either image opens the picture picker, and showPhoto displays the first picked photo and
 * records its path in frontPhotoPath or backPhotoPath, depending on which ImageView received it.
 * Submit requires both paths, then sends them with the intent's user_id to the presenter, whose
 * replies come back through handleEvent. On success the returned id and name are added to this
 * screen's intent and the flow continues behind a camera permission check; on failure a dialog or
 * a toast is shown. A child screen started with request code 0 that returns OK or CANCELED ends
 * this screen with the same result.
 */
package com.belronex.lock.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.huantansheng.easyphotos.callback.SelectCallback;

import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.UploadIDResponse;
import com.belronex.lock.presenter.AuthPresenter;

import com.bumptech.glide.Glide;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;

import me.jessyan.art.mvp.Message;

public class PostIDActivity extends BaseMvpActivity<AuthPresenter> implements IView {


    @BindView(R.id.iv_photo)
    public ImageView mIvPhoto;
    @BindView(R.id.iv_guohui)
    public ImageView mIvGuohui;
    @BindView(R.id.tv_submit)
    public TextView mTvSubmit;
    @BindView(R.id.tv_menu)
    public TextView mTvMenu;
    @BindView(R.id.mask_guohui)
    public View mMaskGuohui;
    @BindView(R.id.mask_photo)
    public View mMaskPhoto;
    @BindView(R.id.tv_photo)
    public TextView mTvPhoto;
    @BindView(R.id.tv_guohui)
    public TextView mTvGuohui;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;

    /**
     * Local file paths of the chosen photos; each is null until a photo is picked, and submit will
     * not proceed while either one is empty.
     */
    public String frontPhotoPath;
    public String backPhotoPath;

    private void onManualFillClick(View v) {
        // The activity's own intent is reused with only its component changed, so every extra it
        // arrived with, such as user_id or title, is forwarded to the manual form, and its result
        // is handled under request code 0 in onActivityResult.
        Intent intent = getIntent();
        intent.setComponent(new ComponentName(this, ManualFillInIDActivity.class));
        startActivityForResult(intent, 0);
    }

    private void onFrontPhotoClick(View v) {
        showTakePicDialog(new SelectCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onResult(ArrayList<Photo> resultPhotos, boolean isOriginal) {
                // Only the first photo is used; a null or empty result leaves the previous choice
                // in place.
                if (resultPhotos == null || resultPhotos.isEmpty()) {
                    return;
                }
                Photo result = resultPhotos.get(0);
                showPhoto(mIvPhoto,result);
            }
        });
    }

    private void onBackPhotoClick(View v) {
        showTakePicDialog(new SelectCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onResult(ArrayList<Photo> resultPhotos, boolean isOriginal) {
                if (resultPhotos == null || resultPhotos.isEmpty()) {
                    return;
                }
                Photo result = resultPhotos.get(0);
                showPhoto(mIvGuohui,result);
            }
        });
    }

    private void onSubmitClick(View v) {
        if (TextUtils.isEmpty(frontPhotoPath)) {
            ToastUtils2.show("请添加身份证人像面");
            return;
        }
        if (TextUtils.isEmpty(backPhotoPath)) {
            ToastUtils2.show("请添加身份证国徽面");
            return;
        }
        // A missing user_id extra is sent as 0.
        long userId = getIntent().getLongExtra("user_id", 0L);

        // The presenter receives an Object array in the order front path, back path, user id, with
        // what set to 0 and this activity as the target.
        Message message = Message.obtain(this, 0, new Object[]{frontPhotoPath,backPhotoPath,userId});
        presenter.compressAndUploadImages(message);
    }

    private void onExitConfirmed(View v) {
        super.onBackPressed();
    }

    private void onSuperBackPressedClick(View v) {
        super.onBackPressed();
    }
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mTvMenu.setVisibility(View.VISIBLE);
        mTvMenu.setText("手动填写");
        mTvMenu.setOnClickListener(v -> onManualFillClick(v));
        mIvPhoto.setOnClickListener(v -> onFrontPhotoClick(v));
        mIvGuohui.setOnClickListener(v -> onBackPhotoClick(v));
        mTvSubmit.setOnClickListener(v -> onSubmitClick(v));

    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_post_id;
    }

    @Nullable
    @Override
    public AuthPresenter createPresenter() {
        return new AuthPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }



    public final void showPhoto(ImageView imageView, Photo photo){
        Glide.with(this)
                .load(photo.uri)
                .into(imageView);
        // The path field is chosen by view id, and any view other than iv_photo is treated as the
        // back side.
        if(imageView.getId() == R.id.iv_photo){
            frontPhotoPath = photo.path;
            // Hiding the placeholder text and the mask reveals the loaded photo.
            mTvPhoto.setVisibility(View.GONE);
            mMaskPhoto.setVisibility(View.GONE);

        }else {
            backPhotoPath = photo.path;
            mTvGuohui.setVisibility(View.GONE);
            mMaskGuohui.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleEvent(@NonNull Message msg) {
        // A what of 0 carries the uploaded card's data, 1 carries error text shown in a dialog,
        // and -1 carries error text shown as a toast; other values are ignored.
        int type = msg.what;
        switch (type) {
            case 0:
                UploadIDResponse.DataBean user = (UploadIDResponse.DataBean) msg.obj;
                String name = user.getName();
                long userId = user.getId();
                // The returned id is stored as id_card_id on this activity's own intent, which
                // then goes to checkCameraPermissionThen with request code 0, so the next step
                // also receives all earlier extras.
                Intent intent = getIntent();
                intent.putExtra("id_card_id", userId);
                intent.putExtra("name", name);
                checkCameraPermissionThen(intent, this, 0);
                break;
            case 1:
                String msgError = (String) msg.obj;
                showUploadError(msgError);
                break;
            case -1:
                String error = (String) msg.obj;
                ToastUtils2.showWithIcon(R.drawable.ic_close, error);
                break;
        }
    }

    public final void showUploadError(String error) {
        // The first button's handler is empty, while the second calls super.onBackPressed and so
        // skips this class's exit confirmation.
        DialogUtils.showTextConfirmDialogTwoButtons(this, error, "放弃", "重新上传",getResources().getColor(R.color.colorAccent),v -> {

        },v -> onSuperBackPressedClick(v));
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 covers both the manual form and the step launched after upload. OK passes
        // the child's data intent back to this screen's caller, CANCELED passes no data, and any
        // other result code leaves this screen open.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK,data);
                    finish();
                } else if (resultCode == RESULT_CANCELED) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
       // Back only shows a confirmation; the screen is left when the confirm button calls
       // super.onBackPressed through onExitConfirmed.
       DialogUtils.showTextConfirmDialog(this, "是否确定退出流程？", "取消", "确定",-1878201, v -> {
           onExitConfirmed(v);
       });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is read on every resume, and an absent or empty extra keeps the layout's
        // title.
        String title = getIntent().getStringExtra("title");
        if(!TextUtils.isEmpty(title)){
            mTvTitle.setText(title);
        }
    }
}
