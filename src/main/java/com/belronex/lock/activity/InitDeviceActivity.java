/*
 * Drives factory initialisation of lock devices. The screen loads the list of hardware versions
 * and lets the operator pick a version and a scan mode. It then starts the presenter's run and
 * turns the result codes arriving in handleEvent into progress, error dialogs and a running count
 * of finished devices. The click handlers and handleEvent share scanning, nearbyMode,
 * selectedVersionIndex and hardwareVersions, and a start requires a picked version. The screen is
 * kept on from initData until onDestroy.
 */
package com.belronex.lock.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.OnClick;

import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.model.autotest.HardwareVersionResponse;
import com.belronex.lock.presenter.InitDevicePresenter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class InitDeviceActivity extends BaseMvpActivity<InitDevicePresenter> implements IView {

	/**
	 * These are the request codes sent with presenter calls; handleEvent reads the version list
	 * under 0 and progress under 1, so no other result code can reuse these values.
	 */
	private static final int MSG_REQUEST_VERSION = 0;
	private static final int MSG_START_SCAN = 1;

	@BindView(R.id.tv_menu)
	public TextView mTvMenu;
	@BindView(R.id.tv_status)
	public TextView mTvStatus;
	@BindView(R.id.tv_hardware_version)
	public TextView mTvHardwareVersion;
	@BindView(R.id.tv_start)
	public TextView mTvStart;
	@BindView(R.id.progress)
	public ProgressBar mProgress;
	@BindView(R.id.tv_progress)
	public TextView mTvProgress;
	@BindView(R.id.tv_count)
	public TextView mTvCount;
	/**
	 * Set true only when handleEvent receives -29. A stop, an error dialog's button or the stop
	 * confirmation resets it. It decides whether the start button, the hardware row and the menu
	 * start, stop or ask first.
	 */
	public boolean scanning;
	/**
	 * Chosen in the scan-mode dialog and sent with startInit: false is the default mode and true
	 * the nearby mode.
	 */
	public boolean nearbyMode = false;
	public final List<HardwareVersionResponse.HWVersion> hardwareVersions = new ArrayList<>();
	/**
	 * Stays -1 until a version is picked; start refuses to begin while it is -1 and otherwise uses
	 * it as the index into hardwareVersions.
	 */
	public int selectedVersionIndex = -1;
	/**
	 * Counts code-12 successes for as long as this screen lives.
	 */
	public int initCount;

	@Override
	public int getLayoutId(@Nullable Bundle savedInstanceState) {
		return R.layout.activity_init_device;
	}

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mTvMenu.setVisibility(View.VISIBLE);
		mTvMenu.setText("默认");
		mTvMenu.setOnClickListener(this::onMenuClick);
		// Requests the version list at once so the picker has entries; the reply arrives in
		// handleEvent under MSG_REQUEST_VERSION with the data in obj.
		presenter.requestHardwareVersions(Message.obtain(this, MSG_REQUEST_VERSION));
	}

	private void onMenuClick(View v) {
		//扫描中
		if (scanning) {
			showStopConfirmDialog();
		} else {
			showScanModeDialog();
		}
	}

	@Override
	public void handleEvent(@NonNull Message message) {
		// Negative codes are scan or connection failures, 2 to 11 are device or package errors
		// shown with their error code, and 12 is one finished device.
		switch (message.what) {
			case -30:
				showErrorDialog("超时未扫描到设备");
				break;
			// -29 is the only code that sets scanning, so from here on the start button reads as
			// stop.
			case -29:
				scanning = true;
				mTvStart.setText("停止");
				mTvStatus.setText("扫描附近设备……");
				break;
			case -19:
				showErrorDialog("初始化失败，设备连接失败");
				break;
			case -9:
				showErrorDialog("初始化失败，设备已断开连接");
				break;
			case -3:
				showErrorDialog("初始化失败，设备连接超时");
				break;
			case -2:
				showErrorDialog("设备扫描失败");
				break;
			// -1 first shows the text carried in obj and then a generic scan-failure dialog.
			case -1:
				showErrorDialog((String) message.obj);
				showErrorDialog("设备扫描失败");
				break;
			// A null reply or a null list leaves hardwareVersions unchanged; entries are appended,
			// not replaced.
			case MSG_REQUEST_VERSION:
				HardwareVersionResponse.Data versionData = (HardwareVersionResponse.Data) message.obj;
				if (versionData != null && versionData.getList() != null) {
					List<HardwareVersionResponse.HWVersion> list = versionData.getList();
					hardwareVersions.addAll(list);
				}
				break;
			case MSG_START_SCAN:
				mTvStatus.setText("出厂初始化……");
				// message.arg1 is a percentage, e.g. 45 shows "当前进度：45%"; the percent sign is passed
				// as an argument so the format needs no escape.
				int progress = message.arg1;
				mTvProgress.setText(String.format("当前进度：%d%s", progress, "%"));
				mProgress.setProgress(progress);
				break;
			case 2:
				showErrorDialog("升级失败，请重试（错误码0C02)");
				break;
			case 3:
				showErrorDialog("更新包异常（错误码0C03)");
				break;
			case 4:
				showErrorDialog("更新包异常（错误码0C04)");
				break;
			case 5:
				showErrorDialog("更新包异常（错误码0C05)");
				break;
			case 6:
				showErrorDialog("更新包异常（错误码0C06)");
				break;
			case 7:
				showErrorDialog("门锁异常（错误码0A01)");
				break;
			case 8:
				showErrorDialog("门锁异常（错误码0A02)");
				break;
			case 9:
				showErrorDialog("门锁异常（错误码0A03)");
				break;
			case 11:
				showErrorDialog("门锁异常（错误码0AFF)");
				break;
			// Clears the progress display for the next device but leaves scanning set, then raises
			// initCount; for example, a third success shows a count of 3.
			case 12:
				ToastUtils2.show("升级成功");
				mTvProgress.setText("当前进度：0%");
				mProgress.setProgress(0);
				mTvStatus.setText("");
				initCount++;
				mTvCount.setText("本次初始化数量：" + initCount);
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// The upload runs before the dialog appears, so it happens even if the user then cancels.
		presenter.uploadTimeRecords();
		DialogUtils.showTextConfirmDialog(this,
				"确认退出？", "取消", "确认", getResources().getColor(R.color.colorAccent), this::onExitConfirmed);
	}

	/**
	 * Calls the superclass directly so the overridden onBackPressed, and with it the confirm
	 * dialog, is not entered again.
	 */
	private void onExitConfirmed(View v) {
		super.onBackPressed();
	}

	@OnClick({R.id.ll_hardware, R.id.tv_start})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_hardware:
				// While a scan runs, the version can't be changed; the user is asked to stop
				// first.
				if (!scanning) {
					showVersionPicker();
				} else {
					showStopConfirmDialog();
				}
				break;
			case R.id.tv_start:
				// Stopping resets the flag, the button text and the progress display here as well
				// as cancelling in the presenter.
				if (scanning) {
					scanning = false;
					mTvStart.setText("开始");
					presenter.cancelScan();
					mProgress.setProgress(0);
					mTvProgress.setText("当前进度：0%");
					mTvStatus.setText("");
				} else {
					if (selectedVersionIndex == -1) {
						ToastUtils2.show("请选择版本号");
						return;
					}
					String version = hardwareVersions.get(selectedVersionIndex).getVersion();
					// obj carries {nearbyMode, version} in that order, and progress for this run
					// comes back under MSG_START_SCAN.
					presenter.startInit(Message.obtain(this, MSG_START_SCAN, new Object[]{nearbyMode, version}));
				}
				break;
			default:
		}
	}

	@Override
	public void showMessage(@NonNull String message) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Nullable
	@Override
	public InitDevicePresenter createPresenter() {
		return new InitDevicePresenter(ArtUtils.obtainAppComponentFromContext(this));
	}

	public final void showStopConfirmDialog() {
		DialogUtils.showTextConfirmDialog(this, "当前升级流程正在进行中，如果修改扫描模式或者硬" +
						"件版本，需要中断流程并点击\"开始\"方可修改",
				"取消", "确认", ResourcesCompat.getColor(getResources(), R.color.colorAccent, null),
				this::onStopConfirmed).show();
	}

	/**
	 * Does the same reset as a manual stop, after which the version and scan mode can be changed.
	 */
	private void onStopConfirmed(View v) {
		presenter.cancelScan();
		mTvProgress.setText("当前进度：0%");
		mProgress.setProgress(0);
		mTvStatus.setText("");
		scanning = false;
		mTvStart.setText("开始");
	}

	public final void showErrorDialog(String message) {
		DialogUtils.showTextSingleButtonDialog(this, message, "好的",
				ResourcesCompat.getColor(getResources(), R.color.colorAccent, null),
				this::onErrorDismissed);
	}

	/**
	 * Dismissing any error dialog ends the run on screen: progress is cleared, scanning turns
	 * false and the button reads start again.
	 */
	private void onErrorDismissed(View v) {
		mTvProgress.setText("当前进度：0%");
		mProgress.setProgress(0);
		mTvStatus.setText("");
		scanning = false;
		mTvStart.setText("开始");
	}

	/**
	 * The picker lists hardwareVersions, which stays empty until the version request has replied.
	 */
	public final void showVersionPicker() {
		com.bigkoo.pickerview.builder.OptionsPickerBuilder helper = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, this::onVersionSelected)
				.setDividerColor(0xffdddddd)
				.setLineSpacingMultiplier(2.5f)
				.setTypeFace(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular))
				.setCancelColor(0xff108ee9)
				.setSubmitText("完成")
				.setCancelText("取消")
				.setTextColorCenter(0xff000000)
				.setTextColorOut(0xff999999)
				.setContentTextSize(17)
				.setSubmitColor(0xff108ee9)
				.setSubCalSize(17);
		com.bigkoo.pickerview.view.OptionsPickerView pickerView = helper.build();
		pickerView.setPicker(hardwareVersions);
		pickerView.show();
	}

	/**
	 * Only the first column is used, so pos1 becomes the index that start later reads from
	 * hardwareVersions.
	 */
	private void onVersionSelected(int pos1, int pos2, int pos3, View view) {
		String version = hardwareVersions.get(pos1).getVersion();
		mTvHardwareVersion.setText(version);
		selectedVersionIndex = pos1;
	}

	public final void showScanModeDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_init_device_scan_model, null);
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setCancelable(true)
				.setView(view)
				.create();
		// The animation is set before show(); after show() the window is made transparent and
		// pinned to the bottom at full width.
		dialog.getWindow().setWindowAnimations(R.style.RemoteUnlockAnimation);
		dialog.show();
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		if (lp != null) {
			lp.gravity = Gravity.BOTTOM;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(lp);
		}
		TextView tvDefault = view.findViewById(R.id.tv_default);
		TextView tvClose = view.findViewById(R.id.tv_close);
		// The option for the current mode is highlighted in the accent colour.
		if (nearbyMode) {
			tvClose.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
		} else {
			tvDefault.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
		}

		// tv_default picks the default mode and tv_close the nearby mode; each updates the menu
		// label and dismisses the dialog.
		tvDefault.setOnClickListener(v -> onDefaultModeSelected(dialog, v));
		tvClose.setOnClickListener(v -> onNearbyModeSelected(dialog, v));
	}

	private void onNearbyModeSelected(AlertDialog dialog, View v) {
		mTvMenu.setText("靠近");
		nearbyMode = true;
		dialog.dismiss();
	}

	private void onDefaultModeSelected(AlertDialog dialog, View v) {
		mTvMenu.setText("默认");
		nearbyMode = false;
		dialog.dismiss();
	}
}
