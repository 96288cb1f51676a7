/*
 * Shows one ID card record fetched by its id. initData reads the "id" extra and asks MainPresenter
 * for the details. handleEvent then receives a Message, fills the text fields, loads the front and
 * back images through Glide with rotateTransform, and wires the click handlers. Those handlers
 * copy the text to the clipboard, open one image in a dialog, or save both images. Saving checks
 * storage permission first and may request it. downloadImage then fetches each URL as a cached
 * File, and saveToAlbum copies it into the pictures folder and asks the media scanner to index it.
 */
package com.belronex.lock.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.PermissionUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.MyIDResponse;
import com.belronex.lock.presenter.MainPresenter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.bumptech.glide.Glide;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;

import me.jessyan.art.mvp.Message;

/**
 * 我的身份证信息
 */
public class MyIdActivity extends BaseMvpActivity<MainPresenter> implements IView {
    /**
     * MyIdActivity_ViewBinding assigns these fields directly, so they cannot be private.
     */
    @BindView(R.id.toolbar)
    public FrameLayout mToolbar;
    @BindView(R.id.tv_name)
    public TextView mTvName;
    @BindView(R.id.tv_nation)
    public TextView mTvNation;
    @BindView(R.id.tv_gender)
    public TextView mTvGender;
    @BindView(R.id.tv_address)
    public TextView mTvAddress;
    @BindView(R.id.tv_id)
    public TextView mTvId;
    @BindView(R.id.tv_effective_time)
    public TextView mTvEffectiveTime;
    @BindView(R.id.tv_copy)
    public TextView mTvCopy;
    @BindView(R.id.tv_save_image)
    public TextView mTvSaveImage;
    @BindView(R.id.iv_photo)
    public ImageView mIvPhoto;
    /**
     * handleEvent loads the front image into mIvGuohui and the back image into mIvPhoto, and gives
     * each view a click handler that opens its own image.
     */
    @BindView(R.id.iv_guohui)
    public ImageView mIvGuohui;

    // 竖向的图片旋转为横向显示
    public final BitmapTransformation rotateTransform = new BitmapTransformation() {
        @Override
        public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth,
                int outHeight) {
            // Only bitmaps narrower than they are tall are turned. For example, 600x900 becomes
            // 900x600 after the -90 degree (counterclockwise) turn. Square or landscape bitmaps
            // are returned as they are, and the new bitmap is built with filtering on.
            if (toTransform.getWidth() < toTransform.getHeight()) {
                Matrix matrix = new Matrix();
                matrix.postRotate(-90);
                return Bitmap
                        .createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix,
                                true);
            }
            return toTransform;

        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

        }
    };


    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_my_id;

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mToolbar.setBackgroundColor(Color.TRANSPARENT);
        // A missing extra yields the default 0, which is handled like an explicit 0: a toast, no
        // request, and the fields stay empty.
        long id = getIntent().getLongExtra("id", 0);
        if (id == 0) {
            ToastUtils2.show("身份证id错误");
            return;
        }
        // The Message carries this activity, what 0 and the id as obj.
        presenter.getMyIdDetail(Message.obtain(this, 0, id));

    }

    @Override
    @Nullable
    public MainPresenter createPresenter() {
        return new MainPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void handleEvent(@NonNull Message m) {
        // m.what selects the outcome. Case 0 expects a MyIDResponse.DataBean in m.obj, and -1 expects
        // an error String in m.obj. Any other value is ignored.
        switch (m.what) {
            case 0:
                MyIDResponse.DataBean data = (MyIDResponse.DataBean) m.obj;
                mTvAddress.setText(data.getAddress());
                mTvName.setText(data.getName());
                mTvNation.setText(data.getNation());
                mTvGender.setText(data.getSex());
                mTvId.setText(data.getNumber());
                mTvEffectiveTime.setText(data.getExpiry_date());
                // TextUtils.isEmpty treats null as empty, so a missing URL skips loading and the
                // view keeps the drawable the layout gave it.
                if (!TextUtils.isEmpty(data.getFront_image())) {
                    Glide.with(this).load(data.getFront_image()).placeholder(R.drawable.placeholder)
                            .error(R.drawable.load_image_error)
                            .transform(rotateTransform)
                            .into(mIvGuohui);

                }
                if (!TextUtils.isEmpty(data.getBack_image())) {
                    Glide.with(this).load(data.getBack_image()).placeholder(R.drawable.placeholder)
                            .error(R.drawable.load_image_error)
                            .transform(rotateTransform)
                            .into(mIvPhoto);

                }

                // Listeners are set only once data has arrived, and each lambda captures this
                // response's data. A later response replaces them with handlers bound to the new
                // data.
                mTvCopy.setOnClickListener(v -> onCopyClick(data, v));
                mTvSaveImage.setOnClickListener(v -> onSaveImageClick(data, v));

                mIvGuohui.setOnClickListener(v -> onFrontImageClick(data, v));
                mIvPhoto.setOnClickListener(v -> onBackImageClick(data, v));
                break;

            case -1:
                // 显示错误信息时使用
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) m.obj);
                break;
            default:
                break;

        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    private void onCopyClick(MyIDResponse.DataBean data, View v) {
        copyIdInfo(data);
    }

    private void onSaveImageClick(MyIDResponse.DataBean data, View v) {
        saveImages(data.getFront_image(), data.getBack_image());
    }

    private void onFrontImageClick(MyIDResponse.DataBean data, View v) {
        showImageDialog(data.getFront_image());
    }

    private void onBackImageClick(MyIDResponse.DataBean data, View v) {
        showImageDialog(data.getBack_image());
    }


    public final void copyIdInfo(MyIDResponse.DataBean data) {
        // Joins the fields with commas in the order name, sex, nation, number, expiry date,
        // address. String concatenation turns a null field into the text "null".
        com.blankj.utilcode.util.ClipboardUtils.copyText(data.getName() + "," + data.getSex() + "," + data
                .getNation() + "," + data
                .getNumber() + "," + data.getExpiry_date() + "," + data.getAddress());

        ToastUtils2.show("复制成功");
    }

    public final void saveImages(String front, String back) {
        // When PermissionUtils.isGranted returns true, both images are fetched at once. Otherwise an explanation
        // dialog is shown first, and its button starts the permission request.
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Each URL runs as its own request, so a failed download shows its own toast without
            // stopping the other.
            downloadImage(front);
            downloadImage(back);
        } else {
            DialogUtils.showTextSingleButtonDialog(this, "设备存储权限。为了保存图片手机相册，App需要获取存储权限",
                    "好的", getResources().getColor(R.color.colorAccent), v -> onSaveImagesClick(front, back, v));
        }
    }

    private void onSaveImagesClick(String front, String back, View v) {
        requestPermissionAndSave(front, back);
    }

    public final void requestPermissionAndSave(String front, String back) {

        // onRequestPermissionSuccess() downloads both images. onRequestPermissionFailureWithAskNeverAgain() opens a dialog that leads to this app's settings page.
        // onRequestPermissionFailure() only shows a toast and saves nothing.
        me.jessyan.art.utils.PermissionUtil.requestPermission(new me.jessyan.art.utils.PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> perms) {
                // 权限被拒绝
                showPermissionDialog();
            }

            @Override
            public void onRequestPermissionFailure(List<String> perms) {
                ToastUtils2.show("请给予空间存储权限");
            }

            @Override
            public void onRequestPermissionSuccess() {

                downloadImage(front);
                downloadImage(back);

            }
        }, new RxPermissions(this),
                ArtUtils.obtainAppComponentFromContext(this).rxErrorHandler(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }


    public final void showImageDialog(String url) {
        // The layout is inflated with no parent, because the dialog becomes its container through
        // setView.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_pic, null);
        ImageView iv = view.findViewById(R.id.iv);
        Glide.with(this).load(url)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.load_image_error)
                .transform(rotateTransform)
                .into(iv);
        // The dialog is cancelable, so back or an outside tap closes it, and a tap on the image
        // also dismisses it.
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).setCancelable(true).create();
        dialog.show();

        // The window size is set to wrap content after show(), so the dialog fits around the image
        // instead of using the default dialog width.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        iv.setOnClickListener(v -> dialog.dismiss());

    }

    public final void downloadImage(String url) {

        // downloadOnly fetches the source into Glide's cache as a File, and preload starts the
        // request without any view target. Both listener methods return false, so Glide's normal
        // handling continues. On success the cached file path goes to saveToAlbum, and on failure
        // a toast is shown.
        Glide.with(this).downloadOnly().load(url)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target,
                            boolean isFirstResource) {
                        ToastUtils2.show("图片下载失败");

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target,
                            DataSource dataSource, boolean isFirstResource) {
                        saveToAlbum(MyIdActivity.this, resource.getAbsolutePath());
                        return false;
                    }
                })
                .preload();


    }

    /**
     * 保存图片到手机相册
     */
    public final void saveToAlbum(Context context, String path) {

        // The destination name is "content_", the current time in milliseconds and ".png". The
        // copy keeps the source bytes whatever their format, so only the name says png.
        String saveInstrumentPath = PathUtils.getExternalPicturesPath();
        File saveFile = new File(saveInstrumentPath, "content_" + System.currentTimeMillis() + ".png");
        //文件拷贝
        if (FileUtils.copy(path, saveFile.getAbsolutePath())) {
            //刷新相册
            Intent broadcastScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + saveFile
                    .getAbsolutePath()));
            // This is reached only when FileUtils.copy returns true. It asks the media scanner to index the
            // new file so the file appears in the gallery. Otherwise no toast is shown.
            context.sendBroadcast(broadcastScan);

            ToastUtils2.show("图片保存成功");

        }

    }

    /**
     * Builds a centered 15sp text view with a bundled font as the dialog body. The dialog's single
     * button opens this app's details page in system settings.
     */
    public final void showPermissionDialog() {
        TextView view = new TextView(this);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        view.setText("请给予设备存储权限");
        view.setTextColor(Color.parseColor("#474747"));
        view.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        view.setIncludeFontPadding(false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        view.setLayoutParams(lp);
        DialogUtils.showSingleButtonDialog(this, view, "前往设置", getResources().getColor(R.color.colorAccent), this::openAppSettings);

    }

    //打开应用详情设置界面
    private void openAppSettings(View v) {
        // The "package" URI with this app's name opens the details page for this app, where the
        // user can grant storage permission by hand.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }
}
