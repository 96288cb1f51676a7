/*
 * Shows the switch attached to a lock device and moves between three screens held in view stubs:
 * add a switch, register a switch, or view its monthly power data. On start it asks the presenter
 * for the switch state. Each presenter reply comes back through handleEvent, keyed by the message
 * code the request was built with: 3 for state, 4 for a month report, 0 after registering, 1 and 2
 * for error text, and -1 for no network. The data screen draws either power-off or power-on hours
 * from the shared report and showingPowerOff fields. Bind, unbind and replace open other screens
 * for result and fetch the state again on RESULT_OK; if Bluetooth is off, they first ask to enable
 * it and resume from onActivityResult.
 */
package com.belronex.lock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.clj.fastble.BleManager;
import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;
import app.common.DateUtils;

import com.belronex.lock.R;
import com.belronex.lock.model.LineChartData;
import com.belronex.lock.model.entity.response.SwitchData;
import com.belronex.lock.model.entity.response.SwitchStateResponse;
import com.belronex.lock.presenter.SwitchPresenter;
import com.belronex.lock.widgets.LineChartView;

import me.jessyan.art.mvp.IView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class SwitchActivity extends BaseMvpActivity<SwitchPresenter> implements IView {

    /**
     * Assigned by SwitchActivity_ViewBinding. The three stubs are the data, unregistered and
     * add-switch screens; each show method hides the other two, so only one is visible at a time.
     */
    @BindView(R.id.view_stub_data)
    public ViewStub mViewStubData;
    @BindView(R.id.fl_mask)
    public FrameLayout mFlMask;
    @BindView(R.id.tv_menu)
    public TextView mTvMenu;
    @BindView(R.id.view_stub_unregister)
    public ViewStub mViewStubUnregister;
    @BindView(R.id.view_stub_add_switch)
    public ViewStub mViewStubAddSwitch;

    /**
     * Looked up in showDataView the first time the data stub is inflated, and null until then, so
     * showPowerState and the month label assume the data screen has been shown.
     */
    public TextView monthText;
    public TextView percentText;
    public TextView countText;
    public TextView stateLabel;
    public TextView powerOnText, powerOffText;
    public CardView statusCard, noDataCard;
    public LinearLayout dataLayout;
    public LineChartView chart;

    public long deviceId;
    /**
     * True draws power-off hours and false draws power-on hours. Only showPowerState changes it,
     * and only when the report has detail rows.
     */
    public boolean showingPowerOff = true;
    /**
     * Latest state reply, null until the first code 3 reply arrives; register, month fetch and
     * unbind all read its id.
     */
    public SwitchStateResponse.DataBean switchInfo;
    /**
     * Creation time of the switch in milliseconds, parsed when status is 1. The month picker uses
     * it as the earliest month it offers.
     */
    public long createdTime;
    /**
     * Month report drawn by showPowerState; replaced by a code 3 reply with status 1 and by each
     * code 4 reply.
     */
    public SwitchData report;
    public String mac;

    @Override
    public int getLayoutId(@Nullable Bundle bundle) {
        return R.layout.activity_switch_data;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Falls back to 0 when the extra is missing.
        deviceId = getIntent().getLongExtra("device_id", 0);
        mac = getIntent().getStringExtra("mac");

        // The reply arrives in handleEvent under code 3.
        presenter.fetchSwitchState(Message.obtain(this, 3, deviceId));

        mTvMenu.setTextColor(Color.BLACK);
        mTvMenu.setText("更多");

        // Opens the settings popup below the toolbar.
        mTvMenu.setOnClickListener((v) -> {
            onMenuClick(v);
        });
    }

    @Nullable
    @Override
    public SwitchPresenter createPresenter() {
        return new SwitchPresenter(me.jessyan.art.utils.ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showMessage(@NonNull String msg) {

    }

    /**
     * The cases match the codes used in Message.obtain calls in this class, so a new kind of
     * request needs a matching case here. Unknown codes are ignored.
     */
    @Override
    public void handleEvent(@NonNull Message msg) {
        switch (msg.what) {
            case 3:
                // A null reply means no switch is attached, so the add-switch screen is shown.
                switchInfo = (SwitchStateResponse.DataBean) msg.obj;
                if (switchInfo == null) {
                    showAddSwitchView();
                } else {
                    // Status -1 shows the register screen and 1 shows the data screen; any other
                    // status leaves the current screen as it is.
                    if (switchInfo.getStatus() == -1) {
                        showUnregisteredView();
                    } else if (switchInfo.getStatus() == 1) {
                        createdTime = DateUtils.parseMillis(switchInfo.getCreated_at(), "yyyy-MM-dd HH:mm:ss");
                        report = switchInfo.getReport();
                        showDataView();
                    }
                }
                break;
            case 0:
                ToastUtils2.show("联网成功");
                // Reply to registerSwitch. The state is fetched again so the screen follows the
                // new status.
                presenter.fetchSwitchState(Message.obtain(this, 3, deviceId));
                break;
            case 1:
            case 2:
                ToastUtils2.show((String) msg.obj);
                break;
            case 4:
                // A month's report always redraws with the power-off series, whichever series was
                // shown before.
                report = (SwitchData) msg.obj;
                showPowerState(true);
                break;
            case -1:
                ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
                break;
        }
    }

    /**
     * Also hides the menu, because unbind, replace and details need an attached switch.
     */
    public final void showAddSwitchView() {
        mViewStubData.setVisibility(View.GONE);
        mViewStubUnregister.setVisibility(View.GONE);
        mTvMenu.setVisibility(View.GONE);

        // ViewStub.inflate works only once; a later call throws because the stub has left the
        // layout, which lands in the catch. setVisibility on an inflated stub applies to the
        // inflated view.
        try {
            View root = mViewStubAddSwitch.inflate();
            View bindView = root.findViewById(R.id.tv_bind);
            View buyView = root.findViewById(R.id.tv_taobao_link);

            bindView.setOnClickListener(v -> {
                onBindClick(v);
            });
            buyView.setOnClickListener((v) -> {
                ToastUtils2.show("敬请期待");
            });
        } catch (Exception exp) {
            // the stub was already inflated, so only show it again
            mViewStubAddSwitch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Views are looked up only on the first inflate. Later calls make the view visible again and
     * redraw the report.
     */
    public final void showDataView() {
        mViewStubAddSwitch.setVisibility(View.GONE);
        mViewStubUnregister.setVisibility(View.GONE);
        mTvMenu.setVisibility(View.VISIBLE);

        try {
            View root = mViewStubData.inflate();
            chart = (LineChartView) root.findViewById(R.id.chart);
            percentText = (TextView) root.findViewById(R.id.tv_percent);
            countText = (TextView) root.findViewById(R.id.tv_count);
            stateLabel = (TextView) root.findViewById(R.id.tv_state);
            powerOffText = (TextView) root.findViewById(R.id.tv_power_off);
            powerOnText = (TextView) root.findViewById(R.id.tv_power_on);
            statusCard = (CardView) root.findViewById(R.id.rv);
            dataLayout = (LinearLayout) root.findViewById(R.id.ll_data);
            noDataCard = (CardView) root.findViewById(R.id.cv_no_data);

            monthText = (TextView) root.findViewById(R.id.tv_month);
            monthText.setOnClickListener(v -> {
                onMonthClick(v);
            });
            // The label starts at the current month; onMonthPicked changes it afterwards.
            String yyyyMM = DateUtils.formatTime(System.currentTimeMillis(), "yyyy年M月");
            monthText.setText(yyyyMM);

            // Runs after every view above is assigned, since showPowerState writes to all of them.
            showPowerState(true);

            powerOffText.setOnClickListener(v -> {
                onPowerOffClick(v);
            });

            powerOnText.setOnClickListener(v -> {
                onPowerOnClick(v);
            });

        } catch (Exception exp) {
            // A repeat call keeps the views found on first inflate and resets the screen to the
            // power-off series.
            mViewStubData.setVisibility(View.VISIBLE);
            showPowerState(true);
        }
    }

    /**
     * Unlike the add screen, this keeps the menu visible so the switch can still be unbound or
     * replaced.
     */
    public final void showUnregisteredView() {
        mViewStubData.setVisibility(View.GONE);
        mViewStubAddSwitch.setVisibility(View.GONE);
        mTvMenu.setVisibility(View.VISIBLE);
        try {
            View root = mViewStubUnregister.inflate();
            View registerBtn = root.findViewById(R.id.tv_register);
            registerBtn.setOnClickListener(v -> {
                onRegisterClick(v);
            });

        } catch (Exception exp) {
            mViewStubUnregister.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reply comes back as code 0. switchInfo is set here, because this screen is only shown after
     * a non-null state reply.
     */
    private void onRegisterClick(View view) {
        presenter.registerSwitch(Message.obtain(this, 0, switchInfo.getId()));
    }

    /**
     * Redraws only when the other series is showing, so tapping the current tab does nothing.
     */
    private void onPowerOnClick(View view) {
        if (showingPowerOff) {
            showPowerState(false);
        }
    }

    private void onPowerOffClick(View view) {
        if (!showingPowerOff) {
            showPowerState(true);
        }
    }

    private void onMonthClick(View view) {
        showMonthPicker();
    }


    /**
     * Offers year and month columns only, from the creation month to the current month, and opens
     * on the current month.
     */
    public final void showMonthPicker() {
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(createdTime);

        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(System.currentTimeMillis());


        new TimePickerBuilder(this, (date, v) -> {
            onMonthPicked(date, v);
        }).setCancelColor(0xff808080)
                .setCancelText("取消")
                .setContentTextSize(18)
                .setTextColorCenter(0xff000000)
                .setTextColorOut(Color.parseColor("#CECECE"))
                .setSubmitColor(getResources().getColor(R.color.colorAccent))
                .setSubmitText("确定")
                .setDividerColor(0)
                .setSubCalSize(14)
                .setDate(endDate)
                .setRangDate(startDate, endDate)
                .setType(new boolean[]{true, true, false, false, false, false}).build()
                .show();
    }

    private void onMonthPicked(Date date, View view) {
        // The presenter gets an Object array of the yyyy-MM key and the switch id. The label
        // changes at once, before the report arrives.
        String yyyyMM = DateUtils.formatTime(date.getTime(), "yyyy-MM");
        // The reply is handled as code 4 in handleEvent.
        presenter.fetchSwitchData(Message.obtain(this, 4, new Object[]{yyyyMM, switchInfo.getId()}));
        String yyyyMM2 = DateUtils.formatTime(date.getTime(), "yyyy年M月");
        monthText.setText(yyyyMM2);
    }

    private void onMenuClick(View view) {
        View rootView = findViewById(R.id.toolbar);
        showMenuPopup(rootView);
    }

    /**
     * Width and height -2 mean wrap content. The popup sits 100dp in from the left and one toolbar
     * height down, so it opens just below the toolbar. The dim mask stays up until it closes.
     */
    public final void showMenuPopup(View rootView) {
        mFlMask.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_switch_settings, null);
        PopupWindow popupWindow = new PopupWindow(rootView, -2, -2, true);
        popupWindow.setContentView(view);

        int offset = SizeUtils.dp2px(100.0f);
        int y = rootView.getHeight();
        popupWindow.showAtLocation(rootView, Gravity.TOP, offset, y);

        view.findViewById(R.id.tv_unbind).setOnClickListener((v) -> {
            onUnbindClick(popupWindow, v);
        });

        view.findViewById(R.id.tv_replace).setOnClickListener((v) -> {
            onReplaceClick(popupWindow, v);
        });

        view.findViewById(R.id.tv_message).setOnClickListener((v) -> {
            onMessageClick(popupWindow, v);
        });

        // The dismiss listener hides the mask however the popup closes, whether from an item tap
        // or otherwise.
        popupWindow.setOnDismissListener(this::hideMask);
    }

    private void onMessageClick(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        Intent intent = new Intent(this, SwitchMessageActivity.class);
        // SwitchMessageActivity reads this same key with getParcelableExtra.
        intent.putExtra("switch", switchInfo);
        startActivity(intent);
    }

    private void onReplaceClick(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        startReplaceActivity();
    }

    private void hideMask() {
        mFlMask.setVisibility(View.GONE);
    }

    private void onUnbindClick(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        showUnbindDialog();
    }

    /**
     * Bottom sheet: a full-width window pinned to the bottom with a transparent background. Its
     * gravity and width are set on the window after show().
     */
    public final void showUnbindDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_unbind_switch, null);

        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(true).setView(view).create();
        dialog.getWindow().setWindowAnimations(R.style.RemoteUnlockAnimation);
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        if (lp != null) {
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
        }

        View unbindView = view.findViewById(R.id.tv_unbind);
        View cancelView = view.findViewById(R.id.tv_cancel);

        unbindView.setOnClickListener((v) -> {
            onConfirmUnbind(dialog, v);
        });

        cancelView.setOnClickListener((v) -> dialog.dismiss());

    }

    /**
     * Needs network first; when offline, the dialog stays open and a toast shows. With Bluetooth
     * on, it opens unbind as request 1. Otherwise it asks to enable Bluetooth as request 0, and
     * onActivityResult starts the same unbind screen once Bluetooth is on.
     */
    private void onConfirmUnbind(AlertDialog dialog, View view) {
        if (NetworkUtils.isConnected()) {
            dialog.dismiss();
            if (BleManager.getInstance().isBlueEnable()) {
                long switchId = switchInfo.getId();
                Intent intent = new Intent(this, UnbindSwitchActivity.class);
                intent.putExtra("switch_id", switchId);
                intent.putExtra("mac", mac);
                startActivityForResult(intent, 1);
            } else {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0);
            }
        } else {
            ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
        }

    }

    private void onBindClick(View view) {
        startBindActivity();
    }

    /**
     * Same pattern as unbind: bind is request 3 and the Bluetooth prompt is request 2. A request 2
     * result calls this method again, so the network is checked again too.
     */
    public final void startBindActivity() {

        if (NetworkUtils.isConnected()) {
            if (BleManager.getInstance().isBlueEnable()) {
                Intent intent = new Intent(this, BindSwitchActivity.class);
                intent.putExtra("mac", mac);
                intent.putExtra("device_id", deviceId);
                startActivityForResult(intent, 3);
            } else {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
            }
        } else {
            ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
        }

    }

    /**
     * Unlike bind and unbind, this checks neither network nor Bluetooth before opening; request 4.
     */
    public final void startReplaceActivity() {
        Intent intent = new Intent(this, ReplaceSwitchActivity.class);
        intent.putExtra("mac", mac);
        intent.putExtra("device_id", deviceId);
        startActivityForResult(intent, 4);
    }

    /**
     * With no report or no detail rows, it shows the no-data card and returns before updating
     * showingPowerOff. Otherwise it sets tab styling, totals, the share text and the chart for the
     * chosen series. Power-on share is computed in tenths: a power-off share of 37.5 gives (1000.0
     * - 375.0) / 10.0 = 62.5.
     */
    public final void showPowerState(boolean powerOff) {
        if (report == null || report.getDetail() == null || report.getDetail().isEmpty()) {
            dataLayout.setVisibility(View.GONE);
            noDataCard.setVisibility(View.VISIBLE);
            return;
        }
        showingPowerOff = powerOff;
        dataLayout.setVisibility(View.VISIBLE);
        noDataCard.setVisibility(View.GONE);

        // The month's total hours for the chosen series.
        countText.setText(String.valueOf(showingPowerOff ? report.getPower_off_hours() : report.getPower_on_hours()));
        powerOnText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, showingPowerOff ? 0 : R.drawable.ic_power_on_selected);
        powerOffText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, showingPowerOff ? R.drawable.ic_power_off_selected : 0);
        powerOffText.setTypeface(ResourcesCompat.getFont(this, showingPowerOff ? R.font.sourcehansanscn_bold : R.font.sourcehansanscn_regular));
        powerOnText.setTypeface(ResourcesCompat.getFont(this, showingPowerOff ? R.font.sourcehansanscn_regular : R.font.sourcehansanscn_bold));
        powerOnText.setTextColor(showingPowerOff ? 0xffbcbcbc : 0xff565b6d);
        powerOffText.setTextColor(showingPowerOff ? getResources().getColor(R.color.colorAccent) : 0xffbcbcbc);
        statusCard.setCardBackgroundColor(showingPowerOff ? getResources().getColor(R.color.colorAccent) : 0xff565b6d);
        stateLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_switch_power_off, 0, 0, 0);
        stateLabel.setText(showingPowerOff ? "当月累计断电时长" : "当月累计通电时长");

        // the power-on share is derived from the power-off share
        percentText.setText((showingPowerOff ? "断电时长占比：" : "通电时长占比：") + (showingPowerOff ? report.getPower_off_percent() : (1000.0 - report.getPower_off_percent() * 10.0) / 10.0) + "%");
        List<LineChartData> dataList = buildChartData();
        setChartData(dataList);
    }

    /**
     * The chart color matches the status card color set in showPowerState.
     */
    public final void setChartData(List<LineChartData> dataList) {
        chart.setColor(showingPowerOff ? getResources().getColor(R.color.colorAccent) : 0xff565b6d);
        chart.setDataList(dataList);
    }

    /**
     * Produces one point per detail row, in report order, labelled with its day. For example, a
     * day with 5 power-off hours gives value 5 and label "5H". It assumes report and its detail
     * list are non-null, which showPowerState checks first.
     */
    public final List<LineChartData> buildChartData() {
        List<LineChartData> dataList = new ArrayList<>();
        List<SwitchData.DetailBean> details = report.getDetail();
        for (SwitchData.DetailBean detailBean : details) {
            LineChartData chartData = new LineChartData();
            chartData.setLabel(detailBean.getDay());
            if (showingPowerOff) {
                chartData.setValue(detailBean.getPower_off_hours());
                chartData.setValueLabel(detailBean.getPower_off_hours() + "H");
            } else {
                chartData.setValue(detailBean.getPower_on_hours());
                chartData.setValueLabel(detailBean.getPower_on_hours() + "H");
            }
            dataList.add(chartData);
        }

        return dataList;
    }

    /**
     * Request codes: 0 and 2 are Bluetooth prompts that resume unbind and bind; 1, 3 and 4 are
     * unbind, bind and replace, which fetch the state again on OK. Cancelled results do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    // Enabling can still fail, so Bluetooth is checked again before unbinding.
                    if (BleManager.getInstance().isBlueEnable()) {
                        long switchId = switchInfo.getId();
                        Intent intent = new Intent(this, UnbindSwitchActivity.class);
                        intent.putExtra("switch_id", switchId);
                        intent.putExtra("mac", mac);
                        startActivityForResult(intent, 1);
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    if (BleManager.getInstance().isBlueEnable()) {
                        startBindActivity();
                    }
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.fetchSwitchState(Message.obtain(this, 3, deviceId));
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.fetchSwitchState(Message.obtain(this, 3, deviceId));
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.fetchSwitchState(Message.obtain(this, 3, deviceId));
                }
                break;
        }
    }


}
