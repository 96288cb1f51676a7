/*
 * Builds a rental order for one device. A check-in time and a check-out time are kept in epoch
 * milliseconds, shown in two sets of labels, and edited through a date picker that has a check-in
 * tab and a check-out tab. The picker's wheel-change callback and its confirm callback share the
 * pickTarget field and a per-picker pending flag. This lets a check-in chosen on the check-in tab
 * be validated and applied when the user then confirms on the check-out tab. Submitting asks for
 * confirmation, formats both times to the minute and passes them to the presenter with the stored
 * token and the device id. The reply comes back through handleEvent, which either shows the error
 * text or opens a bottom sheet that shares the returned link by WeChat or SMS.
 */
package com.belronex.lock.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;
import app.common.DateUtils;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.request.CreateRenterBody;
import com.belronex.lock.model.entity.response.CreateRenterKeyResponse;
import com.belronex.lock.presenter.RentPresenter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import me.jessyan.art.mvp.Message;

/**
 * Lets the user choose check-in and check-out times for the device from the intent and submit them
 * as an order. After a submit, the result arrives in handleEvent.
 */
public class CreateRentOrderActivity extends BaseMvpActivity<RentPresenter> implements IView {


    /**
     * Year, month-day and hour-minute labels for each of the two times; refreshCheckInView and
     * refreshCheckOutView write to them, so they must be bound before initData calls those
     * methods.
     */
    @BindView(R.id.tv_check_in_year)
    public TextView mTvCheckInYear;
    @BindView(R.id.tv_check_out_year)
    public TextView mTvCheckOutYear;
    @BindView(R.id.tv_check_in_month)
    public TextView mTvCheckInDate;
    @BindView(R.id.tv_check_in_time)
    public TextView mTvCheckInTime;
    @BindView(R.id.tv_check_out_month)
    public TextView mTvCheckOutDate;
    @BindView(R.id.tv_check_out_time)
    public TextView mTvCheckOutTime;

    /**
     * Device the order is for, from the device_id extra; it is 0 when the extra is absent and is
     * sent unchanged in submitOrder.
     */
    public long deviceId;

    /**
     * Both times are epoch milliseconds; each picker confirm keeps check-in before check-out at
     * minute precision, and submitOrder checks the order again in raw milliseconds.
     */
    public long checkInTime;
    public long checkOutTime;

    /**
     * Which tab the open picker edits: 0 for check-in, 1 for check-out. showDatePicker and the tab
     * clicks set it, and onDateChanged and onDatePicked read it at the moment they fire.
     */
    public int pickTarget;
    // check-in time scrolled to in the picker but not yet confirmed
    public long pendingDate;

    /**
     * Routes the four bound clicks; the argument to showDatePicker is the tab to select first. Any
     * other id falls through the switch and does nothing.
     */
    @OnClick({R.id.view_check_in, R.id.view_check_out, R.id.tv_create, R.id.tv_how_to_use})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.view_check_in: {
                showDatePicker(0);
                break;
            }
            case R.id.view_check_out: {
                showDatePicker(1);
                break;
            }
            case R.id.tv_create: {
                showCreateConfirm();
                break;
            }
            case R.id.tv_how_to_use: {
                startActivity(new Intent(this, RentUsageActivity.class));
                break;
            }
        }
    }

    /**
     * Reads the intent extras and fills in the default check-in and check-out times.
     *
     * @param savedInstanceState instance
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        deviceId = getIntent().getLongExtra("device_id", 0);

        View toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(0xFFF2F6FD);

        // Check-in defaults to the current moment; submitOrder only checks that check-out is
        // later, so this default can be submitted without opening the picker.
        checkInTime = System.currentTimeMillis();
        refreshCheckInView();

        // One day ahead: 1000 ms × 60 × 60 × 24 = 86,400,000 ms, and the L suffix makes the
        // product a long.
        long currentTime = checkInTime + 1000L * 60 * 60 * 24;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        // Check-out defaults to noon of the next day with seconds and milliseconds cleared; for
        // example, a screen opened at 18:30 gets a check-out of 12:00 the following day.
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        checkOutTime = calendar.getTimeInMillis();

        refreshCheckOutView();
    }

    /**
     * set Layout
     *
     * @param savedInstanceState instance
     * @return id of layout resource
     */
    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_create_rent_order_new;
    }

    @Nullable
    @Override
    public RentPresenter createPresenter() {
        // The presenter gets the app component obtained from this context.
        return new RentPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    /**
     * Handles the presenter's reply to the request sent in submitOrder. A what of -1 carries an
     * error String that is shown as a toast. A what of 0 carries a CreateRenterKeyResponse whose
     * data feeds the share sheet. Any other what is ignored, and the casts throw
     * ClassCastException if obj has another type.
     */
    @Override
    public void handleEvent(@NonNull Message msg) {
        switch (msg.what) {
            case -1: {
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) msg.obj);
                break;
            }
            case 0: {
                showShareDialog(((CreateRenterKeyResponse) msg.obj).getData());
                break;
            }
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    /**
     * Builds a centred bold text view as the dialog body and passes onSubmitClick as the confirm
     * action, so the order is submitted only after that confirm.
     */
    public final void showCreateConfirm() {
        TextView textView = new TextView(this);

        textView.setText("是否创建订单并发送给租客");
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(15);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);
        textView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_bold));
        textView.setIncludeFontPadding(false);

        DialogUtils.showConfirmDialog(
                this,
                textView,
                "取消",
                "确定",
                getResources().getColor(R.color.colorAccent),
                this::onSubmitClick);
    }

    private void onSubmitClick(View view) {
        submitOrder();
    }

    /**
     * Inflates the two-tab header, styles it for the chosen tab and opens a year-to-minute picker
     * limited to the next 365 days. type sets pickTarget before any picker callback can run.
     */
    public final void showDatePicker(int type) {
        pickTarget = type;

        View dateAdditionView = LayoutInflater.from(this).inflate(R.layout.date_picker_additional, null);

        AppCompatTextView tvCheckIn = dateAdditionView.findViewById(R.id.tv_check_in);
        AppCompatTextView tvCheckOut = dateAdditionView.findViewById(R.id.tv_check_out);

        LinearLayout.LayoutParams lpCheckIn = ((LinearLayout.LayoutParams) tvCheckIn.getLayoutParams());
        LinearLayout.LayoutParams lpCheckOut = ((LinearLayout.LayoutParams) tvCheckOut.getLayoutParams());

        // The selected tab gets an 8 dp top margin and no mask; the other tab gets no margin and
        // the foreground_mask drawable.
        if (type == 0) {
            lpCheckIn.setMargins(0, SizeUtils.dp2px(8.0F), 0, 0);
            lpCheckOut.setMargins(0, 0, 0, 0);

            tvCheckOut.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.foreground_mask, null));
            tvCheckIn.setForeground(null);
        } else {
            lpCheckIn.setMargins(0, 0, 0, 0);
            lpCheckOut.setMargins(0, SizeUtils.dp2px(8.0F), 0, 0);

            tvCheckIn.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.foreground_mask, null));
            tvCheckOut.setForeground(null);
        }

        // Each view receives the other's params object, so from here on lpCheckIn lays out
        // tvCheckOut and lpCheckOut lays out tvCheckIn; the click handlers below keep this
        // pairing.
        tvCheckOut.setLayoutParams(lpCheckIn);
        tvCheckIn.setLayoutParams(lpCheckOut);

        // Switching tabs only moves the mask, the margins and pickTarget. The wheels keep their
        // position, and the next confirm is judged against the new target.
        tvCheckIn.setOnClickListener(v -> {
            tvCheckOut.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.foreground_mask, null));
            tvCheckIn.setForeground(null);

            lpCheckIn.setMargins(0, SizeUtils.dp2px(8.0F), 0, 0);
            tvCheckOut.setLayoutParams(lpCheckIn);

            lpCheckOut.setMargins(0, 0, 0, 0);
            tvCheckIn.setLayoutParams(lpCheckOut);

            pickTarget = 0;
        });

        tvCheckOut.setOnClickListener(v -> {
            tvCheckIn.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.foreground_mask, null));
            tvCheckOut.setForeground(null);

            lpCheckIn.setMargins(0, 0, 0, 0);
            tvCheckOut.setLayoutParams(lpCheckIn);

            lpCheckOut.setMargins(0, SizeUtils.dp2px(8.0F), 0, 0);
            tvCheckIn.setLayoutParams(lpCheckOut);

            pickTarget = 1;
        });

        // Mutable flag shared by the two picker callbacks, which as lambdas can capture only
        // effectively final locals. A new flag is made for each picker, so a check-in scrolled to
        // in an earlier picker is never applied.
        AtomicBoolean hasPending = new AtomicBoolean(false);
        // The start of the range and the wheels' initial position are both the current time, not
        // the stored check-in or check-out.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(System.currentTimeMillis());

        Calendar endDate = Calendar.getInstance();
        // The cast makes the whole product long: 365 × 24 × 60 × 60 × 1000 = 31,536,000,000, which
        // is above the int maximum of 2,147,483,647 and would overflow as an int.
        endDate.setTimeInMillis(System.currentTimeMillis() + (long) 365 * 24 * 60 * 60 * 1000);

        // The confirm callback goes to onDatePicked and each wheel change goes to onDateChanged;
        // setType shows the year, month, day, hour and minute wheels and hides seconds.
        new TimePickerBuilder(CreateRentOrderActivity.this, (date, v) -> onDatePicked(hasPending, date, v))
                .setTimeSelectChangeListener(date -> onDateChanged(hasPending, date))
                .setCancelColor(0xFF808080)
                .setView(true, dateAdditionView)
                .setCancelText("取消")
                .setContentTextSize(20)
                .setTextColorCenter(0xFF000000)
                .setContentFont(ResourcesCompat.getFont(this, R.font.sourcehansanscn_bold))
                .setLabelFont(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular))
                .setTextColorOut(0xFFCECECE)
                .setSubmitColor(0xFF000000)
                .setSubmitText("确定")
                .setSubmitFont(ResourcesCompat.getFont(this, R.font.sourcehansanscn_bold))
                .setCancelFont(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular))
                .setDividerColor(0)
                .setSubCalSize(16)
                .setRangDate(selectedDate, endDate)
                .setTitleBgColor(0xFFFFFFFF)
                .setBgColor(0xFFFFFFFF)
                .setDate(selectedDate)
                .setType(new boolean[]{true, true, true, true, true, false})
                .build()
                .show();
    }

    /**
     * Records wheel positions only while the check-in tab is active, so a check-in chosen there
     * can be applied if the user moves to the check-out tab and confirms; changes on the check-out
     * tab are not stored.
     */
    private void onDateChanged(AtomicBoolean hasPending, Date date) {
        if (pickTarget == 0) {
            hasPending.set(true);
            pendingDate = date.getTime();
        }
    }

    /**
     * Validates and stores the confirmed wheel date for the active tab. Comparisons use toMinutes,
     * so two times in the same minute count as equal, and a rejected pick shows a toast and leaves
     * the stored time unchanged.
     */
    private void onDatePicked(AtomicBoolean hasPending, Date date, View v) {
        if (pickTarget == 0) {
            if (toMinutes(checkOutTime) <= toMinutes(date.getTime())) {
                ToastUtils2.show("入住时间必须早于退租时间");
                return;
            }

            // For example, at 10:15:40 a picked 10:15 gives equal minute counts and is rejected,
            // while 10:16 passes.
            if (toMinutes(date.getTime()) <= toMinutes(System.currentTimeMillis())) {
                ToastUtils2.show("入住时间必须晚于当前时间");
                return;
            }

            checkInTime = date.getTime();
            refreshCheckInView();
        } else {
            // A check-in scrolled to on the check-in tab is checked first against the picked
            // check-out and against the current minute, then applied. It stays applied even if the
            // check-out checks below fail.
            if (hasPending.get()) {
                if (toMinutes(pendingDate) >= toMinutes(date.getTime())) {
                    ToastUtils2.show("退租时间必须晚于入住时间");
                    return;
                }

                if (toMinutes(pendingDate) <= toMinutes(System.currentTimeMillis())) {
                    ToastUtils2.show("入住时间必须晚于当前时间");
                    return;
                }

                checkInTime = pendingDate;
                refreshCheckInView();
            }

            // Compares against checkInTime, which may have just been replaced by the pending
            // check-in.
            if (toMinutes(checkInTime) >= toMinutes(date.getTime())) {
                ToastUtils2.show("退租时间必须晚于入住时间");
                return;
            }

            if (toMinutes(date.getTime()) <= toMinutes(System.currentTimeMillis())) {
                ToastUtils2.show("退租时间必须晚于当前时间");
                return;
            }

            checkOutTime = date.getTime();
            refreshCheckOutView();
        }
    }

    /**
     * Whole minutes since the epoch: integer division drops the milliseconds, then the remaining
     * seconds are removed. For example, 125,999 ms gives temp 125 and seconds 5, so the result is
     * (125 − 5) / 60 = 2.
     */
    public final long toMinutes(long time) {
        long temp = time / 1000;
        long seconds = temp % 60;
        return (temp - seconds) / 60;
    }

    /**
     * Formats checkInTime with DateUtils into year, month-day and hour-minute strings. The local
     * checkInTime shadows the field, so the third call must qualify the field.
     */
    public final void refreshCheckInView() {
        String checkInYear = DateUtils.formatTime(checkInTime, "yyyy年");
        String checkInDate = DateUtils.formatTime(checkInTime, "MM月 dd日");
        String checkInTime = DateUtils.formatTime(CreateRentOrderActivity.this.checkInTime, "HH:mm");

        mTvCheckInYear.setText(checkInYear);
        mTvCheckInDate.setText(buildDateSpan(checkInDate));
        mTvCheckInTime.setText(checkInTime);
    }

    /**
     * Does the same as refreshCheckInView for checkOutTime; the local names say checkIn but hold
     * the check-out text.
     */
    public final void refreshCheckOutView() {
        String checkInYear = DateUtils.formatTime(checkOutTime, "yyyy年");
        String checkInDate = DateUtils.formatTime(checkOutTime, "MM月 dd日");
        String checkInTime = DateUtils.formatTime(CreateRentOrderActivity.this.checkOutTime, "HH:mm");

        mTvCheckOutYear.setText(checkInYear);
        mTvCheckOutDate.setText(buildDateSpan(checkInDate));
        mTvCheckOutTime.setText(checkInTime);
    }

    /**
     * Shrinks the characters at index 2 and index 6 to 30% size. With the fixed MM月 dd日 pattern
     * these are the unit characters after the two-digit month and day, as in 05月 09日, so the spans
     * depend on both numbers having two digits.
     */
    public final SpannableString buildDateSpan(String checkInDate) {
        SpannableString spannableString = new SpannableString(checkInDate);
        spannableString.setSpan(new RelativeSizeSpan(0.3f), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.3f), 6, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Shows a full-width bottom dialog with a transparent window background. Its layout attributes
     * are changed after show() and written back, and this step is skipped if the attributes are
     * null. Both share buttons dismiss the dialog before sharing.
     */
    public final void showShareDialog(CreateRenterKeyResponse.DataBean data) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_rent_share_key, null);
        AlertDialog bottomDialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        bottomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bottomDialog.getWindow().setWindowAnimations(R.style.RemoteUnlockAnimation);
        bottomDialog.show();
        WindowManager.LayoutParams params = bottomDialog.getWindow().getAttributes();
        if (params != null) {
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomDialog.getWindow().setAttributes(params);
        }

        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> bottomDialog.dismiss());
        view.findViewById(R.id.tv_wechat_share).setOnClickListener(v -> onWeChatShareClick(bottomDialog, data, v));
        view.findViewById(R.id.tv_sms_share).setOnClickListener(v -> onSmsShareClick(bottomDialog, data, v));
    }

    private void onWeChatShareClick(AlertDialog dialog, CreateRenterKeyResponse.DataBean data, View v) {
        dialog.dismiss();
        shareToWeChat(data);
    }

    private void onSmsShareClick(AlertDialog dialog, CreateRenterKeyResponse.DataBean data, View v) {
        dialog.dismiss();
        sendSms(data);
    }

    /**
     * Opens an SMS app with no recipient and a body made of the trimmed title, description and
     * URL; trim throws NullPointerException if any of the three is null.
     */
    public final void sendSms(CreateRenterKeyResponse.DataBean data) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
        intent.putExtra("sms_body", data.getTitle().trim() + "，" + data.getDesc().trim() + "点击查看" + data.getUrl().trim());
        startActivity(intent);
    }

    /**
     * Sends the link as a webpage message to a WeChat chat (WXSceneSession) when the WeChat app is
     * installed, and otherwise shows a toast.
     */
    public final void shareToWeChat(CreateRenterKeyResponse.DataBean data) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        if (api.isWXAppInstalled()) {
            WXWebpageObject object = new WXWebpageObject();
            object.webpageUrl = data.getUrl();
            WXMediaMessage msg = new WXMediaMessage(object);
            msg.title = data.getTitle();
            msg.description = data.getDesc();

            // The logo is PNG-encoded into thumbData and the bitmap is then recycled, since only
            // the bytes are kept; PNG ignores the quality value of 100.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] buffer = baos.toByteArray();
            thumb.recycle();
            msg.thumbData = buffer;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } else {
            ToastUtils2.show("您还未安装微信");
        }
    }

    /**
     * Rejects the order unless check-out is strictly later in milliseconds. Otherwise it sends
     * both times as minute-precision strings, along with the device id and the token stored under
     * the key token in the default SharedPreferences.
     */
    public final void submitOrder() {
        if (checkOutTime <= checkInTime) {
            ToastUtils2.show("退租日期必须晚于入住日期");
            return;
        }

        String checkInTimeStr = DateUtils.formatTime(checkInTime, "yyyy-MM-dd HH:mm");
        String checkOutTimeStr = DateUtils.formatTime(checkOutTime, "yyyy-MM-dd HH:mm");

        CreateRenterBody body = new CreateRenterBody();
        body.setToken(SPUtils.getInstance().getString("token"));
        body.setStart_date(checkInTimeStr);
        body.setEnd_date(checkOutTimeStr);
        body.setDevice_id(deviceId);

        // The message, with a what of 0 and this view as its target, goes to requestRenterKey, and
        // the reply comes back through handleEvent.
        presenter.requestRenterKey(Message.obtain(this, 0, body));
    }
}
