/*
 * Walks the user through replacing a power-saving switch on a device, using a three-page
 * ViewPager2 that only code can move: a confirm page, a binding page and a success page.
 * Confirming opens a dialog. startBinding then checks network and Bluetooth, asks the system to
 * enable Bluetooth if needed (resuming in onActivityResult), and sends mac and deviceId to
 * SwitchPresenter. The presenter reports progress and failures through handleEvent, which updates
 * the binding page, moves to the success page, or shows one shared error or retry dialog. The
 * screen stays on from initData until onDestroy.
 */
package com.belronex.lock.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.clj.fastble.BleManager;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.presenter.SwitchPresenter;
import com.belronex.lock.widgets.adapter.ViewPagerAdapter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class ReplaceSwitchActivity extends BaseMvpActivity<SwitchPresenter> implements IView {

    @BindView(R.id.iv_back) public ImageView mIvBack;
    @BindView(R.id.tv_menu) public TextView mTvMenu;
    @BindView(R.id.tv_title) public TextView mTvTitle;
    @BindView(R.id.view_pager2) public ViewPager2 mViewPager;

    public long deviceId;
    public String mac;

    /**
     * Views inside the inflated pages, kept so handleEvent and onRetryConnect can change their
     * text or visibility later.
     */
    public TextView statusView;
    public TextView loadingView;

    @Override
    public int getLayoutId(@Nullable Bundle bundle) {
        return R.layout.activity_replace_switch;
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        // Keeps the screen awake for the whole flow; cleared again in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        deviceId = getIntent().getLongExtra("device_id", 0L);
        mac = getIntent().getStringExtra("mac");
        mTvTitle.setVisibility(View.GONE);
        // The cancel menu stays hidden on the confirm page and is shown only when binding starts,
        // at which point the back icon is hidden.
        mTvMenu.setVisibility(View.GONE);
        mTvMenu.setText("取消");
        mTvMenu.setOnClickListener(this::onCancelClick);
        View confirmView = LayoutInflater.from(this).inflate(R.layout.layout_replace_confirm, null);
        confirmView.findViewById(R.id.tv_ok).setOnClickListener(this::onConfirmBinding);
        confirmView.findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelBinding);
        View bindingView = LayoutInflater.from(this).inflate(R.layout.layout_binding_switch, null);
        TextView tv_tips = bindingView.findViewById(R.id.tv_tips);
        loadingView = bindingView.findViewById(R.id.tv_loading);
        tv_tips.setText("请长按新省电开关");
        View successView = LayoutInflater.from(this).inflate(R.layout.layout_bind_switch_success, null);
        TextView successText = successView.findViewById(R.id.tv_success);
        statusView = successView.findViewById(R.id.tv_status);
        successText.setText("替换省电开关成功");
        successView.findViewById(R.id.tv_back).setOnClickListener(this::onBindingSuccessBack);
        // Page order matters: index 1 is the binding page and index 2 the success page, the values
        // passed to setCurrentItem.
        List<View> views = new ArrayList<>();
        views.add(confirmView);
        views.add(bindingView);
        views.add(successView);
        // Swiping is disabled so the user cannot move to the success page by hand.
        mViewPager.setUserInputEnabled(false);
        mViewPager.setAdapter(new ViewPagerAdapter(views));
    }
    
    //取消绑定
    private void onCancelBinding(View view) {
        finish();
    }
    
    //确认绑定
    private void onConfirmBinding(View view) {
        showConfirmDialog();
    }
    
    //取消
    private void onCancelClick(View view) {
        // Cancel during binding behaves like the back key.
        onBackPressed();
    }
    
    //替换成功界面 回退
    private void onBindingSuccessBack(View view) {
        // RESULT_OK was already set on success; this sets it again before leaving.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    @Nullable
    public SwitchPresenter createPresenter() {
        return new SwitchPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showMessage(@NonNull String s) {

    }
    
    public final void showConfirmDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_content_replace_switch, null);
        DialogUtils.showConfirmDialog(this, view, "取消", "确定", 
                getResources().getColor(R.color.colorAccent), this::onConfirmConnectClick);
    }

    //替换省电开关
    private void onConfirmConnectClick(View view) {
        startBinding();
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            // Progress update on the binding page; the page stays at index 1.
            case 1://正在绑定
                loadingView.setText("正在绑定省电开关，请稍候…");
                break;
            case 0://替换成功
                // The back icon returns and cancel is hidden because the flow is over.
                mIvBack.setVisibility(View.VISIBLE);
                mTvMenu.setVisibility(View.GONE);
                setResult(RESULT_OK);
                mViewPager.setCurrentItem(2);
                // message.obj must be a non-null Integer here, or unboxing throws. -1 reveals the
                // extra status text.
                if ((Integer)message.obj == -1) {
                    statusView.setVisibility(View.VISIBLE);
                }
                break;
            // Only a toast; the page and any dialog are left as they are.
            case -1://无网络 
                ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
                break;
            case -4://已关闭蓝牙
                showErrorDialog("蓝牙已关闭，流程中断\n请开启蓝牙后重试");
                break;
            case -5://网络原因
                showErrorDialog("网络原因流程中断，请重试");
                break;
            case -7://设备连接失败
                showErrorDialog("设备连接失败");
                break;
            case -8:
                showErrorDialog("设备处于升级状态下连接失败请完成设备升级");
                break;
            case -9://蓝牙断开
                showErrorDialog("蓝牙断开连接，流程已中断");
                break;
            case -20://新开关替换失败
                // Code -20 is the only one that offers a retry; the other failures show a dialog
                // whose button ends the activity.
                showRetryDialog("超时，替换失败");
                break;
            case -19:
                showErrorDialog("超时未连接到设备，请重试");
                break;
        }
    }
    
    private void onErrorDialogClose(View view) {
        finish();
    }
    
    /**
     * Resends the same mac and deviceId message as startBinding and resets the loading text; the
     * page is not changed.
     */
    private void onRetryConnect(View view) {
        loadingView.setText("正在建立与门锁的连接...");
        presenter.startSwitchCmd(Message.obtain(this, 0, new Object[]{mac, deviceId}));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; only a granted request with Bluetooth now on resumes
        // the flow, mirroring startBinding without its network check. If the user declines, the
        // confirm page stays.
        if (resultCode == RESULT_OK) {
            if (BleManager.getInstance().isBlueEnable()) {
                mTvMenu.setVisibility(View.VISIBLE);
                mIvBack.setVisibility(View.GONE);
                mViewPager.setCurrentItem(1);
                presenter.startSwitchCmd(Message.obtain(this, 0, new Object[]{mac, deviceId}));
            }
        }
    }
    
    //启动绑定流程
    public final void startBinding() {
        // Network is checked before Bluetooth, so without network the user is not asked to enable
        // Bluetooth.
        if (NetworkUtils.isConnected()) {
            if (BleManager.getInstance().isBlueEnable()) {
                mTvMenu.setVisibility(View.VISIBLE);
                mIvBack.setVisibility(View.GONE);
                mViewPager.setCurrentItem(1);
                presenter.startSwitchCmd(Message.obtain(this, 0, new Object[]{mac, deviceId}));
            } else {
                // Request code 0; the answer arrives in onActivityResult.
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0);
            }
        } else {
            ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
        }
    }

    /**
     * Shared by showErrorDialog and showRetryDialog so only one of them is on screen at a time;
     * failures that arrive while it shows are dropped.
     */
    public AlertDialog errorDialog;
    
    public final void showErrorDialog(String content) {
        if (errorDialog!=null && errorDialog.isShowing()) return;
        // The body is built in code as centered 16sp black text with 24dp side padding, not from a
        // layout file.
        TextView errorHint = new TextView(this);
        errorHint.setText(content);
        errorHint.setTextColor(Color.BLACK);
        errorHint.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_medium));
        errorHint.setTextSize(16.0F);
        errorHint.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        errorHint.setPadding(SizeUtils.dp2px(24), 0, SizeUtils.dp2px(24), 0);
        // Its single button finishes the activity through onErrorDialogClose.
        errorDialog = DialogUtils.showSingleButtonDialog(this, errorHint, "好的", getResources().getColor(R.color.colorAccent), this::onErrorDialogClose);
    }
    
    public final void showRetryDialog(String content) {
        if (errorDialog!=null && errorDialog.isShowing()) return;
        TextView  errorHint = new TextView(this);
        errorHint.setText(content);
        errorHint.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_medium));
        errorHint.setTextSize(16.0F);
        errorHint.setTextColor(Color.BLACK);
        errorHint.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        errorHint.setPadding(SizeUtils.dp2px(24), 0, SizeUtils.dp2px(24), 0);
        // One listener resends the switch command through onRetryConnect, the other finishes the
        // activity.
        errorDialog = DialogUtils.showConfirmDialogTwoButtons(this, errorHint, "放弃", "重试", 
                getResources().getColor(R.color.colorAccent), this::onRetryConnect, this::onRetryDialogCancel);
    }
    
    private void onRetryDialogCancel(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the keep-screen-on flag added in initData.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
