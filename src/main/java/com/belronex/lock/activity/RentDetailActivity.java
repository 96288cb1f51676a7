/*
 * Shows one rental order's check-in and check-out times, its tenant phone and its status, and lets
 * the user cancel, share, retime or check out from it. initData reads the order, the lock address
 * and the merchant id from the launching Intent and asks RentPresenter for merchant details. Each
 * presenter call carries a Message tagged with a what code, and handleEvent branches on the what
 * code of every message it receives. Order status 2 switches the buttons to tenant info, check-out
 * time editing and early check-out. The time picker writes into the shared checkInTime,
 * checkOutTime, pendingCheckInTime and checkMode fields, and modifyRentTime then submits both
 * times together.
 */
package com.belronex.lock.activity;

import app.common.DateUtils;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SPUtils;
import com.clj.fastble.BleManager;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;
import app.common.LocationUtils;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.request.ModifyRentTimeBody;
import com.belronex.lock.model.entity.response.MerchantDetailResponse;
import com.belronex.lock.model.entity.response.RentOrdersResponse;
import com.belronex.lock.model.entity.response.ShareOrderResponse;
import com.belronex.lock.presenter.RentPresenter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.mvp.IView;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import me.jessyan.art.mvp.Message;

/**
 * Presenter results reach the screen only through handleEvent, because showMessage has an empty
 * body.
 */
public class RentDetailActivity extends BaseMvpActivity<RentPresenter> implements IView {
    @BindView(R.id.tv_rent_status)
    public TextView mTvRentStatus;
    @BindView(R.id.tv_check_in_year)
    public TextView mTvCheckInYear;
    @BindView(R.id.tv_check_in_date)
    public TextView mTvCheckInDate;
    @BindView(R.id.tv_check_in_time)
    public TextView mTvCheckInTime;
    @BindView(R.id.tv_check_out_year)
    public TextView mTvCheckOutYear;
    @BindView(R.id.tv_check_out_date)
    public TextView mTvCheckOutDate;
    @BindView(R.id.tv_check_out_time)
    public TextView mTvCheckOutTime;
    @BindView(R.id.tv_phone)
    public TextView mTvPhone;
    @BindView(R.id.iv_call_phone)
    public ImageView mIvCallPhone;
    @BindView(R.id.tv_share)
    public TextView mTvShare;
    @BindView(R.id.tv_cancel)
    public TextView mTvCancel;
    @BindView(R.id.tv_modify_time)
    public TextView mTvModifyTime;

    /**
     * Order passed in as the "data" extra; initData dereferences it at once, so the screen needs
     * it to be present.
     */
    public RentOrdersResponse.DataBean rentOrder;
    /**
     * Lock address from the "mac" extra, handed to keepConnectAndCheckOut for Bluetooth check-out.
     */
    public String macAddress;
    /**
     * Check-in and check-out as epoch milliseconds. initData parses them from the order, accepted
     * picker choices overwrite them, and modifyRentTime always sends both.
     */
    public long checkInTime;
    public long checkOutTime;
    /**
     * Check-in value last scrolled to while the picker was in check-in mode; it is used only when
     * the user then switches to check-out and confirms.
     */
    public long pendingCheckInTime;
    /**
     * Last message dialog created; showMessageDialog ignores new messages while this one is still
     * showing.
     */
    public AlertDialog messageDialog;
    /**
     * 0 means the picker edits check-in and 1 means it edits check-out; set by createCheckOutView,
     * createDatePickerView and the two mode toggles.
     */
    public int checkMode;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_rent_detail;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        rentOrder = getIntent().getParcelableExtra("data");
        macAddress = getIntent().getStringExtra("mac");
        // Defaults to 0 when the extra is absent; the request is sent either way.
        long merchantId = getIntent().getLongExtra("merchant_id", 0);
        // Tagged 6; handleEvent's case 6 uses the merchant details to decide whether to hide the
        // share button.
        presenter.requestMerchantDetail(Message.obtain(this, 6, merchantId));
        // The server strings are parsed into millisecond values, which the picker and
        // modifyRentTime work on from here.
        checkInTime = DateUtils.parseMillis(rentOrder.getStart_at(), "yyyy-MM-dd HH:mm:ss");
        checkOutTime = DateUtils.parseMillis(rentOrder.getEnd_at(), "yyyy-MM-dd HH:mm:ss");
        // An empty or null mobile means the tenant has not confirmed, so the call icon is hidden
        // and the text turns gray (-0x7F7F80 is ARGB 0xFF808080).
        if (TextUtils.isEmpty(rentOrder.getMobile())) {
            mIvCallPhone.setVisibility(View.GONE);
            mTvPhone.setText("租客未确认");
            mTvPhone.setTextColor(-0x7F7F80);
        } else {
            mIvCallPhone.setVisibility(View.VISIBLE);
            // Numbers of 11 or more characters are split 3-4-rest, e.g. 12345678901 becomes
            // 123-4567-8901; shorter numbers are shown unchanged.
            if (rentOrder.getMobile().length() >= 11) {
                mTvPhone.setText(rentOrder.getMobile().substring(0, 3) + "-" +
                        rentOrder.getMobile().substring(3, 7) + "-" +
                        rentOrder.getMobile().substring(7));
            } else {
                mTvPhone.setText(rentOrder.getMobile());
            }
            // -0x1000000 is opaque black, ARGB 0xFF000000.
            mTvPhone.setTextColor(-0x1000000);
        }

        // The same three locals are reused for check-out; a missing start or end leaves that
        // side's text views as laid out.
        String year = null;
        String date = null;
        String time = null;
        if (rentOrder.getStart_at() != null) {
            year = DateUtils.convertFormat(rentOrder.getStart_at(), "yyyy-MM-dd HH:mm:ss", "yyyy年");
            date = DateUtils.convertFormat(rentOrder.getStart_at(), "yyyy-MM-dd HH:mm:ss", "MM月dd日");
            time = DateUtils.convertFormat(rentOrder.getStart_at(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
            mTvCheckInYear.setText(year);
            mTvCheckInDate.setText(date);
            mTvCheckInTime.setText(time);
        }
        if (rentOrder.getEnd_at() != null) {
            year = DateUtils.convertFormat(rentOrder.getEnd_at(), "yyyy-MM-dd HH:mm:ss", "yyyy年");
            date = DateUtils.convertFormat(rentOrder.getEnd_at(), "yyyy-MM-dd HH:mm:ss", "MM月dd日");
            time = DateUtils.convertFormat(rentOrder.getEnd_at(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
            mTvCheckOutYear.setText(year);
            mTvCheckOutDate.setText(date);
            mTvCheckOutTime.setText(time);
        }

        // Status 2 gets the accent background and every other status gets the gray one.
        mTvRentStatus.setText(rentOrder.getStatus_name());
        mTvRentStatus.setBackgroundResource(rentOrder.getStatus() == 2 ? R.drawable.bg_accent_fill_radius_5 :
                R.drawable.bg_fill_gray_radius_5);
        // For status 2 the three buttons are relabelled as view tenant info, modify check-out time
        // and early check-out, and onViewClick branches on the same status.
        if (rentOrder.getStatus() == 2) {
            mTvShare.setText("查看租客信息");
            mTvModifyTime.setText("修改退租时间");
            mTvCancel.setText("提前退租");
        }
    }

    @Override
    public void handleEvent(@NonNull Message msg) {
        // The loading dialog is dismissed for every message first, so case 4 shows it again and
        // every other code ends any spinner.
        dismissLoadingDialog();
        switch (msg.what) {
            case 4:
                showLoadingDialog();
                break;
            case -1:
                String response = (String) msg.obj;
                // An empty error text falls back to a no-network message.
                ToastUtils2.showWithIcon(R.drawable.ic_close, TextUtils.isEmpty(response) ? "暂无网络" : response);
                break;
            case -3:
                //超时重试
                showMessageDialog(false, false, "超时未连接到设备，请重试");
                break;
            case 0://订单取消成功
                setResult(RESULT_OK);
                finish();
                break;
            case 3://分享信息拉取成功
                ShareOrderResponse.DataBean dataBean = (ShareOrderResponse.DataBean) msg.obj;
                showShareDialog(dataBean);
                break;
            case -4:
                // These error cases pass a short text and a body with hasContent true; the
                // dialog's button finishes the activity.
                showMessageDialog(false, true, "蓝牙关闭", "蓝牙关闭，退租流程中断");
                break;
            case -8://ota错误
                showMessageDialog(false, false, "设备处于升级状态下连接失败 请完成设备升级");
                break;
            case -7:
                // The first 13 characters, the text up to and including the colon, are black, and
                // characters 13 to 25, the number, are orange; flag 33 is
                // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                ForegroundColorSpan oneSpan = new ForegroundColorSpan(0xFF000000);
                ForegroundColorSpan twoSpan = new ForegroundColorSpan(0XFFF79554);
                SpannableString errorMsg = new SpannableString("设备连接失败\n请联系客服：000-0000-000");
                errorMsg.setSpan(oneSpan, 0, 13, 33);
                errorMsg.setSpan(twoSpan, 13, 25, 33);
                showMessageDialog(false, false, errorMsg);
                break;
            case -9:
                showMessageDialog(false, true, "蓝牙断开连接", "蓝牙断开，退租流程中断");
                break;
            // This screen tags remote check-out 1 and Bluetooth check-out 2. Both open the success
            // screen with request code 1, which onActivityResult handles.
            case 1:
            case 2://退租提交成功，跳转到退租成功界面
                startActivityForResult(new Intent(this, CheckOutSuccessActivity.class), 1);
                break;
            case -19:
                showMessageDialog(false, true, "门锁连接失败", "门锁连接失败，退租流程中断");
                break;
            // 5 is the tag modifyRentTime uses; the screen stays open but marks its result OK for
            // the caller.
            case 5:
                setResult(RESULT_OK);
                ToastUtils2.show("修改成功");
                break;
            case 6:
                MerchantDetailResponse.DataBean response1 = (MerchantDetailResponse.DataBean) msg.obj;
                // The share button is hidden only when details arrived, face_auth is 0 and the
                // order has status 2.
                if (response1 != null &&
                        response1.getCheck_in_auth_settings().getFace_auth() == 0 &&
                        rentOrder.getStatus() == 2) {
                    mTvShare.setVisibility(View.GONE);
                }
                break;
            case -23://数据写入错误
                showMessageDialog(false, true, "数据写入错误", "数据写入错误，退租流程中断");
                break;
            case -24:
                showMessageDialog(false, true, "蓝牙错误", "蓝牙错误，退租流程中断");
                break;
            default:
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String content) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on, so a refused Bluetooth request or a cancelled
        // success screen does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Request 0 is the Bluetooth enable request from onCheckOutClick; check-out
                    // resumes only if the adapter is now on.
                    if (!BleManager.getInstance().isBlueEnable()) return;
                    setResult(RESULT_OK);
                    presenter.keepConnectAndCheckOut(Message.obtain(this, 2, new Object[]{macAddress, rentOrder.getId()}));
                    break;
                case 1:
                    // Request 1 is the check-out success screen; once it returns OK, this screen
                    // also closes with RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @OnClick({R.id.iv_call_phone,
            R.id.tv_share,
            R.id.tv_cancel,
            R.id.tv_modify_time})
    public void onViewClick(View view) {
        // tv_cancel, tv_modify_time and tv_share act differently for status-2 orders, matching the
        // labels set in initData.
        switch (view.getId()) {
            case R.id.iv_call_phone:
                showPhoneDialog(rentOrder.getMobile());
                break;
            case R.id.tv_cancel:
                if (rentOrder.getStatus() == 2) {
                    showCheckOutDialog();
                    return;
                }
                showCancelDialog();
                break;
            case R.id.tv_modify_time:
                if (rentOrder.getStatus() == 2) {
                    // Status 2 edits only check-out through a fixed mode-1 view. Otherwise the
                    // view with check-in/check-out toggles opens in check-in mode, and the wheels
                    // start at checkInTime.
                    showTimePicker(createCheckOutView(), checkOutTime);
                } else {
                    showTimePicker(createDatePickerView(0), checkInTime);
                }
                break;
            case R.id.tv_share:
                // Status 2 opens tenant info by order id; other statuses fetch share data tagged
                // 3, which handleEvent turns into the share sheet.
                if (rentOrder.getStatus() == 2) {
                    long orderId = rentOrder.getId();
                    Intent intent = new Intent(this, RenterMessageActivity.class);
                    intent.putExtra("order_id", orderId);
                    startActivity(intent);
                    return;
                }
                presenter.requestShareData(Message.obtain(this, 3, rentOrder.getId()));
                break;
        }
    }

    /**
     * Opens a year-to-minute picker that ranges from now to 3650 days ahead and starts at time. On
     * confirm it checks the choice according to checkMode, updates the fields and text views, and
     * then submits both times.
     */
    public final void showTimePicker(View contentView, long time) {
        //是否更改过入住时间
        final AtomicBoolean isCheckInChanged = new AtomicBoolean(false);

        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(time);

        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(System.currentTimeMillis());

        Calendar endDate = Calendar.getInstance();
        // 315360000000 ms is 3650 days, so the latest selectable date is ten 365-day years from
        // now.
        long e = System.currentTimeMillis() + 315360000000L;
        endDate.setTimeInMillis(e);

        // The picker and isCheckInChanged are rebuilt on every call. In the styling below, -1 is
        // opaque white, divider colour 0 is transparent, and the type array turns on the year
        // through minute wheels and leaves seconds off.
        new TimePickerBuilder(this, (date, v) -> {
            // Check-in mode: the new check-in must be before the current check-out and after the
            // current minute. Both are compared in whole minutes, so picking the check-out minute
            // itself is rejected.
            if (checkMode == 0) {
                if (toMinutes(checkOutTime) <= toMinutes(date.getTime())) {
                    ToastUtils2.show("入住时间必须早于退租时间");
                    return;
                }
                if (toMinutes(date.getTime()) <= toMinutes(System.currentTimeMillis())) {
                    ToastUtils2.show("入住时间必须晚于当前时间");
                    return;
                }
                checkInTime = date.getTime();
                refreshCheckInTime();
            } else {
                // Check-out mode after the user scrolled in check-in mode and then switched. The
                // pending check-in is checked against the chosen check-out and against now, then
                // committed and shown before the check-out's own checks run.
                if (isCheckInChanged.get()) {
                    if (toMinutes(pendingCheckInTime) >= toMinutes(date.getTime())) {
                        ToastUtils2.show("退租时间必须晚于入住时间");
                        return;
                    }
                    if (toMinutes(pendingCheckInTime) <= toMinutes(System.currentTimeMillis())) {
                        ToastUtils2.show("入住时间必须晚于当前时间");
                        return;
                    }
                    checkInTime = pendingCheckInTime;
                    refreshCheckInTime();
                }
                // Example: a check-in at 10:00 and a chosen check-out at 10:00:40 reduce to the
                // same minute, so the check-out is rejected as not later.
                if (toMinutes(checkInTime) >= toMinutes(date.getTime())) {
                    ToastUtils2.show("退租时间必须晚于入住时间");
                    return;
                }
                if (toMinutes(date.getTime()) <= toMinutes(System.currentTimeMillis())) {
                    ToastUtils2.show("退租时间必须晚于当前时间");
                    return;
                }
                checkOutTime = date.getTime();
                refreshCheckOutTime();
            }

            // Reached only after every check has passed; both times are sent, not just the one
            // that was edited.
            modifyRentTime();

        }).setTimeSelectChangeListener(date -> {
            // Scrolling records a pending check-in only in mode 0, so scrolling in check-out mode
            // never changes pendingCheckInTime.
            if (checkMode == 0) {
                isCheckInChanged.set(true);
                pendingCheckInTime = date.getTime();
            }
        }).setCancelColor(0xFF808080)
                .setView(true, contentView)
                .setCancelText("取消")
                .setContentTextSize(20)
                .setTextColorCenter(0xFF000000)
                .setContentFont(ResourcesCompat.getFont(this, R.font.sourcehansanscn_bold))
                .setLabelFont(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular))
                .setTextColorOut(0xFFCECECE)
                .setSubmitColor(getResources().getColor(R.color.colorAccent))
                .setSubmitText("确定")
                .setSubmitFont(ResourcesCompat.getFont(this, R.font.sourcehansanscn_bold))
                .setCancelFont(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular))
                .setDividerColor(0)
                .setSubCalSize(16)
                .setRangDate(startDate, endDate)
                .setTitleBgColor(-1)
                .setBgColor(-1)
                .setDate(ca)
                .setType(new boolean[]{true, true, true, true, true, false})
                .build().show();
    }

    public final void modifyRentTime() {
        // Both times are sent at minute precision with the token stored under "token", and the
        // body goes with the order id under tag 5.
        String checkInTimeString = DateUtils.formatTime(checkInTime,
                "yyyy-MM-dd HH:mm");
        String checkOutTimeString = DateUtils.formatTime(checkOutTime,
                "yyyy-MM-dd HH:mm");

        ModifyRentTimeBody body = new ModifyRentTimeBody();
        body.setToken(SPUtils.getInstance().getString("token"));
        body.setStart_date(checkInTimeString);
        body.setEnd_date(checkOutTimeString);

        presenter.modifyRentTime(Message.obtain(this, 5, new Object[]{rentOrder.getId(), body}));

    }

    /**
     * Redraws the three check-in text views from checkInTime with the same patterns initData used
     * on the server string.
     */
    public final void refreshCheckInTime() {
        String ciy = DateUtils.formatTime(checkInTime,
                "yyyy年");
        String cid = DateUtils.formatTime(checkInTime,
                "MM月dd日");
        String cit = DateUtils.formatTime(checkInTime,
                "HH:mm");
        mTvCheckInYear.setText(ciy);
        mTvCheckInDate.setText(cid);
        mTvCheckInTime.setText(cit);
    }

    /**
     * Same as refreshCheckInTime, but for the check-out views and checkOutTime.
     */
    public final void refreshCheckOutTime() {
        String coy = DateUtils.formatTime(checkOutTime,
                "yyyy年");
        String cod = DateUtils.formatTime(checkOutTime,
                "MM月dd日");
        String cot = DateUtils.formatTime(checkOutTime,
                "HH:mm");
        mTvCheckOutYear.setText(coy);
        mTvCheckOutDate.setText(cod);
        mTvCheckOutTime.setText(cot);
    }

    /**
     * Sets check-out mode and attaches no listeners, so the mode stays 1 for this picker.
     */
    public final View createCheckOutView() {
        checkMode = 1;
        return LayoutInflater.from(this).inflate(R.layout.check_out_additional,
                null);
    }

    /**
     * Shows the marker for checkType. Tapping tv_check_in or tv_check_out swaps the markers and
     * sets checkMode, which the picker callbacks read when they fire.
     */
    public final View createDatePickerView(int checkType) {
        checkMode = checkType;
        View contentView = LayoutInflater.from(this).inflate(R.layout.date_picker_additional,
                null);
        TextView mTvBtnCheckIn = contentView.findViewById(R.id.tv_check_in);
        TextView mTvBtnCheckOut = contentView.findViewById(R.id.tv_check_out);
        TextView mTvBtnCheckedIn = contentView.findViewById(R.id.tv_selected_check_in);
        TextView mTvBtnCheckedOut = contentView.findViewById(R.id.tv_selected_check_out);

        // The selected markers themselves get no click handling.
        mTvBtnCheckedIn.setOnClickListener(null);
        mTvBtnCheckedOut.setOnClickListener(null);
        mTvBtnCheckedIn.setVisibility(checkType == 0 ? View.VISIBLE : View.GONE);
        mTvBtnCheckedOut.setVisibility(checkType == 1 ? View.VISIBLE : View.GONE);

        mTvBtnCheckIn.setOnClickListener(view -> selectCheckIn(mTvBtnCheckedIn, mTvBtnCheckedOut, view));

        mTvBtnCheckOut.setOnClickListener(view -> selectCheckOut(mTvBtnCheckedIn, mTvBtnCheckedOut,
                view));
        return contentView;
    }

    /**
     * Switching to check-out keeps any pending check-in; showTimePicker applies it on confirm.
     */
    private void selectCheckOut(TextView mTvBtnCheckedIn, TextView mTvBtnCheckedOut, View view) {
        mTvBtnCheckedIn.setVisibility(View.GONE);
        mTvBtnCheckedOut.setVisibility(View.VISIBLE);
        checkMode = 1;
    }

    /**
     * Back in check-in mode, further scrolling updates pendingCheckInTime again.
     */
    private void selectCheckIn(TextView mTvBtnCheckedIn, TextView mTvBtnCheckedOut, View view) {
        mTvBtnCheckedIn.setVisibility(View.VISIBLE);
        mTvBtnCheckedOut.setVisibility(View.GONE);
        checkMode = 0;
    }

    // Truncates a millisecond timestamp to whole minutes
    public final long toMinutes(long time) {
        // Example: 125500 ms gives 125 s; minus 5 is 120, and divided by 60 that is minute 2.
        long seconds = time / 1000L;
        return (seconds - seconds % 60L) / 60L;
    }

    /**
     * Confirming calls cancelOrder tagged 0, the code whose case in handleEvent returns RESULT_OK
     * and finishes.
     */
    public final void showCancelDialog() {
        TextView textView = new TextView(this);
        textView.setText("是否确定取消订单？");
        textView.setTextColor(Color.parseColor("#474747"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);
        textView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        textView.setIncludeFontPadding(false);
        DialogUtils.showConfirmDialog(RentDetailActivity.this, textView, "取消",
                "确定", getResources().getColor(R.color.colorAccent), v -> onCancelOrderConfirmed(v));
    }

    /**
     * Bottom sheet with WeChat and SMS options for the fetched share data; each option dismisses
     * the sheet before sending.
     */
    public final void showShareDialog(ShareOrderResponse.DataBean dataBean) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_rent_share_key, null);
        final AlertDialog shareDialog = new AlertDialog.Builder(this).setView(contentView).create();
        // Colour 0 makes the window background transparent, so only the inflated layout draws.
        shareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        shareDialog.getWindow().setWindowAnimations(R.style.RemoteUnlockAnimation);
        shareDialog.show();
        // The window attributes are changed after show(), pinning the sheet to the bottom edge at
        // full width.
        WindowManager.LayoutParams attributes = shareDialog.getWindow().getAttributes();
        if (attributes != null) {
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            shareDialog.getWindow().setAttributes(attributes);
        }
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> shareDialog.dismiss());
        contentView.findViewById(R.id.tv_wechat_share).setOnClickListener(v -> onWechatShareClick(shareDialog, dataBean, v));
        contentView.findViewById(R.id.tv_sms_share).setOnClickListener(v -> onSmsShareClick(shareDialog, dataBean, v));
    }

    private void onSmsShareClick(AlertDialog shareDialog, ShareOrderResponse.DataBean dataBean, View v) {
        shareDialog.dismiss();
        shareBySms(dataBean);
    }

    private void onWechatShareClick(AlertDialog shareDialog, ShareOrderResponse.DataBean dataBean, View v) {
        shareDialog.dismiss();
        shareByWechat(dataBean);
    }

    public final void shareBySms(ShareOrderResponse.DataBean dataBean) {
        // ACTION_SENDTO with a bare sms: URI opens an SMS app with no recipient filled in.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
        // The body is the title, a full-width comma, the description, a "tap to view" prompt and
        // the URL; the title and description are trimmed, the URL is not.
        sendIntent.putExtra("sms_body", dataBean.getTitle().trim() + "，" + dataBean.getDesc().trim() + "点击查看" + dataBean.getUrl());
        startActivity(sendIntent);
        return;
    }

    public final void shareByWechat(ShareOrderResponse.DataBean dataBean) {
        // A new API object is created on each share; when WeChat is not installed, only a toast is
        // shown.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        if (iwxapi.isWXAppInstalled()) {
            //初始化一个 WXWebpageObject 并填充 URL
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = dataBean.getUrl();
            //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象，填写标题、描述
            WXMediaMessage msg = new WXMediaMessage(page);
            msg.title = dataBean.getTitle();
            msg.description = dataBean.getDesc();
            //构造一个 Request
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_logo);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] bytes = stream.toByteArray();
            bitmap.recycle();
            msg.thumbData = bytes;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            //transaction 字段用于唯一标识一个请求
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            //0 聊天界面 1 朋友圈 2 收藏
            req.scene = SendMessageToWX.Req.WXSceneSession;
            //调用 api 接口，发送数据到微信
            iwxapi.sendReq(req);
            return;
        }
        ToastUtils2.show("您还未安装微信");
    }

    /**
     * content is read by position. With hasTitle, content[0] is the dialog title and content[1]
     * and content[2] fill the two text views; without it, content[0] and content[1] fill them.
     * E.g. (false, true, short text, body) puts the short text on top and the body below, so
     * callers must pass enough items for the flags.
     */
    public final void showMessageDialog(boolean hasTitle, boolean hasContent, CharSequence... content) {
        // While a message dialog is showing, later messages are dropped, not queued.
        if (messageDialog != null && messageDialog.isShowing())
            return;

        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_dialog_content, null);
        TextView title = inflate.findViewById(R.id.tv_content_0);
        TextView desc = inflate.findViewById(R.id.tv_content_1);

        if (hasTitle)
            title.setText(content[1]);
        else title.setText(content[0]);
        if (hasContent) {
            if (hasTitle) desc.setText(content[2]);
            else desc.setText(content[1]);
        } else {
            desc.setVisibility(View.GONE);
        }

        // Both dialog variants finish the activity when their button is pressed, so every message
        // dialog ends this screen.
        if (hasTitle)
            messageDialog = DialogUtils.showTitledMessageDialogWithListener(this, inflate, content[0].toString(), "好的",
                    getResources().getColor(R.color.colorAccent), v -> closeOnConfirm(v));
        else
            messageDialog = DialogUtils.showSingleButtonDialog(this, inflate, "好的",
                    getResources().getColor(R.color.colorAccent), v -> closeOnDismiss(v));
    }

    /**
     * Offers on-site check-out over Bluetooth through tv_check_out or remote check-out through
     * tv_check_out_remote; both need a network connection.
     */
    public final void showCheckOutDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_check_out, null);
        final AlertDialog checkOutDialog = new AlertDialog.Builder(this).setView(contentView).create();

        checkOutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        checkOutDialog.show();
        WindowManager.LayoutParams attributes = checkOutDialog.getWindow().getAttributes();
        // A fixed 290 dp width and a 45% dim are applied after show(), as for the share sheet.
        attributes.width = SizeUtils.dp2px(290f);
        attributes.dimAmount = 0.45f;
        checkOutDialog.getWindow().setAttributes(attributes);
        contentView.findViewById(R.id.iv_close).setOnClickListener(v -> checkOutDialog.dismiss());
        contentView.findViewById(R.id.tv_check_out).setOnClickListener(v -> onCheckOutClick(checkOutDialog, v));
        contentView.findViewById(R.id.tv_check_out_remote).setOnClickListener(v -> onRemoteCheckOutClick(checkOutDialog, v));
    }

    public final void showPhoneDialog(String mobile) {
        TextView textContent = new TextView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textContent.setLayoutParams(layoutParams);
        textContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        textContent.setTextColor(0xFF000000);
        textContent.setTypeface(ResourcesCompat.getFont(this, R.font.bebas));
        textContent.setGravity(Gravity.CENTER);
        // Same 3-4-rest formatting as initData; the call icon is hidden when the mobile is empty,
        // so this is reached only with a number.
        if (mobile.length() >= 11) {
            textContent.setText(mobile.substring(0, 3) + "-" + mobile.substring(3, 7) +
                    "-" + mobile.substring(7));
        } else {
            textContent.setText(mobile);
        }
        DialogUtils.showConfirmDialog(RentDetailActivity.this, textContent, "取消", "呼叫", getResources().getColor(R.color.colorAccent),
                v -> dialPhone(mobile, v));
    }


    @Nullable
    @Override
    public RentPresenter createPresenter() {
        // Built from the application component obtained from this context.
        return new RentPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    private void dialPhone(String mobile, View v) {
        // ACTION_DIAL only fills in the dialer; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void closeOnConfirm(View v) {
        finish();
    }

    private void closeOnDismiss(View v) {
        finish();
    }

    /**
     * With Bluetooth on, RESULT_OK is set first and the presenter connects to macAddress and
     * checks out under tag 2. Otherwise the system enable request starts with code 0, and
     * onActivityResult makes the same call.
     */
    private void onCheckOutClick(AlertDialog checkOutDialog, View v) {
        if (!NetworkUtils.isConnected())
            ToastUtils2.show("网络不可用");
        else {
            checkOutDialog.dismiss();
            if (BleManager.getInstance().isBlueEnable()) {
                setResult(RESULT_OK);
                presenter.keepConnectAndCheckOut(Message.obtain(this, 2, new Object[]{macAddress, rentOrder.getId()}));
            } else startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0);
        }
    }

    /**
     * Remote check-out skips Bluetooth and only asks the presenter to check out by order id, under
     * tag 1.
     */
    private void onRemoteCheckOutClick(AlertDialog checkOutDialog, View v) {
        if (!NetworkUtils.isConnected())
            ToastUtils2.show("网络不可用");
        else {
            checkOutDialog.dismiss();
            presenter.requestCheckOut(Message.obtain(this, 1,
                    rentOrder.getId()));
        }
    }

    /**
     * Tag 0 is the code that handleEvent's case 0 handles by closing the screen with RESULT_OK.
     */
    private void onCancelOrderConfirmed(View v) {
        presenter.cancelOrder(Message.obtain(this, 0, rentOrder.getId()));
    }
}
