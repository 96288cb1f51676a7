/*
 * Checks the working state of the lock passed as the "device" extra. initData watches Bluetooth
 * state, asks LockPresenter to connect to the device's MAC (what 0) and starts a one-second
 * countdown on handler. A "LocK" reply reports an unbind success (what 3) and "lock" a failure
 * (what 4); those replies open VerifyResultActivity, and its return closes this screen with
 * RESULT_OK. A 30-tick timeout, Bluetooth being switched off, or an error ends the flow through a
 * toast and finish or a dialog whose confirm finishes. handler carries both the countdown and the
 * title shake, so one removeCallbacksAndMessages(null) stops everything pending.
 */
package com.belronex.lock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;
import com.orhanobut.logger.Logger;

import com.belronex.lock.R;
import com.belronex.lock.model.database.Device;
import com.belronex.lock.presenter.LockPresenter;
import com.belronex.lock.widgets.CustomDialog;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.lang.ref.WeakReference;

import me.jessyan.art.mvp.Message;

/**
 * 验证设备工作状态
 */

public class VerifyDeviceStateActivity extends BaseMvpActivity<LockPresenter> implements IView {
	
	
	@BindView(R.id.tv_scan_title)
	public TextView mTvTitle;
	
	/**
	 * Ticks since initData; only countdownRunnable changes it.
	 */
	public int elapsedSeconds;
	public ActivityHandler handler;
	/**
	 * 扫描连接计时任务
	 */
	public Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			// The tick increments first, so ticks 1–29 reschedule, ticks 10 and 20 also shake the
			// title, and tick 30 falls into the else branch. That tick ends the screen after about
			// 30 s with no shake.
			elapsedSeconds++;
			if (elapsedSeconds < 30) {
				handler.postDelayed(this, 1000L);
				if (elapsedSeconds % 10 == 0) {
					shakeTitle();
				}
			} else {
				showMessage("超时，流程已终止");
			}
		}
	};
	public Device device;
	public AlertDialog resultDialog;
	
	public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields ERROR, which never equals STATE_OFF; only a switch to off is
			// acted on.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			if (state == BluetoothAdapter.STATE_OFF) {
				// The countdown is stopped first so the timeout cannot finish the activity while
				// the dialog is showing.
				handler.removeCallbacksAndMessages(null);
				showResultDialog("蓝牙关闭", "蓝牙已关闭，检测服务中断，请开启蓝牙后重试");
				// Once the receiver has unregistered itself, later unregisterStateReceiver calls
				// fail inside that method's catch and are only logged.
				unregisterReceiver(this);
			}
		}
	};
	
	@Nullable
	@Override
	public LockPresenter createPresenter() {
		return new LockPresenter(ArtUtils.obtainAppComponentFromContext(this));
	}
	
	@Override
	public int getLayoutId(@Nullable Bundle savedInstanceState) {
		return R.layout.activity_verify_device_state;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending ticks and shakes would otherwise keep running on the handler after the screen is
		// gone.
		handler.removeCallbacksAndMessages(null);
		unregisterStateReceiver();
	}
	
	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		// The extra must be present, because its MAC is read two lines below.
		device = (Device) this.getIntent().getParcelableExtra("device");
		handler = new ActivityHandler(this);
		IntentFilter inf = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Registered before connecting, so Bluetooth being switched off during the connection
		// attempt is caught.
		registerReceiver(stateReceiver, inf);
		presenter.connectDevice(Message.obtain(this, 0, device.getMac()));
		handler.postDelayed(countdownRunnable, 1000L);
	}
	
	@Override
	public void showMessage(@NonNull String message) {
		ToastUtils2.show(message);
		finish();
	}
	
	@Override
	public void handleEvent(@NonNull Message message) {
		// Any presenter reply stops the Bluetooth watch, including replies after case 0 has
		// already unregistered it; that repeat is absorbed by the catch.
		unregisterStateReceiver();
		switch (message.what) {
			case 0:
				handler.removeCallbacksAndMessages(null);
				String result = (String) message.obj;
				// The match is case-sensitive: exactly "LocK" reports success, exactly "lock"
				// reports failure, and any other reply ends with a detection error.
				if (result.equals("LocK")) {
					presenter.reportUnbindSuccess(Message.obtain(VerifyDeviceStateActivity.this, 3, device.getDeviceID()));
				} else if (result.equals("lock")) {
					presenter.reportUnbindFailed(Message.obtain(VerifyDeviceStateActivity.this, 4, device.getDeviceID()));
				} else {
					showMessage("门锁检测错误");
				}
				break;
			case 1:
				// The presenter's own connection timeout ends the flow like the local countdown
				// does.
				handler.removeCallbacksAndMessages(null);
				showMessage("超时，流程已终止");
				break;
			case 2:
				String toastMsg = (String) message.obj;
				DialogUtils.showTextSingleButtonDialog(this,
						toastMsg, "好的",
						getResources().getColor(R.color.colorAccent), this::onErrorConfirm);
				break;
			case 3:
				Intent intent = new Intent(this, VerifyResultActivity.class);
				intent.putExtra("state", true);
				startActivityForResult(intent, 0);
				break;
			case 4:
				intent = new Intent(this, VerifyResultActivity.class);
				intent.putExtra("state", false);
				startActivityForResult(intent, 0);
				break;
			case -1:
				ToastUtils2.showWithIcon(R.drawable.ic_close,"暂无网络");
				finish();
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from VerifyResultActivity, whatever its codes, is reported to this screen's
		// caller as RESULT_OK.
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	@OnClick(R.id.tv_back)
	public void onClick(View view) {
		finish();
	}
	
	private void onErrorConfirm(View v) {
		finish();
	}
	
	/**
	 * 展示检测异常提示
	 *
	 */
	public final void showResultDialog(String title, CharSequence msg) {
		// A second failure while the dialog is up is ignored instead of stacking another dialog.
		if (resultDialog != null && resultDialog.isShowing()) {
			return;
		}
		boolean haveTitle = title != null;
		TextView tv = new TextView(this);
		tv.setText(msg);
		tv.setTextSize(15f);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.BLACK);
		tv.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
		tv.setIncludeFontPadding(false);
		// Created as FrameLayout.LayoutParams, so the cast on the next line always succeeds.
		ViewGroup.LayoutParams lpParent = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		FrameLayout.LayoutParams lpChild = (FrameLayout.LayoutParams) lpParent;
		lpChild.gravity = Gravity.CENTER;
		tv.setLayoutParams(lpChild);
		CustomDialog.Builder builder =
				new CustomDialog.Builder(this)
						.setContentView(tv)
						.showTitle(haveTitle)
						.setShowCancel(false)
						.setConfirmText("好的")
						.setConfirmListener(this::onResultConfirm)
						.setConfirmTextColor(getResources().getColor(R.color.colorAccent));
		if (haveTitle) {
			builder.setTitle(title);
		}
		resultDialog = builder.build();
		
		resultDialog.show();
		WindowManager.LayoutParams wlp = resultDialog.getWindow().getAttributes();
		wlp.width = SizeUtils.dp2px(290.0F);
		wlp.dimAmount = 0.45f;
		resultDialog.getWindow().setAttributes(wlp);
	}
	
	private void onResultConfirm(View v) {
		finish();
	}
	
	public final void unregisterStateReceiver() {
		try {
			unregisterReceiver(stateReceiver);
		} catch (Exception e) {
			Logger.d("error ---> " + e.getMessage());
		}
	}
	
	/**
	 * 标题抖动
	 */
	public final void shakeTitle() {
		// This starts the shake 1 s later through the handler, without blocking the calling thread.
		// It is called from the countdown on the handler's thread.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
		// Because the shake is posted on handler, removeCallbacksAndMessages(null) also cancels a
		// shake that has not started yet.
		handler.postDelayed(() -> mTvTitle.startAnimation(anim), 1000L);
	}

	/**
	 * Uses the no-Looper constructor, so posted runnables run on the thread that calls initData;
	 * it overrides nothing and only runs posted work.
	 */
	public static class ActivityHandler extends Handler {
		public WeakReference<VerifyDeviceStateActivity> activityRef;

		public ActivityHandler(VerifyDeviceStateActivity activity) {
			activityRef = new WeakReference<>(activity);
		}
	}
}
