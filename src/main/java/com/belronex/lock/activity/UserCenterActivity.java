/*
 * Shows the signed-in user's profile from SPUtils preferences ("name", "mobile", "pwd_state",
 * "avatar") and lets the user change the avatar, nickname, phone or password, or show a QR code.
 * Taps on the nickname, phone and password rows open child screens for result with request codes
 * 0, 1 and 2, and onActivityResult writes their results back into the views. An avatar change runs
 * from the pick dialog through a permission check to EasyPhotos, then to
 * presenter.compressAndUploadImage with what 0. The QR code request goes to presenter.getMyId with
 * what 1, and the presenter's replies for both arrive in handleEvent.
 */
package com.belronex.lock.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import app.bootstrap.GlideImageLoader;
import app.common.DialogUtils;
import app.common.QrCodeUtil;
import app.common.ToastUtils2;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.belronex.lock.R;
import com.belronex.lock.presenter.MainPresenter;

import app.mvp.base.BaseMvpActivity;
import com.orhanobut.logger.Logger;

import com.bumptech.glide.Glide;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.art.mvp.Message;

/**
 * 用户中心界面
 */
public class UserCenterActivity extends BaseMvpActivity<MainPresenter> implements IView {
	
	@BindView(R.id.iv_avatar)
	public ImageView mIvAvatar;
	@BindView(R.id.tv_nickname)
	public TextView mTvNickname;
	@BindView(R.id.tv_pwd_state)
	public TextView mTvPwdState;
	@BindView(R.id.tv_phone)
	public TextView mTvPhone;
	
	/**
	 * Path of the most recently picked or shot photo, set by both EasyPhotos callbacks just before
	 * the upload starts.
	 */
	public String photoPath;
	
	@Nullable
	@Override
	public MainPresenter createPresenter() {
		return new MainPresenter(ArtUtils.obtainAppComponentFromContext(this));
	}
	
	@Override
	public int getLayoutId(@Nullable Bundle savedInstanceState) {
		return R.layout.activity_user_center;
	}
	
	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		mTvNickname.setText(SPUtils.getInstance().getString("name"));
		String phone = SPUtils.getInstance().getString("mobile");
		// A stored 0, or a missing key (default 0), means no password has been set yet; any other
		// value shows the change label, and onViewClick uses the same test to choose the next
		// screen.
		mTvPwdState.setText(SPUtils.getInstance().getInt("pwd_state", 0) == 0 ? "未设置" : "去修改");
		// Only an 11-character number is masked: 13812345678 gives substring(0, 3) = "138" and
		// substring(7) = "5678", shown as 138****5678. Any other length, including empty, is shown
		// as stored.
		if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
			mTvPhone.setText(String.format("%s****%s", phone.substring(0, 3), phone.substring(7)));
		} else {
			mTvPhone.setText(phone);
		}
		String uri = SPUtils.getInstance().getString("avatar");
		// Every DiskCacheStrategy hook returns false, so Glide neither writes nor reads its disk
		// cache, and skipMemoryCache bypasses the memory cache. Each load goes back to the source,
		// so a new avatar stored under the same uri is not served from cache.
		final RequestOptions options = new RequestOptions().skipMemoryCache(true)
				.diskCacheStrategy(new DiskCacheStrategy() {
					@Override
					public boolean isDataCacheable(DataSource dataSource) {
						return false;
					}
					
					@Override
					public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
						return false;
					}
					
					@Override
					public boolean decodeCachedResource() {
						return false;
					}
					
					@Override
					public boolean decodeCachedData() {
						return false;
					}
				});
		Glide.with(this)
				.setDefaultRequestOptions(options)
				.load(uri)
				.error(R.drawable.ic_default_avatar)
				.placeholder(R.drawable.ic_default_avatar)
				.into(mIvAvatar);
	}
	
	@Override
	public void showMessage(@NonNull String message) {
	
	}
	
	@Override
	public void handleEvent(@NonNull Message message) {
		// Each what value matches the Message built for a presenter call: 0 is the avatar upload,
		// 1 is the QR id request, and -1 is an error from either call.
		switch (message.what) {
			case 0:
				String avatar = (String) message.obj;
				// The image is reloaded only for a non-empty value, but the put below still runs
				// when it is empty, and the next initData then loads that empty value.
				if (!TextUtils.isEmpty(avatar)) {
					final RequestOptions options = new RequestOptions().skipMemoryCache(true)
							.diskCacheStrategy(new DiskCacheStrategy() {
								@Override
								public boolean isDataCacheable(DataSource dataSource) {
									return false;
								}
								
								@Override
								public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
									return false;
								}
								
								@Override
								public boolean decodeCachedResource() {
									return false;
								}
								
								@Override
								public boolean decodeCachedData() {
									return false;
								}
							});
					Glide.with(this)
							.setDefaultRequestOptions(options)
							.load(avatar)
							.error(R.drawable.ic_default_avatar)
							.into(mIvAvatar);
				}
				SPUtils.getInstance().put("avatar", avatar);
				break;
			case -1:
				String errMsg = (String) message.obj;
				// A null or empty error text falls back to the generic no-network toast.
				ToastUtils2.show(TextUtils.isEmpty(errMsg) ? "暂无网络" : errMsg);
				break;
			case 1:
				// The presenter must place a Long in obj; the cast unboxes it, and 0 means no card
				// id is added to the code.
				showQrCodeDialog((long) message.obj);
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled child screen leaves the views unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 0:
					String nickname = data.getStringExtra("nickname");
					mTvNickname.setText(nickname);
					// The nickname result is passed on to this screen's own caller, so the screen
					// that opened the user center also receives the new name.
					setResult(resultCode, data);
					break;
				case 1:
					String phone = data.getStringExtra("phone");
					// Masks with the same 3-and-4 split as initData but without the length check,
					// so it expects an 11-digit value under "phone".
					mTvPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
					break;
				case 2:
					// A return from the request-code-2 flow means a password now exists, so the
					// label switches to its change state.
					mTvPwdState.setText("去修改");
					break;
			}
		}
	}
	
	@OnClick( {R.id.iv_avatar, R.id.fl_nickname, R.id.fl_pwd, R.id.fl_phone, R.id.fl_qrcode})
	public void onViewClick(View view) {
		switch (view.getId()) {
			case R.id.iv_avatar:
				showPhotoPickDialog();
				break;
			case R.id.fl_nickname:
				startActivityForResult(new Intent(this, ModifyNicknameActivity.class), 0);
				break;
			case R.id.fl_phone:
				startActivityForResult(new Intent(this, ModifyPhoneActivity.class), 1);
				break;
			case R.id.fl_pwd:
				int state = SPUtils.getInstance().getInt("pwd_state", 0);
				// Without a password the user goes straight to SetPwdActivity. Otherwise
				// VerifyPhoneActivity first checks a captcha for the stored mobile and then
				// forwards to SetPwdActivity, and both paths share request code 2.
				if (state == 0) {
					startActivityForResult(new Intent(this, SetPwdActivity.class), 2);
				} else {
					Intent intent = new Intent(this, VerifyPhoneActivity.class);
					intent.putExtra("phone", SPUtils.getInstance().getString("mobile"));
					startActivityForResult(intent, 2);
				}
				break;
			case R.id.fl_qrcode:
				// The id comes back through handleEvent case 1, which then builds the QR dialog.
				presenter.getMyId(Message.obtain(this, 1));
				break;
		}
	}
	
	/**
	 * 显示图片选择浮窗
	 */
	public final void showPhotoPickDialog() {
		// The animation is set before show(), while the transparent background and bottom,
		// full-width layout are applied to the window after it is shown.
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_take_pic, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(contentView).create();
		dialog.getWindow().setWindowAnimations(R.style.RemoteUnlockAnimation);
		dialog.show();
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		final WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
		if (wlp != null) {
			wlp.gravity = Gravity.BOTTOM;
			wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(wlp);
		}
		// Each option dismisses the sheet before continuing, so it never stays open behind the
		// camera or album.
		contentView.findViewById(R.id.tv_take_pic).setOnClickListener(v -> onTakePicClick(dialog, v));
		contentView.findViewById(R.id.tv_select_pic).setOnClickListener(v -> onSelectPicClick(dialog, v));
		contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
	}
	
	private void onTakePicClick(AlertDialog dialog, View v) {
		dialog.dismiss();
		requestCameraPermission();
	}
	
	private void onSelectPicClick(AlertDialog dialog, View v) {
		dialog.dismiss();
		requestStoragePermission();
	}
	
	/**
	 * 请求使用相机权限
	 */
	public final void requestCameraPermission() {
		// The camera path needs CAMERA and both storage permissions. If any is missing, a
		// rationale dialog is shown whose button goes straight on to the camera; this method
		// requests nothing from the system itself.
		if (PermissionUtils.isGranted(Manifest.permission.CAMERA)
				&& PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
				&& PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			takePhotoFromCamera();
		} else {
			String errorTips = "相机权限与设备存储权限。为了拍摄及保存图片，App需要获取相机与存储权限";
			DialogUtils.showTextSingleButtonDialog(this, errorTips, "好的", getResources().getColor(R.color.colorAccent), this::onCameraRationaleConfirm);
		}
	}
	
	private void onCameraRationaleConfirm(View v) {
		takePhotoFromCamera();
	}
	
	/**
	 * 请求存储权限
	 */
	public final void requestStoragePermission() {
		// Same pattern as the camera path, checking only the two storage permissions before
		// opening the album.
		if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
				&& PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			pickPhotoFromGallery();
		} else {
			String errorTips = "设备存储权限。为了读取手机相册，App需要获取存储权限";
			DialogUtils.showTextSingleButtonDialog(this, errorTips, "好的", getResources().getColor(R.color.colorAccent), this::onStorageRationaleConfirm);
		}
	}
	
	private void onStorageRationaleConfirm(View v) {
		pickPhotoFromGallery();
	}
	
	/**
	 * 从相册选取图片
	 */
	public final void pickPhotoFromGallery() {
		// The provider authority must match a FileProvider declared in the manifest for content
		// URIs to be issued, and setCount(1) lets the callbacks read only index 0.
		EasyPhotos.createAlbum(this, false, false,
				GlideImageLoader.getInstance())
				.setFileProviderAuthority("com.belronex.lock.app.PhotoFileProvider") //设置图片提供者
				.setCount(1)
				.start(new SelectCallback() {
					@Override
					public void onCancel() {
					
					}
					
					@Override
					public void onResult(ArrayList<Photo> resultPhotos, boolean isOriginalPhoto) {
						if (resultPhotos != null && !resultPhotos.isEmpty()) {
							photoPath = resultPhotos.get(0).path;
							// The chosen path is sent to the presenter with what 0, and the
							// upload's reply comes back through handleEvent case 0.
							presenter.compressAndUploadImage(Message.obtain(UserCenterActivity.this, 0, photoPath));
						} else {
							ToastUtils2.show("选择图片失败");
						}
					}
				});
	}
	
	/**
	 * 调用相机拍摄图片
	 */
	public final void takePhotoFromCamera() {
		// Mirrors pickPhotoFromGallery but shoots with the camera; the result handling is the same
		// apart from the failure toast.
		EasyPhotos.createCamera(this, false)
				.setFileProviderAuthority("com.belronex.lock.app.PhotoFileProvider")    //设置图片提供者
				.setCount(1)
				.start(new SelectCallback() {
					
					@Override
					public void onCancel() {
					
					}
					
					@Override
					public void onResult(ArrayList<Photo> resultPhotos, boolean isOriginalPhoto) {
						if (resultPhotos != null && !resultPhotos.isEmpty()) {
							photoPath = resultPhotos.get(0).path;
							presenter.compressAndUploadImage(Message.obtain(UserCenterActivity.this, 0, photoPath));
						} else {
							ToastUtils2.show("拍摄图片失败");
						}
					}
				});
	}
	
	/**
	 * With user_id "42" and id 7 the payload is {"id":"42","id_card_id":"7"}, and with id 0 it is
	 * only {"id":"42"}; key order follows HashMap iteration. The string is drawn as a 360 dp
	 * square code with the small logo in the middle, in a cancelable dialog sized to its content.
	 */
	public final void showQrCodeDialog(long id) {
		Map<String, String> map = new HashMap<>();
		map.put("id", SPUtils.getInstance().getString("user_id"));
		if (id != 0) {
			map.put("id_card_id", String.valueOf(id));
		}
		String qrCodeStr = GsonUtils.toJson(map);
		Logger.d("json ---> " + qrCodeStr);
		//调用显示装饰性图标
		Bitmap iconBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_logo_small);
		Bitmap qrCodeBitmap = QrCodeUtil.createQrCode(qrCodeStr, SizeUtils.dp2px(360.0F), SizeUtils.dp2px(360.0F), iconBitmap);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(qrCodeBitmap);
		AlertDialog dialog = new AlertDialog.Builder(this).setView(iv).setCancelable(true).create();
		dialog.show();
		//设置窗口大小
		WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
		wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wlp.dimAmount = 0.45f;
		dialog.getWindow().setAttributes(wlp);
	}
}
