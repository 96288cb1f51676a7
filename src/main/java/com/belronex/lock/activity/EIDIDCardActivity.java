/*
 * Shows the front and back images of a user's ID card and whether an ID key has been made.
 * initData reads extras set by EIDMessageActivity: "uid" decides the key state text, and the two
 * image URLs are loaded by Glide. Glide turns portrait images to landscape before display. The
 * create-key button opens CollectorReadActivity with request code 1, and RESULT_OK just marks the
 * key as made. The upload button opens PostIDActivity with request code 0, and RESULT_OK requests
 * user info with what 0; handleEvent case 0 then reloads the images from the reply.
 */
package com.belronex.lock.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import app.mvp.base.BaseMvpActivity;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.EIDUserInfoResponse;
import com.belronex.lock.presenter.EIDPresenter;

import com.bumptech.glide.Glide;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.mvp.IView;

import java.security.MessageDigest;

import me.jessyan.art.mvp.Message;

/**
 * 身份证信息
 */
public class EIDIDCardActivity extends BaseMvpActivity<EIDPresenter> implements IView {
    @BindView(R.id.tv_id_key_state)
    public TextView mTvIDKeyState;
    @BindView(R.id.tv_create_id_key)
    public TextView mTvCreateIDKey;
    @BindView(R.id.iv_photo)
    public ImageView mIvPhoto;
    @BindView(R.id.iv_guohui)
    public ImageView mIvGuohui;

    /**
     * Holds the "id_card_id" extra, 0 when absent.
     */
    public long idCardId;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        idCardId = getIntent().getLongExtra("id_card_id", 0);
        // Read as a String. Null or empty is treated as "no key made yet".
        String uid = getIntent().getStringExtra("uid");
        String frontImage = getIntent().getStringExtra("front_image");
        String backImage = getIntent().getStringExtra("back_image");
        loadCardImages(frontImage, backImage);

        mTvIDKeyState.setText(TextUtils.isEmpty(uid) ? "未制作"
                : "已制作");
        mTvCreateIDKey.setText(TextUtils.isEmpty(uid) ? "制作"
                : "重新制作");
    }

    /**
     * Both images go through the same transform. Each image view shows its placeholder drawable
     * while loading.
     */
    public final void loadCardImages(String frontImage, String backImage) {
        Glide.with(this)
                .load(frontImage)
                .transform(new BitmapTransformation() {
                    @Override
                    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                        // Only portrait bitmaps (width < height) are rotated 90 degrees. For
                        // example, 600x900 becomes 900x600, while landscape and square bitmaps are
                        // returned unchanged.
                        if(toTransform.getWidth() < toTransform.getHeight()) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(90);
                            // filter true smooths the pixels while the matrix rotates them; the
                            // output bitmap takes the rotated bounds.
                            return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
                        } else {
                            return toTransform;
                        }
                    }

                    @Override
                    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

                    }
                })
                .placeholder(R.drawable.ic_id_photo)
                .into(mIvPhoto);

        Glide.with(this)
                .load(backImage)
                .transform(new BitmapTransformation() {
                    @Override
                    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                        if(toTransform.getWidth() < toTransform.getHeight()) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(90);
                            return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
                        } else {
                            return toTransform;
                        }
                    }

                    @Override
                    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

                    }
                })
                .placeholder(R.drawable.ic_id_guohui)
                .into(mIvGuohui);
    }

    @Override
    public void handleEvent(@NonNull Message msgEvent) {
        switch (msgEvent.what) {
            case 0: {
                // The refreshed user info carries the ID card, and its front and back URLs replace
                // the current images.
                EIDUserInfoResponse.DataBean dataBean = (EIDUserInfoResponse.DataBean) msgEvent.obj;
                loadCardImages(dataBean.getId_card().getFront_image(), dataBean.getId_card().getBack_image());
            }
            break;
        }
    }

    @OnClick({R.id.tv_create_id_key, R.id.tv_upload_id})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_create_id_key: {
                // Shares this activity's intent, so extras set here stay on it for later launches
                // too.
                Intent intent = getIntent();
                // type 0 asks the reader for the ID-key flow, unlike the 1 and 2 used by the IC
                // card screen.
                intent.putExtra("type", 0);
                intent.setComponent(new ComponentName(this, CollectorReadActivity.class));
                startActivityForResult(intent, 1);
            }
            break;
            case R.id.tv_upload_id: {
                Intent intent = getIntent();
                // PostIDActivity gets a title and mode 0 along with the shared extras.
                intent.setComponent(new ComponentName(this, PostIDActivity.class));
                intent.putExtra("title", "上传身份证");
                intent.putExtra("mode", 0);
                startActivityForResult(intent, 0);
            }
            break;
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_eid_id_card;
    }

    @Nullable
    @Override
    public EIDPresenter createPresenter() {
        return new EIDPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results other than RESULT_OK are ignored. super is called only after handling.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0: {
                    // The user is looked up by the long "user_id" extra, not by the String "uid".
                    long uid = getIntent().getLongExtra("user_id", 0);
                    // what 0 makes the reply land in handleEvent case 0.
                    Message msg = Message.obtain(this, 0, uid);
                    presenter.loadEidUserInfo(msg);
                }
                break;
                case 1: {
                    // Marks the key as made from the result alone, without fetching from the
                    // presenter.
                    mTvIDKeyState.setText("已制作");
                    mTvCreateIDKey.setText("重新制作");
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
