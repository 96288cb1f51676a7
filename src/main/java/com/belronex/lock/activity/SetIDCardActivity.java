/*
 * Guides the user through activating an ID card on a device over Bluetooth, using a five-page
 * ViewPager2 that only code can move. The second page's button checks the network and Bluetooth,
 * asking the system to enable Bluetooth if needed, then shows page 2 and asks KeyPresenter to
 * start reading with the mac and device id from the intent. The presenter reports progress through
 * handleEvent codes. These codes move pages, change the prompt or lock the back key. They can also
 * open a notice dialog that ends the screen, or a retry dialog that restarts the read.
 */
package com.belronex.lock.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.clj.fastble.BleManager;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.NetworkUtils;

import com.belronex.lock.R;
import com.belronex.lock.presenter.KeyPresenter;
import com.belronex.lock.widgets.CustomDialog;
import com.belronex.lock.widgets.adapter.ViewPagerAdapter;

import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.mvp.IView;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class SetIDCardActivity extends BaseMvpActivity<KeyPresenter> implements IView {
    /**
     * Read from the "mac" and "device_id" extras (device id defaults to 0) and sent as a
     * two-element Object[] with every handleReadIdStart call.
     */
    public String mac;
    public long deviceId;
    @BindView(R.id.vp)
    public ViewPager2 mVp;
    /**
     * These three views are not bound by ButterKnife; they are found inside pages 3 and 4 in
     * initViewPager, so they stay null until initData has run.
     */
    public TextView mTvTitle;
    public ImageView mIvCard;
    public TextView mTvName;
    /**
     * Only event 7 clears this, and handleEvent resets it to true first, so any later event, even
     * an unknown code, re-enables the back key.
     */
    public boolean backEnabled = true;
    /**
     * Holds only the notice dialog, so showNoticeDialog can skip opening a second one while it is
     * showing.
     */
    public AlertDialog alertDialog;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_set_id_card;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mac = getIntent().getStringExtra("mac");
        deviceId = getIntent().getLongExtra("device_id", 0);

        initViewPager();
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleEvent(@NonNull Message message) {
        backEnabled = true;
        switch (message.what) {
            // These negative codes open the single-button notice dialog, whose OK finishes the
            // screen; codes 3, 4, 5, 6 and -23 open the retry dialog instead.
            case -1:
            case -5:
                showNoticeDialog("网络原因，流程中断");
                break;
            case -4: // 蓝牙状态关闭
                showNoticeDialog("蓝牙关闭，激活身份证中断，请开启蓝牙后重试");
                break;
            case -7: // 连接失败
            case -19:
                showNoticeDialog("设备连接失败");
                break;
            case -9: // 蓝牙断开
                showNoticeDialog("蓝牙断开，流程中断");
                break;
            case -8:
                showNoticeDialog("设备处于升级状态下连接失败 请完成设备升级");
                break;
            case -3: // 连接超时
                showNoticeDialog("超时未连接到设备，请重试");
                break;
            case 6:
                showRetryDialog("请放正确的身份证");
                break;
            // Success: the name from message.str goes on the last page, and RESULT_OK is set now,
            // so the caller sees it even if the user leaves with back instead of OK.
            case 0:
                String name = message.str;
                mTvName.setText(name);
                mVp.setCurrentItem(4);
                setResult(RESULT_OK);
                break;
            // Moves to page 3 and shows the card image with the prompt to hold the card near the
            // panel.
            case 1:
                mVp.setCurrentItem(3);
                mTvTitle.setText("请将身份证\n贴近数字面板");
                mIvCard.setVisibility(View.VISIBLE);
                break;
            case -23: // 数据写入失败
                showRetryDialog("数据写入失败");
                break;
            case 3:
                showRetryDialog("超时未放卡，请重试");
                break;
            case 4:
                showRetryDialog("读取失败");
                break;
            case 5:
                showRetryDialog("该身份证已激活\n请更换其它身份证");
                break;
            // While activation runs, the card image is hidden and the back key is blocked until
            // the next event arrives.
            case 7:
                backEnabled = false;
                mTvTitle.setText("请收起身份证\n正在为您激活");
                mIvCard.setVisibility(View.GONE);
                break;
        }
    }

    public final void initViewPager() {
        // A limit of 5 keeps all five pages retained, and disabling input means only
        // setCurrentItem changes pages.
        mVp.setOffscreenPageLimit(5);
        mVp.setUserInputEnabled(false);

        View view0 = LayoutInflater.from(this).inflate(R.layout.view_add_id_card_0, null);
        view0.findViewById(R.id.tv_next).setOnClickListener(this::onFirstNextClicked);

        View view1 = LayoutInflater.from(this).inflate(R.layout.view_add_id_card_1, null);
        view1.findViewById(R.id.tv_next).setOnClickListener(this::onSecondNextClicked);

        View view2 = LayoutInflater.from(this).inflate(R.layout.view_add_id_card_2, null);

        View view3 = LayoutInflater.from(this).inflate(R.layout.view_add_id_card_3, null);
        // These views live in an inflated page, not in the activity layout, so they must be looked
        // up here.
        mTvTitle = view3.findViewById(R.id.tv_title);
        mIvCard = view3.findViewById(R.id.iv_id_card);

        View view4 = LayoutInflater.from(this).inflate(R.layout.view_add_id_card_4, null);
        mTvName = view4.findViewById(R.id.tv_name);
        view4.findViewById(R.id.tv_ok).setOnClickListener(this::onOkClicked);

        // The add order fixes the page indices used by every setCurrentItem call: 0 to 4.
        List<View> views = new ArrayList<>();
        views.add(view0);
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);

        ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        mVp.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the Bluetooth enable request; Bluetooth is checked again, and if the
        // user refused, the pager stays on page 1.
        if (resultCode == RESULT_OK && requestCode == 0 && BleManager.getInstance().isBlueEnable()) {
            mVp.setCurrentItem(2);
            presenter.handleReadIdStart(Message.obtain(this, 0, new Object[]{mac, deviceId}));
        }
    }

    @Override
    public void onBackPressed() {
        if (backEnabled) {
            super.onBackPressed();
        } else {
            ToastUtils2.show("请稍候");
        }
    }

    @Override
    @Nullable
    public KeyPresenter createPresenter() {
        return new KeyPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    private void onFirstNextClicked(View view) {
        mVp.setCurrentItem(1);
    }

    private void onSecondNextClicked(View view) {
        // Network is checked before Bluetooth; without it a toast is shown and the pager stays on
        // page 1.
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.show("暂无网络");
            return;
        }
        if (!BleManager.getInstance().isBlueEnable()) {
            // 请求开启蓝牙，结果在 onActivityResult 中处理
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0);
        } else {
            mVp.setCurrentItem(2);
            presenter.handleReadIdStart(Message.obtain(this, 0, new Object[]{mac, deviceId}));
        }
    }

    private void onOkClicked(View view) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Reached from the notice dialog's OK, so the caller also receives RESULT_OK after the
     * failures listed in handleEvent.
     */
    private void onDialogOkClicked(View view) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Returns to waiting page 2 and sends the same start request again with the stored mac and
     * deviceId.
     */
    private void onRetryClicked(View view) {
        mVp.setCurrentItem(2);
        presenter.handleReadIdStart(Message.obtain(this, 0, new Object[]{mac, deviceId}));
    }

    /**
     * Finishes without calling setResult here, so the caller gets whatever result was set earlier,
     * or the default cancelled result.
     */
    private void onCancelClicked(View view) {
        finish();
    }

    public final void showNoticeDialog(String content) {
        // A burst of failure events therefore produces one notice dialog, not a stack of them.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        TextView textView = new TextView(this);
        textView.setText(content);
        textView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_bold));
        textView.setTextSize(16f);
        textView.setTextColor(Color.BLACK);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; 48 dp side padding keeps the
        // text off the dialog edges.
        textView.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        textView.setPadding(SizeUtils.dp2px(48f), 0, SizeUtils.dp2px(48f), 0);
        textView.setGravity(Gravity.CENTER);

        alertDialog = DialogUtils.showSingleButtonDialog(this, textView, "好的",
                getResources().getColor(R.color.colorAccent), this::onDialogOkClicked);
    }

    /**
     * Unlike the notice dialog, this one is not deduplicated: each call builds a new
     * non-cancelable dialog in a local variable, so the user must choose retry or give up.
     */
    public final void showRetryDialog(String content) {
        TextView textView = new TextView(this);
        textView.setText(content);
        textView.setTextSize(16f);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);

        textView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER);
        AlertDialog alertDialog = new CustomDialog.Builder(this)
                .setContentView(textView)
                .setShowCancel(true)
                .showTitle(false)
                .setConfirmText("重试")
                .setConfirmTextColor(getResources().getColor(R.color.colorAccent))
                .setCancelable(false)
                .setCancelText("放弃操作")
                .setCancelTextColor(0xFF777777)
                .setConfirmListener(this::onRetryClicked)
                .setCancelListener(this::onCancelClicked)
                .build();
        // The window background is made transparent, and width (290 dp) and dim (0.45) are set on
        // the window's attributes after show().
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        alertDialog.show();
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.width = SizeUtils.dp2px(290f);
        params.dimAmount = 0.45f;
        alertDialog.getWindow().setAttributes(params);
    }

}
