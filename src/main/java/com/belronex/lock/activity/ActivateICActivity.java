/*
 * Walks the user through activating an IC card on a door lock using a five-page pager that only
 * code can turn. Page 0 checks the network, page 1 checks Bluetooth and starts the process, and
 * page 2 animates while the presenter works. handleEvent then moves to page 3 or 4, or opens a
 * retry or status dialog, according to the event code it receives. Every start request carries the
 * device id, MAC, ids string and card type read in initData. A per-card result list goes to
 * ActiveResultActivity, and when that screen returns, this one closes with RESULT_OK.
 */
package com.belronex.lock.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import me.jessyan.art.utils.ArtUtils;

import com.belronex.lock.R;
import com.belronex.lock.model.ActiveICResult;
import com.belronex.lock.model.entity.response.ActiveICResponse;
import com.belronex.lock.presenter.KeyPresenter;
import com.belronex.lock.widgets.CustomDialog;
import com.belronex.lock.widgets.MusicView;
import com.belronex.lock.widgets.adapter.ViewPagerAdapter;

import me.jessyan.art.mvp.IView;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class ActivateICActivity extends BaseMvpActivity<KeyPresenter> implements IView {
    /**
     * Cleared only when code 4 arrives. After that, onBackPressed does nothing, and neither does
     * the menu button that calls it.
     */
    public boolean backEnabled = true;

    @BindView(R.id.view_pager)
    public ViewPager2 mViewPager2;
    @BindView(R.id.tv_menu)
    public TextView mTvMenu;
    @BindView(R.id.iv_back)
    public ImageView mIvBack;

    /**
     * Read from the intent in initData. device_id defaults to 0 and ic_type defaults to 2 when the
     * extras are absent.
     */
    public long deviceId;
    public String deviceMac;
    public int icType;
    /**
     * A non-null ids value selects the alternate page-3 layout and makes code 0 disable the menu
     * button.
     */
    public String deviceIds;

    /**
     * Animation views taken from pages 2, 3 and 4. existingMusicView stays null unless ids was
     * passed, which is why code 0 checks it before starting it.
     */
    public MusicView activatingMusicView;
    public MusicView existingMusicView;
    public MusicView finishMusicView;
    /**
     * Holds the last status dialog so showStatusDialog can refuse to open a second one on top of
     * it.
     */
    public AlertDialog alertDialog;

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Gate for starting. With no network it only shows a toast. With Bluetooth off it asks the
     * system to enable it under request code 0, and onActivityResult resumes from there. Otherwise
     * it shows the activating page and asks the presenter to start.
     */
    private void onActivateClick(View view) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
            return;
        }

        BleManager btHelper = BleManager.getInstance();
        if (!btHelper.isBlueEnable()) {
            Intent btEnableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(btEnableIntent, 0);
            return;
        }
        mViewPager2.setCurrentItem(2);
        activatingMusicView.start();

        // The presenter receives the array in the order deviceId, deviceMac, deviceIds, icType.
        // onRetryClick and onActivityResult build the same array.
        presenter.onProcessSetup(Message.obtain(ActivateICActivity.this, 2, new Object[]{deviceId, deviceMac, deviceIds, icType}));
    }

    /**
     * Handler for page 0's next button. It moves to page 1 only when a network is available.
     */
    private void onNetworkNextClick(View view) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.show("暂无网络");
            return;
        }
        mViewPager2.setCurrentItem(1);
    }

    /**
     * Button of the titled status dialogs. Like onDialogDismiss, it reports RESULT_OK, so the
     * caller gets RESULT_OK whichever status dialog closed the screen.
     */
    private void onSuccessConfirm(View view) {
        setResult(RESULT_OK);
        ActivateICActivity.this.finish();
    }

    private void onDialogDismiss(View view) {
        setResult(RESULT_OK);
        ActivateICActivity.this.finish();
    }

    /**
     * Retry button of showRetryDialog. It repeats the start steps of onActivateClick but skips its
     * network and Bluetooth checks.
     */
    private void onRetryClick(View view) {
        mViewPager2.setCurrentItem(2);
        activatingMusicView.start();

        presenter.onProcessSetup(Message.obtain(ActivateICActivity.this, 2, new Object[]{deviceId, deviceMac, deviceIds, icType}));
    }

    /**
     * Abandon button. It finishes without calling setResult, so the caller receives the activity's
     * default canceled result.
     */
    private void onAbandonClick(View view) {
        ActivateICActivity.this.finish();
    }


    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_activate_ic;
    }


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Keeps the screen on during activation; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        deviceIds = getIntent().getStringExtra("ids");
        // The back arrow is hidden and the menu text acts as back instead. It goes through
        // onBackPressed, so backEnabled applies to it.
        mIvBack.setVisibility(View.GONE);
        mTvMenu.setVisibility(View.VISIBLE);
        deviceId = getIntent().getLongExtra("device_id", 0);
        deviceMac = getIntent().getStringExtra("device_mac");
        icType = getIntent().getIntExtra("ic_type", 2);
        mTvMenu.setOnClickListener(this::onBackClick);

        // Pages are built after the extras are read, because deviceIds decides which page-3 layout
        // is used.
        initPages();
    }

    @Override
    public void handleEvent(@NonNull Message msg) {
        // msg.what is the event code. Most negative codes end in a status dialog. Positive codes
        // either move the pager or offer a retry.
        switch (msg.what) {
            // Code 0 shows page 3 and starts its animation, but only if that page has one.
            case 0:
                if (deviceIds != null) {
                    mTvMenu.setEnabled(false);
                }
                mViewPager2.setCurrentItem(3);
                if (existingMusicView != null) {
                    existingMusicView.start();
                }
                break;
            case -8:
                showStatusDialog(false, false, "设备处于升级状态下连接失败 请完成设备升级");
                break;
            case 1:
                showRetryDialog("超时未放卡，请重试");
                break;
            case -2:
                showStatusDialog(false, false, "超时未搜索到设备，请确定在门锁附近");
                break;
            case -3:
                showStatusDialog(false, false, "超时未连接到设备，请重试");
                break;
            case -4:
                showStatusDialog(false, true, "蓝牙关闭", "蓝牙关闭，激活IC卡中断，请开启蓝牙后重试");
                break;
            case -9:
                showStatusDialog(false, true, "蓝牙断开连接", "蓝牙断开，激活IC卡中断");
                break;
            case 2:
                // For code 2, msg.obj carries the DataBean. Success names are listed before
                // failures. The "success" extra ends up false whenever any failure exists, because
                // the failure branch writes it last. If both lists are empty, the extra is not set
                // at all.
                ActiveICResponse.DataBean data = (ActiveICResponse.DataBean) msg.obj;
                Intent resultIntent = new Intent(ActivateICActivity.this, ActiveResultActivity.class);
                ArrayList<ActiveICResult> resultList = new ArrayList<>();
                if (data.getSuccess() != null && !data.getSuccess().isEmpty()) {
                    for (String item : data.getSuccess()) {
                        ActiveICResult result = new ActiveICResult();
                        result.setName(item);
                        result.setSuccess(true);
                        resultList.add(result);
                    }
                    resultIntent.putExtra("success", true);
                }
                if (data.getFailure() != null && !data.getFailure().isEmpty()) {
                    for (String item : data.getFailure()) {
                        ActiveICResult result = new ActiveICResult();
                        result.setName(item);
                        result.setSuccess(false);
                        resultList.add(result);
                    }
                    resultIntent.putExtra("success", false);
                }
                resultIntent.putParcelableArrayListExtra("result", resultList);
                // Request code 1 makes onActivityResult finish this screen once the result screen
                // returns RESULT_OK.
                startActivityForResult(resultIntent, 1);
                break;
            case 3:
                showRetryDialog("该IC卡已激活，请更换需要激活的IC卡");
                break;
            case -19:
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                ForegroundColorSpan orangeSpan = new ForegroundColorSpan(Color.parseColor("#F79554"));
                // The first 13 characters, up to and including the colon, take the black span, and
                // characters 13 to 24 take the orange one, which covers the 11-digit number.
                // Changing this text means recounting both ranges.
                String warnStr = "设备连接失败\n请联系客服：12300000000";
                SpannableString spannableString = new SpannableString(warnStr);
                // message text in black, the phone number highlighted
                spannableString.setSpan(blackSpan, 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(orangeSpan, 13, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                showStatusDialog(false, false, spannableString);
                break;
            // Code 4 shows the final page, and the menu button and back stay off until the
            // activity closes.
            case 4:
                mViewPager2.setCurrentItem(4);
                finishMusicView.start();
                mTvMenu.setEnabled(false);
                backEnabled = false;
                break;
            case -1:
                // If the text is null or empty, the dialog falls back to the default network
                // message.
                String netWorkOrServerExceptionMsg = (String) msg.obj;
                showStatusDialog(false, true, "激活失败", TextUtils.isEmpty(netWorkOrServerExceptionMsg) ? "网络原因，激活IC卡中断，请重试" : netWorkOrServerExceptionMsg);
                break;
            case 5:
                // Code 5 shows the presenter's own text in a retry dialog.
                String msgStr = (String) msg.obj;
                showRetryDialog(msgStr);
                break;
            case 6:
                // Code 6 ends the screen directly with a toast and RESULT_OK, without opening the
                // result screen.
                ToastUtils2.show("IC卡添加成功");
                ActivateICActivity.this.setResult(RESULT_OK);
                ActivateICActivity.this.finish();
                break;
            case -23:
                showRetryDialog("数据写入失败,请重新连接门锁");
                break;
        }
    }


    /**
     * Left empty, so plain text messages sent to this view are not displayed.
     */
    @Override
    public void showMessage(@NonNull String message) {

    }

    @Nullable
    @Override
    public KeyPresenter createPresenter() {
        // The presenter gets its dependencies from the application component obtained through this
        // context.
        return new KeyPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    public final void initPages() {
        // The limit of 5 equals the page count, so every page and its animation view stay created
        // while the pager moves.
        mViewPager2.setOffscreenPageLimit(5);
        View layout1 = LayoutInflater.from(this).inflate(R.layout.view_activate_ic_0, null);
        layout1.findViewById(R.id.tv_next).setOnClickListener(this::onNetworkNextClick);

        View layout2 = LayoutInflater.from(this).inflate(R.layout.view_activate_ic_1, null);
        TextView tvContent = layout2.findViewById(R.id.tv_content);
        tvContent.setText("激活未完成请不要关闭蓝牙和网络");
        layout2.findViewById(R.id.tv_next).setOnClickListener(this::onActivateClick);

        View layout3 = LayoutInflater.from(this).inflate(R.layout.view_activate_ic_2, null);
        activatingMusicView = layout3.findViewById(R.id.music_view);

        View layout4;
        if (deviceIds != null) {
            layout4 = LayoutInflater.from(this).inflate(R.layout.view_activate_ic_3_exits, null);
            existingMusicView = layout4.findViewById(R.id.music_view);
        } else {
            layout4 = LayoutInflater.from(this).inflate(R.layout.view_activate_ic_3, null);

        }

        View layout5 = LayoutInflater.from(this).inflate(R.layout.view_activate_ic_4, null);
        finishMusicView = layout5.findViewById(R.id.music_view);

        List<View> view = new ArrayList<>();
        view.add(layout1);
        view.add(layout2);
        view.add(layout3);
        view.add(layout4);
        view.add(layout5);
        // Swiping is off, so only the setCurrentItem calls in this class change the page, and the
        // order set by the click handlers and event codes holds.
        mViewPager2.setUserInputEnabled(false);
        mViewPager2.setAdapter(new ViewPagerAdapter(view));
    }

    /**
     * Builds a borderless two-button dialog with the message as its centered body. Confirm retries
     * through onRetryClick, cancel abandons through onAbandonClick, and the builder is told the
     * dialog is not cancelable.
     */
    public final void showRetryDialog(String message) {
        TextView title = new TextView(ActivateICActivity.this);
        title.setText(message);
        title.setTextSize(16);
        title.setTextColor(Color.BLACK);
        title.setTypeface(ResourcesCompat.getFont(ActivateICActivity.this, R.font.sourcehansanscn_regular));
        title.setIncludeFontPadding(false);
        title.setGravity(Gravity.CENTER);
        AlertDialog dialog = new CustomDialog.Builder(ActivateICActivity.this)
                .setContentView(title)
                .setShowCancel(true)
                .showTitle(false)
                .setConfirmText("重试")
                .setConfirmTextColor(getResources().getColor(R.color.colorAccent))
                .setCancelable(false)
                .setCancelText("放弃操作")
                .setCancelTextColor(0xFF777777)
                .setConfirmListener(this::onRetryClick)
                .setCancelListener(this::onAbandonClick)
                .build();
        // The window background is made transparent. After show(), the width is set to 290 dp
        // converted to pixels and the dim behind the dialog to 0.45.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = SizeUtils.dp2px(290);
        params.dimAmount = 0.45f;
        dialog.getWindow().setAttributes(params);
    }

    // with showTitle the first entry of contents is the dialog title and the texts follow it
    public final void showStatusDialog(boolean hasSecondLine, boolean showTitle, CharSequence... contents) {
        // Only one status dialog is shown at a time; later calls are dropped while it is open.
        // contents needs at least one entry, plus one for showTitle and one for hasSecondLine. For
        // example, showTitle with hasSecondLine needs three.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        final View layout = LayoutInflater.from(this).inflate(R.layout.layout_dialog_content, null);
        TextView content0 = layout.findViewById(R.id.tv_content_0);
        TextView content1 = layout.findViewById(R.id.tv_content_1);
        if (showTitle) {
            content0.setText(contents[1]);
        } else {
            content0.setText(contents[0]);
        }
        if (hasSecondLine) {
            if (showTitle) {
                content1.setText(contents[2]);
            } else {
                content1.setText(contents[1]);
            }
        } else {
            // Without a second line, the second text view is set to GONE, so it takes no space
            // instead of sitting blank.
            content1.setVisibility(View.GONE);
        }

        if (showTitle) {
            // The dialog is stored in alertDialog so the guard at the top sees it while it shows.
            // Both kinds of dialog finish the activity with RESULT_OK.
            alertDialog = DialogUtils.showTitledMessageDialogWithListener(this, layout, contents[0].toString(),
                    "好的", getResources().getColor(R.color.colorAccent), this::onSuccessConfirm);
        } else {
            alertDialog = DialogUtils.showSingleButtonDialog(this, layout, "好的",
                    getResources().getColor(R.color.colorAccent), this::onDialogDismiss);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A refused Bluetooth request, or a result screen closed any
        // other way, leaves the current page as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Bluetooth is checked again before starting rather than relying on the result
                    // code alone.
                    BleManager btHelper = BleManager.getInstance();
                    if (btHelper.isBlueEnable()) {
                        mViewPager2.setCurrentItem(2);
                        activatingMusicView.start();
                        presenter.onProcessSetup(Message.obtain(ActivateICActivity.this, 2, new Object[]{deviceId, deviceMac, deviceIds, icType}));
                    }
                    break;
                case 1:
                    setResult(RESULT_OK);
                    ActivateICActivity.this.finish();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored after code 4; until then it behaves as usual.
        if (backEnabled) {
            super.onBackPressed();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
