/*
 * Runs the check-in screen for one lock device. It shows the stay dates from the launching intent
 * and the room and merchant details the presenter fetches, and it offers calling the merchant or
 * opening a map app. The presenter reports back through handleEvent by numeric event code, and
 * each verification screen reports back through onActivityResult by request code. Tapping check-in
 * asks for the user's ID record (event 0). proceedByAuthMode then picks a path from authMode: a
 * forced sync screen, ID upload, face verification, or an ID-card check over Bluetooth. The paths
 * that submit all end in connectAndSyncDevice.
 */
package com.belronex.lock.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

import app.mvp.base.BaseMvpActivity;
import app.common.DateUtils;
import app.common.DialogUtils;
import app.common.ToastUtils2;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.blankj.utilcode.util.NetworkUtils;
import com.clj.fastble.BleManager;
import com.orhanobut.logger.Logger;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.MyIDResponse;
import com.belronex.lock.model.entity.response.RoomMessageResponse;
import com.belronex.lock.presenter.AuthPresenter;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import com.bumptech.glide.Glide;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class CheckInActivity extends BaseMvpActivity<AuthPresenter> implements IView {

	public String merchantPhone;
	public String merchantAddress;
	/**
	 * Set only by showMessageDialog, which uses it to drop a new message dialog while one is still
	 * showing; showMapChooser declares its own local dialog and does not touch this field.
	 */
	public AlertDialog alertDialog;
	public String macAddress;
	public long deviceId;
	/**
	 * Read from the intent extra "id_card_status", default false; when false, an ID-card setting
	 * from the merchant is lowered to face-only mode in event 5.
	 */
	public boolean idCardStatus;
	public String idCardName;
	/**
	 * 0 means no verification (forced sync screen), 1 face verification only, 2 face verification
	 * followed by the Bluetooth ID-card check. It stays 0 until the room reply (event 5) sets it.
	 */
	public int authMode = 0;

	@BindView(R.id.toolbar)
	public FrameLayout mToolbar;
	@BindView(R.id.tv_title)
	public TextView mTvTitle;

	@BindView(R.id.tv_check_in_month)
	public TextView mTvCheckInMonth;
	@BindView(R.id.tv_check_in_day)
	public TextView mTvCheckInDay;
	@BindView(R.id.tv_check_out_month)
	public TextView mTvCheckOutMonth;
	@BindView(R.id.tv_check_out_day)
	public TextView mTvCheckOutDay;

	@BindView(R.id.tv_hint)
	public TextView mTvHint;
	@BindView(R.id.tv_check_in)
	public TextView mTvCheckIn;

	@BindView(R.id.banner)
	public Banner mBanner;
	@BindView(R.id.tv_merchant)
	public TextView mTvMerchant;
	@BindView(R.id.tv_room)
	public TextView mTvRoom;
	@BindView(R.id.tv_address)
	public TextView mTvAddress;
	@BindView(R.id.tv_backup_address)
	public TextView mTvBackupAddress;
	@BindView(R.id.tv_count)
	public TextView mTvCount;

	@BindView(R.id.tv_phone)
	public TextView mTvPhone;
	@BindView(R.id.tv_map)
	public TextView mTvMap;

	/**
	 * Set from the ID lookup (event 0) or after an ID upload or face result returns; decides
	 * whether proceedByAuthMode asks for an ID upload first.
	 */
	public boolean hasIdCardInfo = false;
	/**
	 * Zero means no ID record yet; a result only fills it while it is still zero, so an ID already
	 * loaded by event 0 is never replaced.
	 */
	public long idCardId = 0L;

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		// Device id and MAC go unchanged into every sync and verification screen launched from
		// here.
		idCardStatus = getIntent().getBooleanExtra("id_card_status", false);
		deviceId = getIntent().getLongExtra("device_id", 0L);
		macAddress = getIntent().getStringExtra("mac");
		String checkInAt = getIntent().getStringExtra("start_at");
		String checkOutAt = getIntent().getStringExtra("end_at");
		String str;

		// Both timestamps must match "yyyy-MM-dd HH:mm:ss"; an empty extra leaves the month and
		// day views as the layout sets them.
		if (!TextUtils.isEmpty(checkInAt)) {
			str = DateUtils.convertFormat(checkInAt, "yyyy-MM-dd HH:mm:ss", "MM");
			mTvCheckInMonth.setText(str);
			str = DateUtils.convertFormat(checkInAt, "yyyy-MM-dd HH:mm:ss", "dd");
			mTvCheckInDay.setText(str);
		}
		if (!TextUtils.isEmpty(checkOutAt)) {
			str = DateUtils.convertFormat(checkOutAt, "yyyy-MM-dd HH:mm:ss", "MM");
			mTvCheckOutMonth.setText(str);
			str = DateUtils.convertFormat(checkOutAt, "yyyy-MM-dd HH:mm:ss", "dd");
			mTvCheckOutDay.setText(str);
		}
		// The room reply arrives as event 5, which also sets authMode. Check-in stays disabled
		// until that reply arrives.
		mTvCheckIn.setEnabled(false);
		presenter.requestRoomMessage(Message.obtain(this, 5, deviceId));
		mTvPhone.setOnClickListener(this::onPhoneClick);
		mTvMap.setOnClickListener(this::onMapClick);
		// Check-in only starts the ID lookup; the rest of the flow continues in handleEvent case
		// 0.
		mTvCheckIn.setOnClickListener(this::onCheckInClick);
	}

	@Override
	public int getLayoutId(@Nullable Bundle savedInstanceState) {
		return R.layout.activity_check_in;
	}

	@Nullable
	@Override
	public AuthPresenter createPresenter() {
		return new AuthPresenter(ArtUtils.obtainAppComponentFromContext(CheckInActivity.this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests 4 and 5 come from the system Bluetooth prompt, so they are handled before the
		// result-code check and judged by the adapter state instead; declining leaves the screen
		// waiting with no further step.
		if (requestCode == 4) {         //蓝牙打开后进入身份证核验页面
			if (BleManager.getInstance().isBlueEnable()) {
				openIdCardCheck();
			}
			return;
		}
		if (requestCode == 5) {         //蓝牙打开后提交入住
			// Repeats the Bluetooth-on branch of submitCheckIn.
			if (BleManager.getInstance().isBlueEnable()) {
				showLoadingDialog();
				Message message = Message.obtain(this, 1, new Object[]{macAddress, deviceId, idCardId});
				presenter.connectAndSyncDevice(message);
			}
			return;
		}
		// -1 is RESULT_OK. Any other result stops the flow, except an ID-card check (request 2)
		// returning 3, which sends the user back to ID upload under request 1.
		if (resultCode != -1) {
			if (resultCode == 3 && requestCode == 2) {
				Intent intent = new Intent(this, PostIDActivity.class);
				intent.putExtra("mode", 2);
				intent.putExtra("me", true);
				startActivityForResult(intent, 1);
			}
			return;
		}
		switch (requestCode) {
			// Forced sync finished: move to the unlock screen for this device and close check-in.
			case 0:
				Intent intent = new Intent(this, UnlockActivity.class);
				intent.putExtra("entry", 0);
				intent.putExtra("device_id", deviceId);
				startActivity(intent);
				finish();
				break;
			// ID upload (1) and face verification (3) both continue here: face-only mode submits
			// at once, while ID-card mode still needs the Bluetooth ID-card check.
			case 1:
			case 3:
				// data is read only when no ID id is known yet; a missing extra leaves it at 0.
				if (idCardId == 0L) {
					idCardId = data.getLongExtra("id_card_id", 0L);
				}
				Logger.d("id_card id ------> " + idCardId);
				hasIdCardInfo = true;

				if (authMode == 1) {
					submitCheckIn();
				} else {
					checkBluetoothThenVerifyIdCard();
				}
				break;
			// ID-card check passed, so submission is the last step.
			case 2:
				submitCheckIn();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// 0 is RESULT_CANCELED, telling the caller that no check-in happened.
		setResult(0);
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		FaceSDKManager.getInstance().release();
		super.onDestroy();
	}

	@Override
	public void showMessage(@NonNull String message) {
	}

	@Override
	public void handleEvent(@NonNull Message msg) {
		// Negative codes are connection failures; most of them clear the loading dialog that
		// submitCheckIn shows before the failure dialog appears.
		switch (msg.what) {
			case -9:
				dismissLoadingDialog();
				showMessageDialog(false, true, "蓝牙断开连接", "蓝牙断开，入住流程中断");
				break;
			case -8:
				dismissLoadingDialog();
				showMessageDialog(false, false, "设备处于升级状态下连接失败 请完成设备升级");
				break;
			case -7:
				dismissLoadingDialog();
				ForegroundColorSpan foregroundColorSpan4 = new ForegroundColorSpan(Color.BLACK);
				ForegroundColorSpan foregroundColorSpan5 = new ForegroundColorSpan(Color.parseColor("#F79554"));
				// The first 13 characters (the first line, the newline, and the second line's
				// label up to its full-width colon) are black; the remaining contact digits are
				// orange.
				String connectFailedText = "设备连接失败\n请联系客服：12300000000";
				SpannableString ssp7 = new SpannableString(connectFailedText);
				ssp7.setSpan(foregroundColorSpan4, 0, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssp7.setSpan(foregroundColorSpan5, 13, connectFailedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				showMessageDialog(false, false, ssp7);
				break;
			case -1:
				// Shows the presenter's text as a toast without closing the loading dialog.
				ToastUtils2.showWithIcon(R.drawable.ic_close, (String) msg.obj);
				break;

			case -3:
				dismissLoadingDialog();
				showMessageDialog(false, false, "超时未连接到设备，请重试");
				break;
			case -19:
				dismissLoadingDialog();
				showMessageDialog(false, false, "设备连接失败，请重试");
				break;
			// Reply to the check-in tap; a null record means the user has no ID on file, which
			// routes ID modes to the upload screen.
			case 0:
				MyIDResponse.DataBean my = (MyIDResponse.DataBean) msg.obj;
				this.hasIdCardInfo = my != null;
				if (my != null) {
					idCardId = my.getId();
					idCardName = my.getName();
				}
				proceedByAuthMode();
				break;
			// Check-in sync succeeded: the caller gets RESULT_OK and this screen closes.
			case 1:
			case 2:
				dismissLoadingDialog();
				ToastUtils2.show("入住成功");
				setResult(RESULT_OK);
				finish();
				break;
			case 3:
				dismissLoadingDialog();
				ToastUtils2.show("入住成功");
				// Also a success, but the screen closes only after the user confirms this notice,
				// again with RESULT_OK.
				DialogUtils.showTextSingleButtonDialog(this, "蓝牙开门功能已关闭,如需使用,请在\"门锁管理\"中开启", "好的", getResources().getColor(R.color.colorAccent),
						this::closeOnWriteFailed);
				break;
			case 4:                 //设备已被商家删除
				// Passing true makes the dialog's button close the screen, since nothing can be
				// done for a removed device.
				showMessageDialog(true, false, "该设备已被商家删除");
				break;
			case 5:             //获取房间信息
				// The room, its lease business and that business's check-in auth settings are
				// dereferenced without null checks, so the reply must carry all three.
				RoomMessageResponse.DataBean room = (RoomMessageResponse.DataBean) msg.obj;
				mTvRoom.setText(room.getName());
				mTvMerchant.setText(room.getLease_business().getName());
				mTvHint.setText("");
				if (TextUtils.isEmpty(room.getLease_business().getAddress())) {
					mTvMap.setVisibility(View.GONE);
					// merchantAddress stays unset here, so showMapChooser later shows its
					// address-missing toast.
					mTvAddress.setText("");
				} else {
					merchantAddress = room.getLease_business().getAddress();
					mTvAddress.setText(room.getLease_business().getAddress());
				}
				if (!TextUtils.isEmpty(room.getLease_business().getBackup_address())) {
					mTvBackupAddress.setText(room.getLease_business().getBackup_address());
				} else {
					mTvBackupAddress.setVisibility(View.GONE);
				}
				if (TextUtils.isEmpty(room.getLease_business().getPhone())) {
					mTvPhone.setVisibility(View.GONE);
				} else {
					merchantPhone = room.getLease_business().getPhone();
				}
				mTvCount.setText(String.valueOf(room.getCount()));
				// Merchant pictures come first, then room pictures: 2 merchant and 1 room picture
				// give 3 slides in that order; none at all gives the default image.
				List<String> pics = new ArrayList<>();
				if (room.getLease_business().getPictures() != null && !room.getLease_business().getPictures().isEmpty()) {
					pics.addAll(room.getLease_business().getPictures());
				}
				if (room.getPictures() != null && !room.getPictures().isEmpty()) {
					pics.addAll(room.getPictures());
				}
				setupBanner(pics);
				mTvTitle.setText(room.getLease_business().getName());           //设置标题为商户名

				if (room.getLease_business().getCheck_in_auth_settings().getFace_auth() == 1) {
					authMode = 1;
				}
				// The ID-card setting is checked last and overrides face: face 1 and ID 1 give
				// mode 2, or mode 1 when idCardStatus is false.
				if (room.getLease_business().getCheck_in_auth_settings().getId_card_auth() == 1) {
					authMode = 2;
					if (!idCardStatus) {
						authMode = 1;
					}
				}
				// Enabled only once authMode is known.
				mTvCheckIn.setEnabled(true);
				break;
			case 6:             //获取房间信息失败
				// Without room data the screen cannot proceed, so confirming closes it.
				showMessageDialog(true, false, "获取房间信息失败");
				break;
			case 7:
			case 8:
				dismissLoadingDialog();
				showMessageDialog(false, false, "同步失败");
				break;
		}
	}

	public final void proceedByAuthMode() {
		// Any other authMode value starts nothing.
		switch (authMode) {
			case 0:
				// Forced sync returns under request 0; RESULT_OK there opens the unlock screen.
				Intent intent = new Intent(this, ForceSyncActivity.class);
				intent.putExtra("device_id", deviceId);
				intent.putExtra("mac", macAddress);
				startActivityForResult(intent, 0);
				break;
			case 1:
			case 2:
				if (!hasIdCardInfo) {
					Intent i = new Intent(this, PostIDActivity.class);
					i.putExtra("me", true);
					i.putExtra("mode", 2);
					startActivityForResult(i, 1);
				} else {
					// With an ID on file the user goes straight to face verification.
					launchFaceVerify();
				}
		}

	}

	public final void launchFaceVerify() {
		Intent i = new Intent();
		i.putExtra("mode", 1);
		i.putExtra("me", true);
		i.putExtra("name", idCardName);
		// The intent is passed on with request code 3; its result is handled with ID uploads in
		// onActivityResult.
		checkCameraPermissionThen(i, this, 3);
	}

	public final void setupBanner(List<String> pictures) {
		// An empty list still gets a one-slide banner with the bundled default image, stretched to
		// fill.
		if (pictures == null || pictures.isEmpty()) {
			List<Integer> pics = new ArrayList<>();
			pics.add(R.drawable.bg_default_room_logo);
			mBanner.setAdapter(new BannerImageAdapter<Integer>(pics) {
				@Override
				public void onBindView(BannerImageHolder holder, Integer data, int position, int size) {
					holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					Glide.with(holder.imageView).load(data).into(holder.imageView);
				}
			}).setIndicator(new CircleIndicator(this))
					.addBannerLifecycleObserver(this);
			return;
		}
		mBanner.setAdapter(new BannerImageAdapter<String>(pictures) {
			@Override
			public void onBindView(BannerImageHolder holder, String data, int position, int size) {
				// Caching is off in memory and on disk, so each bind loads the URL again and
				// changed pictures are never served stale.
				Glide.with(holder.imageView).load(data).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.imageView);
			}
		}).setIndicator(new CircleIndicator(this))
				.addBannerLifecycleObserver(this);
	}

	public final void showMerchantPhoneDialog() {
		@SuppressLint("InflateParams")
		TextView textView = new TextView(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(layoutParams);
		textView.setTextSize(15);
		Typeface font = ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular);
		textView.setTypeface(font);
		textView.setIncludeFontPadding(false);
		textView.setGravity(Gravity.CENTER);
		// "商家电话:" is 5 characters, so indices 0–5 are grey and the space plus the number are
		// orange.
		String content = "商家电话: " + merchantPhone;
		ForegroundColorSpan foregroundColorSpan0 = new ForegroundColorSpan(Color.parseColor("#474747"));
		ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#F79554"));
		SpannableString ssp = new SpannableString(content);
		ssp.setSpan(foregroundColorSpan0, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssp.setSpan(foregroundColorSpan1, 5, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(ssp);
		// The confirm button dials through dialMerchant; cancel only closes the dialog.
		DialogUtils.showConfirmDialog(this, textView, "取消", "拨打", getResources().getColor(R.color.colorAccent), this::dialMerchant);
	}

	@SuppressLint("SetTextI18n")
	public final void showMessageDialog(boolean finish, boolean hasTitle, CharSequence... messages) {
		// While a dialog is showing, later messages are dropped, so after several failures the
		// first message stays on screen.
		if (alertDialog != null && alertDialog.isShowing()) {
			return;
		}
		@SuppressLint("InflateParams")
		View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_content, null);
		TextView tv0 = view.findViewById(R.id.tv_content_0);
		TextView tv1 = view.findViewById(R.id.tv_content_1);
		tv1.setVisibility(View.GONE);
		// With a title, messages[0] is the title and messages[1] the body, so at least two are
		// needed; without one, only messages[0] is used.
		if (hasTitle) {
			tv0.setText(messages[1]);
		} else {
			tv0.setText(messages[0]);
		}
		if (hasTitle) {
			// finish decides whether the OK button also closes the activity.
			alertDialog = DialogUtils.showTitledMessageDialogWithListener(this, view, messages[0].toString(), "好的", getResources().getColor(R.color.colorAccent), v -> finishActivityIfTrue(finish, v));
		} else {
			alertDialog = DialogUtils.showSingleButtonDialog(this, view, "好的", getResources().getColor(R.color.colorAccent), v -> finishActivityIfConfirmed(finish, v));
		}
	}

	private void onPhoneClick(View v) {
		if (!TextUtils.isEmpty(merchantPhone)) {
			showMerchantPhoneDialog();
		} else {
			ToastUtils2.show("无法获取商家电话");
		}
	}

	private void onMapClick(View v) {
		showMapChooser();
	}

	private void onCheckInClick(View v) {
		// Without a connection the ID lookup is skipped and nothing else happens.
		if (!NetworkUtils.isConnected()) {
			ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
			return;
		}
		Message message = Message.obtain(CheckInActivity.this, 0);
		presenter.requestMyId(message);
	}

	public final void showMapChooser() {
		// The address is only set by event 5 when the merchant has one.
		if (TextUtils.isEmpty(merchantAddress)) {
			ToastUtils2.show("商家地址未设置");
			return;
		}
		boolean isAmapInstalled = isPackageInstalled(this, "com.autonavi.minimap");
		boolean isBaiduInstalled = isPackageInstalled(this, "com.baidu.BaiduMap");
		boolean isTencentInstalled = isPackageInstalled(this, "com.tencent.map");
		// Rows for map apps that are not installed are hidden, and if none are installed no
		// chooser opens.
		if (!isAmapInstalled && !isBaiduInstalled && !isTencentInstalled) {
			ToastUtils2.show("未检测到地图应用");
			return;
		}
		@SuppressLint("InflateParams")
		View view = LayoutInflater.from(this).inflate(R.layout.layout_map_list, null);
		if (!isAmapInstalled) {
			view.findViewById(R.id.tv_amap).setVisibility(View.GONE);
		}
		if (!isBaiduInstalled) {
			view.findViewById(R.id.tv_baidu_map).setVisibility(View.GONE);
		}
		if (!isTencentInstalled) {
			view.findViewById(R.id.tv_tencent_map).setVisibility(View.GONE);
		}
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setView(view)
				.setCancelable(true)
				.create();
		// The window attributes are changed after the first show so the dialog appears as a
		// transparent, full-width sheet at the bottom.
		alertDialog.getWindow().setWindowAnimations(R.style.RemoteUnlockAnimation);
		alertDialog.show();
		alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		if (params != null) {
			params.gravity = Gravity.BOTTOM;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			alertDialog.getWindow().setAttributes(params);
		}
		alertDialog.show();
		// Each map row dismisses the chooser before launching its app with the merchant address.
		view.findViewById(R.id.tv_amap).setOnClickListener(v -> openAmap(alertDialog, v));
		view.findViewById(R.id.tv_baidu_map).setOnClickListener(v -> openBaiduMap(alertDialog, v));
		view.findViewById(R.id.tv_tencent_map).setOnClickListener(v -> openTencentMap(alertDialog, v));
		view.findViewById(R.id.tv_cancel).setOnClickListener(v -> alertDialog.dismiss());
	}

	public final boolean isPackageInstalled(Context context, String packageName) {
		PackageInfo packageInfo = null;
		try {
			// NameNotFoundException leaves packageInfo null, giving false.
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo != null;
	}

	private void openAmap(AlertDialog alertDialog, View v) {
		alertDialog.dismiss();
		// The address is encoded into the URI. Only this intent is pinned to its
		// package; the other two map intents resolve by scheme.
		String uri = "androidamap://poi?sourceApplication=com.belronex.lock&keywords=" + Uri.encode(merchantAddress) + "&dev=0";
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setPackage("com.autonavi.minimap");
		startActivity(intent);
	}

	private void openBaiduMap(AlertDialog alertDialog, View v) {
		alertDialog.dismiss();
		// The address is encoded so spaces and non-ASCII characters survive in the query.
		String uri = "baidumap://map/place/search?query=" + Uri.encode(merchantAddress) + "&src=andr.belronex.lock";
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
		intent.addCategory("android.intent.category.DEFAULT");
		startActivity(intent);
	}

	private void openTencentMap(AlertDialog alertDialog, View v) {
		alertDialog.dismiss();
		String uri = "qqmap://map/search?keyword=" + Uri.encode(merchantAddress) + "&center=CurrentLocation&referer=com.belronex.lock";
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
		intent.addCategory("android.intent.category.DEFAULT");
		startActivity(intent);
	}

	private void dialMerchant(View v) {
		// ACTION_DIAL only fills in the dialer; the user still places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + merchantPhone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public final void checkBluetoothThenVerifyIdCard() {
		if (BleManager.getInstance().isBlueEnable()) {
			openIdCardCheck();
		} else {
			// Asks the adapter to turn on and also shows the system prompt, whose result returns
			// as request 4 and opens the ID-card check if Bluetooth is on by then.
			BleManager.getInstance().enableBluetooth();
			Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(i, 4);
		}

	}

	public final void openIdCardCheck() {
		Intent i = new Intent(this, CheckIdCardActivity.class);
		i.putExtra("mac", macAddress);
		i.putExtra("device_id", deviceId);
		// Returns under request 2: RESULT_OK submits check-in, and result code 3 goes back to ID
		// upload.
		startActivityForResult(i, 2);
	}

	private void closeOnWriteFailed(View v) {
		// Reached from the event 3 notice; the check-in already succeeded, so the caller still
		// gets RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}

	public final void submitCheckIn() {
		Logger.d("id card id ----> " + idCardId);
		// When Bluetooth is off, the enable prompt returns as request 5, which submits the same.
		if (BleManager.getInstance().isBlueEnable()) {
			showLoadingDialog();
			// The payload order is MAC, device id, ID id; idCardId may still be 0 when authMode is
			// 0 paths are not involved. The outcome arrives as events 1–3 on success or 7, 8 and
			// negative codes on failure.
			Message message = Message.obtain(this, 1, new Object[]{macAddress, deviceId, idCardId});
			presenter.connectAndSyncDevice(message);
		} else {
			Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(i, 5);
		}
	}

	/**
	 * Closes the screen only when the dialog was built with finish set.
	 */
	private void finishActivityIfTrue(boolean finish, View v) {
		if (finish) finish();
	}

	private void finishActivityIfConfirmed(boolean finish, View v) {
		if (finish) finish();
	}

}
