/*
 * Each request the screen makes goes through the presenter as a Message whose what is one of the
 * MSG_ codes. Every answer and progress step comes back through handleEvent and is dispatched on
 * message.what. Negative codes carry connection and general status, the MSG_ codes carry server
 * answers, and small positive codes carry test and upgrade steps. The hardware list must load
 * before the picker opens. A version must be picked before writing or resuming. Location
 * permission must be granted before startTest runs.
 */
package com.belronex.lock.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.common.DialogUtils;
import app.common.ToastUtils2;
import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;
import com.belronex.lock.model.autotest.HardwareVersionResponse;
import com.belronex.lock.model.entity.AutoTestResult;
import com.belronex.lock.model.entity.response.TodayTestDataResponse;
import com.belronex.lock.model.entity.response.UncompletedTestDeviceResponse;
import com.belronex.lock.presenter.AutoTestPresenter;
import com.belronex.lock.widgets.adapter.AutoTestAdapter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.PermissionUtil;

/**
 * Factory auto-test of a lock. The tester picks the hardware version; the app then finds the lock
 * named "LOCK" over Bluetooth and runs that version's features one by one through
 * {@link AutoTestPresenter}, listing each result. Features the lock cannot grade itself are
 * confirmed by the tester. "写入" writes the factory settings and upgrades the firmware; the menu
 * icon resumes a lock whose earlier run did not finish.
 */
public class AutoTestActivity extends BaseMvpActivity<AutoTestPresenter> implements IView {

    /** Codes of the requests this screen starts; the presenter answers them under the same code. */
    private static final int MSG_VERSIONS = 30;
    private static final int MSG_TODAY_DATA = 31;
    private static final int MSG_UNCOMPLETED = 32;
    /**
     * MSG_TEST is the code of the start, factory-write and resume requests alike.
     */
    private static final int MSG_TEST = 33;

    @BindView(R.id.iv_menu)
    public ImageView mIvMenu;
    @BindView(R.id.tv_hardware_version)
    public TextView mTvHardwareVersion;
    @BindView(R.id.tv_tips)
    public TextView mTvTips;
    @BindView(R.id.tv_current)
    public TextView mTvCurrent;
    @BindView(R.id.tv_skip)
    public TextView mTvSkip;
    @BindView(R.id.progress)
    public ProgressBar mProgressBar;
    @BindView(R.id.tv_today_data)
    public TextView mTvTodayData;
    @BindView(R.id.rv)
    public RecyclerView mRv;
    @BindView(R.id.tv_write)
    public TextView mTvWrite;
    @BindView(R.id.ll_hardware)
    public LinearLayout mLlHardware;
    @BindView(R.id.tv_progress)
    public TextView mTvProgress;

    /**
     * Filled only by the MSG_VERSIONS answer. It stays empty when that request fails, and while
     * empty the picker will not open.
     */
    public final List<HardwareVersionResponse.HWVersion> hardwareVersions = new ArrayList<>();
    /**
     * Shared by reference with the adapter, so every change must be followed by a notify call on
     * the adapter.
     */
    public final List<AutoTestResult> results = new ArrayList<>();
    public AutoTestAdapter adapter;
    /** The picked hardware version; it is also the in-code sent to the server. Null until picked. */
    public HardwareVersionResponse.HWVersion selectedVersion;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_auto_test;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AutoTestAdapter(results);
        mRv.setAdapter(adapter);
        mTvTips.setText("请选择硬件版本号");
        showProgress(0);
        mTvWrite.setOnClickListener(this::onWriteClick);
        mIvMenu.setOnClickListener(this::onMenuClick);
        // Both server requests start at once. Their answers arrive later in handleEvent under the
        // same codes.
        presenter.requestHardwareVersion(Message.obtain(this, MSG_VERSIONS));
        presenter.requestTodayTestData(Message.obtain(this, MSG_TODAY_DATA));
    }

    @OnClick({R.id.tv_skip, R.id.ll_hardware, R.id.tv_aging_test, R.id.tv_init_device})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_skip:
                // Ends the feature under test by hand; the presenter grades or fails it.
                presenter.checkFeatureResult(Message.obtain(this, 4));
                break;
            case R.id.ll_hardware:
                if (hardwareVersions.isEmpty()) {
                    ToastUtils2.show("无法获取到硬件版本号列表");
                } else {
                    showVersionPicker();
                }
                break;
            case R.id.tv_aging_test:
                startActivity(new Intent(this, AgingTestActivity.class));
                break;
            case R.id.tv_init_device:
                startActivity(new Intent(this, InitDeviceActivity.class));
                break;
            default:
                break;
        }
    }

    private void onWriteClick(View view) {
        // selectedVersion is null until the picker's first selection, so both write and resume are
        // refused before then.
        if (selectedVersion == null) {
            ToastUtils2.show("请选择硬件版本号");
            return;
        }
        mTvTips.setText("正在写入出厂设置……");
        // The version string travels as the message's obj.
        presenter.submitFactorySet(Message.obtain(this, MSG_TEST, selectedVersion.getVersion()));
    }

    /** Looks up a lock of the picked version whose earlier run stopped before it was finished. */
    private void onMenuClick(View view) {
        if (selectedVersion == null) {
            ToastUtils2.show("请选择硬件版本号");
            return;
        }
        presenter.requestUncompletedDevice(Message.obtain(this, MSG_UNCOMPLETED, selectedVersion.getVersion()));
    }

    public final void showVersionPicker() {
        // A new picker is built on every tap, and onVersionSelected receives the chosen indexes.
        OptionsPickerView<HardwareVersionResponse.HWVersion> pickerView = new OptionsPickerBuilder(this, this::onVersionSelected)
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
                .setSubCalSize(17)
                .build();
        pickerView.setPicker(hardwareVersions);
        pickerView.show();
    }

    private void onVersionSelected(int options1, int options2, int options3, View view) {
        // Only the first column is used; options1 indexes hardwareVersions. Picking a version goes
        // straight on to the permission check and then the test run.
        selectedVersion = hardwareVersions.get(options1);
        mTvHardwareVersion.setText(selectedVersion.getVersion());
        requestLocationThenStart();
    }

    /** Scanning for the lock needs location permission; the test starts once it is granted. */
    public final void requestLocationThenStart() {
        // Three outcomes: granted starts the test, denied shows a toast, and denied with
        // never-ask-again shows the permission tip dialog.
        PermissionUtil.requestPermission(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
                startTest();
            }

            @Override
            public void onRequestPermissionFailure(List<String> permissions) {
                ToastUtils2.show("请给予位置权限，否则无法扫描到蓝牙设备");
            }

            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {
                showPermissionTip("请给予位置权限，否则无法扫描到蓝牙设备");
            }
        }, new RxPermissions(this), ArtUtils.obtainAppComponentFromContext(this).rxErrorHandler(),
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public final void startTest() {
        // Results of the previous run are dropped before a new one. notifyDataSetChanged is used
        // because the whole list changed.
        results.clear();
        adapter.notifyDataSetChanged();
        mTvCurrent.setText("");
        showProgress(0);
        mTvTips.setText("正在扫描设备……");
        // The device name "LOCK" rides as obj. A version without a feature list runs with an empty
        // list rather than null.
        presenter.startAutoTest(Message.obtain(this, MSG_TEST, "LOCK"), selectedVersion.getVersion(),
                selectedVersion.getFeatures() == null ? new ArrayList<>() : selectedVersion.getFeatures());
    }

    public final void showProgress(int progress) {
        mProgressBar.setProgress(progress);
        // For example, 45 sets the bar to 45 and the label to "45%".
        mTvProgress.setText(progress + "%");
    }

    /** Adds a graded feature to the list, replacing an earlier result of the same feature. */
    public final void showResult(String name, int result) {
        // A linear scan by name. With results [A, B], showResult("B", 1) replaces index 1 and
        // notifies a change. A new name C is appended at index 2 and the list scrolls to it.
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).getName().equals(name)) {
                results.set(i, new AutoTestResult(name, result));
                adapter.notifyItemChanged(i);
                return;
            }
        }
        results.add(new AutoTestResult(name, result));
        adapter.notifyItemInserted(results.size() - 1);
        mRv.scrollToPosition(results.size() - 1);
    }

    /** Asks the tester whether a feature the lock cannot grade itself passed. */
    public final void askManualResult(String name, boolean detected) {
        // With detected false the question says the lock gave no response, but the tester can
        // still pass it.
        String question = detected ? name + " 测试是否合格？" : name + " 未检测到设备响应，是否合格？";
        // The first listener records 1 and the second records 0. Both go through
        // recordManualResult with the value in arg1.
        DialogUtils.showTextConfirmDialogTwoButtons(this, question, "不合格", "合格",
                getResources().getColor(R.color.colorAccent),
                v -> recordManualResult(name, 1), v -> recordManualResult(name, 0));
    }

    private void recordManualResult(String name, int result) {
        // Same shape as the event of case 4: what 4, the feature name in obj and the result in
        // arg1.
        Message message = Message.obtain(this, 4, name);
        message.arg1 = result;
        presenter.recordManualResult(message);
    }

    public final void showErrorDialog(String text) {
        // The tips line keeps the error text after the dialog is dismissed.
        mTvTips.setText(text);
        DialogUtils.showTextSingleButtonDialog(this, text, "好的", getResources().getColor(R.color.colorAccent), null);
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case -27:
                mTvTips.setText("正在连接设备……");
                break;
            case -26:
                mTvTips.setText("设备已连接，开始测试");
                break;
            case -19:
                showErrorDialog("设备连接失败");
                break;
            case -9:
                mTvTips.setText("设备已断开连接");
                break;
            case -23:
                ToastUtils2.show("数据写入失败");
                break;
            case -28:
                mTvTips.setText((String) message.obj);
                break;
            case -1:
                showErrorDialog((String) message.obj);
                break;
            case MSG_VERSIONS:
                // Cleared before adding, so a repeated answer does not duplicate entries. Null
                // data or a null list leaves it empty.
                HardwareVersionResponse.Data data = (HardwareVersionResponse.Data) message.obj;
                hardwareVersions.clear();
                if (data != null && data.getList() != null) {
                    hardwareVersions.addAll(data.getList());
                }
                break;
            case MSG_TODAY_DATA:
            // Code 6 shares this display with the MSG_TODAY_DATA answer and carries the same bean.
            case 6:
                TodayTestDataResponse.DataBean today = (TodayTestDataResponse.DataBean) message.obj;
                if (today != null) {
                    mTvTodayData.setText(String.format("今日入库：%d  累计入库：%d  已出厂：%d  总数：%d",
                            today.getEntry_today(), today.getEntry(), today.getLeave_factory(), today.getAll()));
                }
                break;
            case MSG_UNCOMPLETED:
                UncompletedTestDeviceResponse.DataBean device = (UncompletedTestDeviceResponse.DataBean) message.obj;
                // No bean, or a bean without a MAC, means there is nothing to resume.
                if (device == null || TextUtils.isEmpty(device.getMac())) {
                    ToastUtils2.show("没有未完成的设备");
                } else {
                    mTvTips.setText("正在连接未完成的设备……");
                    // The whole device bean is passed, not only its MAC.
                    presenter.connectUncompletedDevice(Message.obtain(this, MSG_TEST, device));
                }
                break;
            case 2:
                showErrorDialog("超时未扫描到设备");
                break;
            case 3:
                // Code 3 announces the next feature under test and resets the progress bar for it.
                mTvCurrent.setText((String) message.obj);
                mTvTips.setText("正在测试：" + message.obj);
                showProgress(0);
                break;
            case 4:
                showResult((String) message.obj, message.arg1);
                break;
            case 5:
            case 12:
                // Codes 5 and 12 both carry a percentage in arg1.
                showProgress(message.arg1);
                break;
            case 7:
                askManualResult((String) message.obj, true);
                break;
            case 24:
                // Code 24 carries the detection flag in arg1 (1 means detected), while code 7 is
                // always treated as detected.
                askManualResult((String) message.obj, message.arg1 == 1);
                break;
            case 9:
                mTvTips.setText("正在升级固件……");
                showProgress(0);
                break;
            case 10:
                showErrorDialog("获取升级包失败：" + message.obj);
                break;
            case 11:
                showErrorDialog("升级文件不存在");
                break;
            case 13:
                showErrorDialog("升级失败，请重试（错误码0C02）");
                break;
            case 14:
                showErrorDialog("更新包异常（错误码0C03）");
                break;
            case 15:
                showErrorDialog("更新包异常（错误码0C05）");
                break;
            case 16:
                showErrorDialog("更新包异常（错误码0C06）");
                break;
            case 17:
            case 18:
            case 20:
                // 17 gives 0A01 and 18 gives 0A02 (what - 16), while 20 is mapped to 0A03.
                showErrorDialog("门锁异常（错误码0A0" + (message.what == 20 ? 3 : message.what - 16) + "）");
                break;
            case 19:
                showErrorDialog("门锁异常（错误码0AFF）");
                break;
            case 21:
                ToastUtils2.show("出厂设置成功");
                mTvTips.setText("出厂设置成功，请测试下一台设备");
                mTvCurrent.setText("");
                showProgress(0);
                // After a successful factory write, today's counts are fetched again so the header
                // shows the new lock.
                presenter.requestTodayTestData(Message.obtain(this, MSG_TODAY_DATA));
                break;
            case 22:
                showErrorDialog("设备名称异常，出厂设置失败");
                break;
            case 25:
                showErrorDialog("升级后未扫描到设备");
                break;
            default:
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        ToastUtils2.show(message);
    }

    @Nullable
    @Override
    public AutoTestPresenter createPresenter() {
        // The presenter is built from the app component, which supplies its dependencies.
        return new AutoTestPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }
}
