/*
 * Lets the user pick check-in and check-out times for a device, create a renter order for them and
 * share the returned key link, while listing the device's recent rent orders. initViews reads the
 * device from the launching intent, seeds default times and starts the first order load. Requests
 * go to RentPresenter as Messages whose what code (0 for create, 1 for load) matches the branches
 * of handleEvent that consume the replies. After initViews seeds checkInTime and checkOutTime,
 * they change only in onDatePicked after minute-precision checks, and both are checked again
 * before an order is sent. Sharing goes to WeChat or SMS from a bottom dialog shown after a create
 * reply.
 */
package com.belronex.lock.activity;

import app.common.DateUtils;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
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
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.LocationUtils;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.request.CreateRenterBody;
import com.belronex.lock.model.entity.response.CreateAndOrdersResponse;
import com.belronex.lock.model.entity.response.CreateRenterKeyResponse;
import com.belronex.lock.model.entity.response.RentOrdersResponse;
import com.belronex.lock.presenter.RentPresenter;
import com.belronex.lock.widgets.adapter.RentOrderAdapter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import me.jessyan.art.mvp.Message;

/**
 * Implements IView so the presenter can deliver replies through handleEvent; showMessage is left
 * empty, so errors surface through handleEvent's what -1 branch.
 */
public class RentManageActivity extends BaseMvpActivity<RentPresenter> implements IView  {
    @BindView(R.id.iv_arrow)
    public ImageView mIvArrow;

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

    @BindView(R.id.tv_rent_schedule)
    public TextView mTvRentSchedule;

    @BindView(R.id.tv_menu)
    public TextView mTvMenu;

    @BindView(R.id.rv)
    public RecyclerView mRv;

    @BindView(R.id.tv_create_title)
    public TextView mTvCreateTitle;
    @BindView(R.id.cv)
    public CardView mCardView;

    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000), used for the default check-out and the
     * picker's one-year range.
     */
    private static final long MILLS_PER_DAY = 86400000L;

    /**
     * Read from the launching intent's "device_id" (defaulting to 0) and "mac" extras, then
     * forwarded to the history and detail screens and sent with every order request.
     */
    public long deviceId;
    public String mac;
    /**
     * Epoch milliseconds of the chosen stay; sharing requires check-in before check-out and
     * check-out after now.
     */
    public long checkOutTime;
    public long checkInTime;
    /**
     * Check-in time last scrolled to on the picker's check-in tab, held until the picker is
     * confirmed so it can be committed together with a check-out choice.
     */
    public long pendingCheckInTime;
    public int pickerMode; //sign of picker mode, 0 is check in, 1 is check out

    /**
     * Backing list handed to orderAdapter; showRentOrders refills it in place, and item and phone
     * clicks index into it by adapter position.
     */
    public List<RentOrdersResponse.DataBean> rentOrders =new ArrayList<>();
    public RentOrderAdapter orderAdapter;

    @Nullable
    @Override
    public RentPresenter createPresenter() {
        return new RentPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_rent_manage;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initViews();
    }

    /**
     * Branches on what. -1 toasts the String in obj with a close icon. 0 opens the share dialog and
     * refreshes the orders from a combined response. 1 refreshes the orders. 2 asks whether to
     * submit a repeated order. Any other value is ignored.
     */
    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what){
            case -1:
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) message.obj);
                break;
            case 0:
                CreateAndOrdersResponse response= (CreateAndOrdersResponse) message.obj;
                CreateRenterKeyResponse.DataBean data=response.getCreateRenterKeyResponse().getData();
                showShareKeyDialog(data);
                showRentOrders(response.getRentOrdersResponse().getData());
                break;
            case 1:
                List<RentOrdersResponse.DataBean> rentOrders = (List<RentOrdersResponse.DataBean>) message.obj;
                showRentOrders(rentOrders);
                break;
            case 2:
                showRepeatOrderDialog();
                break;
            default:
        }
    }

    public final void initViews() {
        mac=getIntent().getStringExtra("mac");
        deviceId=getIntent().getLongExtra("device_id",0);
        // Check-in defaults to the moment the screen opens.
        checkInTime=System.currentTimeMillis();
        updateCheckInView();

        // Default check-out is noon of the following day: e.g. opened at 21:30, one day is added
        // and the clock is set to 12:00:00.000 on that new day.
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(checkInTime+ MILLS_PER_DAY);
        end.set(Calendar.HOUR_OF_DAY, 12);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND,0);
        end.set(Calendar.MILLISECOND,0);
        checkOutTime=end.getTimeInMillis();

        updateCheckOutView();

        mTvMenu.setVisibility(View.VISIBLE);
        mTvMenu.setText("历史订单");
        mTvMenu.setOnClickListener(v -> {
            Intent intent = new Intent(this, RentHistoryOrderActivity.class);
            intent.putExtra("device_id",deviceId);
            startActivity(intent);
        });

        mRv.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter=new RentOrderAdapter(rentOrders,false);
        mRv.setAdapter(orderAdapter);
        // Opens the order detail for a result, so onActivityResult can reload the list when the
        // detail returns RESULT_OK.
        orderAdapter.setOnItemClickListener((view, viewType, data, position) -> {
            Intent intent=new Intent(RentManageActivity.this,RentDetailActivity.class);
            intent.putExtra("data",rentOrders.get(position));
            intent.putExtra("mac",mac);
            intent.putExtra("device_id",deviceId);
            intent.putExtra("merchant_id",getIntent().getLongExtra("merchant_id",0));
            startActivityForResult(intent,0);
        });
        // A call is offered only when the order has a non-empty mobile number.
        orderAdapter.setOnPhoneClickListener(position->{
            String mobile=rentOrders.get(position).getMobile();
            if (!TextUtils.isEmpty(mobile)){
                showCallDialog(mobile);
            }
        });

        // Runs after the adapter is attached, so the reply handled in handleEvent case 1 has a
        // list and adapter to fill.
        loadRentOrders();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns RESULT_OK reloads the orders; the request code is not checked.
        if (resultCode==RESULT_OK){
            loadRentOrders();
        }
    }

    @OnClick({R.id.tv_usage, R.id.iv_arrow, R.id.tv_share, R.id.ll_check_in, R.id.ll_check_out})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ll_check_in:
                showDatePicker(0);
                break;
            case R.id.ll_check_out:
                showDatePicker(1);
                break;
            case R.id.tv_usage:
                startActivity(new Intent(this,RentUsageActivity.class));
                break;
            case R.id.tv_share:
                // Both rules are checked again at send time because check-out may have passed
                // while the screen stayed open.
                if (checkInTime>=checkOutTime) {
                    ToastUtils2.show("退租时间必须晚于入住时间");
                    return;
                }
                if (checkOutTime<=System.currentTimeMillis()) {
                    ToastUtils2.show("退租时间必须晚于当前时间");
                    return;
                }
                // 1 asks for a duplicate-order check; the repeat dialog's confirm sends the same
                // times again with 0.
                createRenterOrder(1);
                break;
            default:
        }
    }

    public final void updateCheckInView() {
        String year=DateUtils.formatTime(checkInTime,"yyyy年");
        String date=DateUtils.formatTime(checkInTime,"MM月dd日");
        String time=DateUtils.formatTime(checkInTime,"HH:mm");
        mTvCheckInYear.setText(year);
        mTvCheckInDate.setText(formatDateText(date));
        mTvCheckInTime.setText(time);
    }

    public final void updateCheckOutView() {
        String year=DateUtils.formatTime(checkOutTime,"yyyy年");
        String date=DateUtils.formatTime(checkOutTime,"MM月dd日");
        String time=DateUtils.formatTime(checkOutTime,"HH:mm");
        mTvCheckOutYear.setText(year);
        mTvCheckOutDate.setText(formatDateText(date));
        mTvCheckOutTime.setText(time);
    }

    @NonNull
    public final SpannableString formatDateText(String date) {
        SpannableString spannableString=new SpannableString(date);
        // Shrinks the unit characters of the "MM月dd日" text to 30% size: in "03月15日" index 2 is 月
        // and index 5 is 日, so only the digits stay full size.
        spannableString.setSpan(new RelativeSizeSpan(0.3f),2,3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.3f),5,6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public final void showDatePicker(int mode) {
        // pickerMode decides which time the confirm callback edits; the tabs inside the picker can
        // switch it while the picker is open.
        pickerMode=mode;
        View view = LayoutInflater.from(this).inflate(R.layout.date_picker_additional, null);
        TextView tvCheckIn = view.findViewById(R.id.tv_check_in);
        TextView tvCheckOut = view.findViewById(R.id.tv_check_out);
        TextView tvCheckInTime = view.findViewById(R.id.tv_selected_check_in);
        TextView tvCheckOutTime = view.findViewById(R.id.tv_selected_check_out);
        tvCheckInTime.setOnClickListener(null);
        tvCheckOutTime.setOnClickListener(null);
        tvCheckInTime.setVisibility(mode==0 ? View.VISIBLE : View.GONE);
        tvCheckOutTime.setVisibility(mode==1 ? View.VISIBLE : View.GONE);
        tvCheckIn.setOnClickListener(v->selectCheckInTab(tvCheckInTime,tvCheckOutTime,v));
        tvCheckOut.setOnClickListener(v->selectCheckOutTab(tvCheckInTime,tvCheckOutTime,v));

        // Set once the wheel moves while the check-in tab is active, telling onDatePicked in
        // check-out mode to validate and commit pendingCheckInTime first. A new flag is made for
        // each picker, so a scroll in an earlier picker does not carry over.
        final AtomicBoolean changeCheckInTime=new AtomicBoolean(false);

        // The selectable range runs from now to 365 days ahead, and the wheel starts at now rather
        // than at the current check-in or check-out.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(System.currentTimeMillis());

        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(System.currentTimeMillis() + 365 * MILLS_PER_DAY);

        new TimePickerBuilder(this, (date, v) -> onDatePicked(changeCheckInTime, date, v))
                .setTimeSelectChangeListener(date->onDateChanged(changeCheckInTime, date))
                .setCancelColor(0xff808080)
                .setView(true, view)
                .setCancelText("取消")
                .setContentTextSize(20)
                .setTextColorCenter(0xff000000)
                .setContentFont(ResourcesCompat.getFont(this, R.font.sourcehansanscn_bold))
                .setLabelFont(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular))
                .setTextColorOut(0xffcecece)
                .setSubmitColor(getResources().getColor(R.color.colorAccent))
                .setSubmitText("确定")
                .setSubmitFont(ResourcesCompat.getFont(this, R.font.sourcehansanscn_bold))
                .setCancelFont(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular))
                .setDividerColor(0)
                .setSubCalSize(16)
                .setRangDate(start, end)
                .setTitleBgColor(0xffffffff)
                .setBgColor(0xffffffff)
                .setDate(start)
                .setType(new boolean[]{true, true, true, true, true, false}) //显示 年月日时分 对应
                .build()
                .show();
    }

    private void selectCheckInTab(TextView tvCheckInTime, TextView tvCheckOutTime, View v) {
        tvCheckInTime.setVisibility(View.VISIBLE);
        tvCheckOutTime.setVisibility(View.GONE);
        pickerMode=0;
    }

    private void selectCheckOutTab(TextView tvCheckInTime, TextView tvCheckOutTime, View v) {
        tvCheckInTime.setVisibility(View.GONE);
        tvCheckOutTime.setVisibility(View.VISIBLE);
        pickerMode=1;
    }

    /**
     * Only movement on the check-in tab is recorded; a check-out choice is read from the confirmed
     * date instead.
     */
    private void onDateChanged(AtomicBoolean changeCheckInTime, Date date) {
        if (pickerMode==0){
            changeCheckInTime.set(true);
            pendingCheckInTime=date.getTime();
        }
    }

    /**
     * Confirm callback. In check-in mode the picked time must fall before check-out and after now,
     * compared in whole minutes. In check-out mode a pending check-in is committed first if it
     * passes its own checks, so a later check-out failure leaves that new check-in in place.
     */
    private void onDatePicked(AtomicBoolean changeCheckInTime, Date date, View v) {
        if (pickerMode==0){
            if (toEpochMinutes(checkOutTime)<=toEpochMinutes(date.getTime())) {
                ToastUtils2.show("入住时间必须早于退租时间");
                return;
            }
            // The same minute counts as not later, so picking the current minute is rejected.
            if (toEpochMinutes(date.getTime())<=toEpochMinutes(System.currentTimeMillis())) {
                ToastUtils2.show("入住时间必须晚于当前时间");
                return;
            }
            checkInTime=date.getTime();
            updateCheckInView();
        } else{
            if (changeCheckInTime.get()) {
                if (toEpochMinutes(pendingCheckInTime)>=toEpochMinutes(date.getTime())) {
                    ToastUtils2.show("退租时间必须晚于入住时间");
                    return;
                }
                if (toEpochMinutes(pendingCheckInTime)<=toEpochMinutes(System.currentTimeMillis())) {
                    ToastUtils2.show("入住时间必须晚于当前时间");
                    return;
                }
                checkInTime=pendingCheckInTime;
                updateCheckInView();
            }
            // Compares against checkInTime, which may have just been replaced by the pending
            // value.
            if (toEpochMinutes(checkInTime)>=toEpochMinutes(date.getTime())) {
                ToastUtils2.show("退租时间必须晚于入住时间");
                return;
            }
            if (toEpochMinutes(date.getTime())<=toEpochMinutes(System.currentTimeMillis())) {
                ToastUtils2.show("退租时间必须晚于当前时间");
                return;
            }
            checkOutTime=date.getTime();
            updateCheckOutView();
        }
    }

    /**
     * Truncates epoch milliseconds to whole minutes, e.g. 125,400 ms gives 125 s with a remainder
     * of 5 s, then (125 − 5) / 60 = 2.
     */
    public final long toEpochMinutes(long time){
        long totalSeconds=time/1000;
        long restSeconds=totalSeconds%60;
        return (totalSeconds-restSeconds)/60;
    }

    /**
     * 拨打租客电话
     */
    public final void showCallDialog(String phone) {
        // Formats the number as 3-4-rest, e.g. 12345678901 becomes 123-4567-8901; the phone must
        // have at least 7 characters or substring throws.
        TextView textView = new TextView(this);
        textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(20);
        textView.setTextColor(0xFF000000);
        textView.setTypeface(ResourcesCompat.getFont(this, R.font.bebas));
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textView.setText(phone.substring(0,3)+"-"+ phone.substring(3, 7) +"-"+ phone.substring(7));

        DialogUtils.showConfirmDialog(RentManageActivity.this, textView,"取消", "呼叫", getResources().getColor(R.color.colorAccent), v -> {
            dialPhone(phone,v);
        });
    }


    private void dialPhone(String phone, View v) {
        // ACTION_DIAL only fills the dialer with the number; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 创建租客密码和获取最近租客订单
     */
    public final void createRenterOrder(int sameOrderCheck) {
        long start=checkInTime;
        long end=checkOutTime;
        // Guards callers such as the repeat-order confirm, which do not pass through onViewClick's
        // checks.
        if(end<=start){
            ToastUtils2.show("退租日期必须晚于入住日期");
            return;
        }
        final String startTime = DateUtils.formatTime(start, "yyyy-MM-dd HH:mm");
        final String endTime= DateUtils.formatTime(end, "yyyy-MM-dd HH:mm");
        final CreateRenterBody body=new CreateRenterBody();
        // Times are sent as minute-precision strings, and the token is read from SPUtils' default
        // store under "token".
        body.setToken(SPUtils.getInstance().getString("token"));
        body.setStart_date(startTime);
        body.setEnd_date(endTime);
        body.setDevice_id(deviceId);
        body.setIs_check_same_order(sameOrderCheck); //0:不检查重复订单，1:检查重复订单
        Map<String,String> lastRenterMap=new HashMap<>();
        lastRenterMap.put("token",SPUtils.getInstance().getString("token"));
        lastRenterMap.put("device_id",String.valueOf(deviceId));
        // what 0 ties the reply to handleEvent case 0; obj carries the create body and the
        // order-list query together in one array.
        presenter.requestRenterKeyAndOrders(Message.obtain(this, 0, new Object[]{body,lastRenterMap}));
    }

    /**
     * 从服务器重新获取租客订单信息
     */
    public final void loadRentOrders() {
        Map<String,String> lastRenterMap=new HashMap<>();
        lastRenterMap.put("token",SPUtils.getInstance().getString("token"));
        lastRenterMap.put("device_id",String.valueOf(deviceId));
        // what 1 matches handleEvent case 1, which passes the returned list to showRentOrders.
        presenter.requestRentOrder(Message.obtain(this, 1, lastRenterMap));
    }

    /**
     * The parameter shadows the field. The field is cleared first, so a null or empty reply
     * empties the list. Margins above the title and card are set only when orders exist and are
     * not reset if the list later becomes empty.
     */
    public final void showRentOrders(List<RentOrdersResponse.DataBean> rentOrders) {
        this.rentOrders.clear();
        if (rentOrders!=null&&!rentOrders.isEmpty()){
            LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) mTvCreateTitle.getLayoutParams();
            params.setMargins(params.leftMargin,SizeUtils.dp2px(10),params.rightMargin,params.bottomMargin);
            mTvCreateTitle.setLayoutParams(params);


            LinearLayout.LayoutParams params2= (LinearLayout.LayoutParams) mCardView.getLayoutParams();
            params2.setMargins(params2.leftMargin,SizeUtils.dp2px(15),params2.rightMargin,params2.bottomMargin);
            mCardView.setLayoutParams(params2);

            this.rentOrders.addAll(rentOrders);
        }
        orderAdapter.notifyDataSetChanged();
    }

    public final void showRepeatOrderDialog() {

        View view= LayoutInflater.from(this).inflate(R.layout.dialog_repeat_order,null);
        // Not cancelable, so only the submit and cancel buttons close it.
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(view)
                .create();
        alertDialog.getWindow().setWindowAnimations(R.style.RemoteUnlockAnimation);
        alertDialog.show();
        // The background and window attributes are changed after show(), anchoring the dialog to
        // the bottom at full screen width.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params=alertDialog.getWindow().getAttributes();
        if (params!=null){
            params.gravity= Gravity.BOTTOM;
            params.width=WindowManager.LayoutParams.MATCH_PARENT;
            alertDialog.getWindow().setAttributes(params);
        }
        view.findViewById(R.id.tv_submit).setOnClickListener(v->{
            onRepeatOrderConfirm(alertDialog,v);
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v->{
            alertDialog.dismiss();
        });
    }

    private void onRepeatOrderConfirm(AlertDialog alertDialog, View v) {
        // Sends the same times again with the duplicate check turned off.
        createRenterOrder(0);
        alertDialog.dismiss();
    }

    public final void showShareKeyDialog(CreateRenterKeyResponse.DataBean mData){
        View view= LayoutInflater.from(this).inflate(R.layout.view_rent_share_key,null);
        AlertDialog alertDialog=new AlertDialog.Builder(this)
                .setView(view)
                .create();
        // This dialog stays cancelable, unlike the repeat dialog; each share button dismisses it
        // before handing off to the other app.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.getWindow().setWindowAnimations(R.style.RemoteUnlockAnimation);
        alertDialog.show();
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        if (params != null) {
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            alertDialog.getWindow().setAttributes(params);
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> alertDialog.dismiss());
        view.findViewById(R.id.tv_wechat_share).setOnClickListener(v ->{
            onWechatShareClicked( alertDialog, mData, v);
        });
        view.findViewById(R.id.tv_sms_share).setOnClickListener(v -> {
            onSmsShareClicked(alertDialog, mData, v);
        });
    }

    private void onSmsShareClicked(AlertDialog alertDialog, CreateRenterKeyResponse.DataBean mData, View v) {
        alertDialog.dismiss();
        shareKeyBySms(mData);

    }

    private void onWechatShareClicked(AlertDialog alertDialog, CreateRenterKeyResponse.DataBean mData, View v) {
        alertDialog.dismiss();
        shareKeyByWechat(mData);
    }

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public final void shareKeyByWechat(CreateRenterKeyResponse.DataBean data){
        // Creates the API client with signature checking on (third argument true), and the request
        // is built and sent only if WeChat is installed.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, APP_ID, true);
        boolean isAppInstal = wxapi.isWXAppInstalled();
        if (isAppInstal) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = data.getUrl();
            WXMediaMessage webpageMsg = new WXMediaMessage(webpageObject);
            webpageMsg.title = data.getTitle();
            webpageMsg.description = data.getDesc();
            // The logo is compressed to PNG bytes for the card's thumbnail, then recycled because
            // only the bytes are sent.
            Bitmap bitmapThumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmapThumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            bitmapThumb.recycle();
            webpageMsg.thumbData = bytes;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The timestamp serves as the request's transaction id; WXSceneSession sends to a chat
            // rather than to moments.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = webpageMsg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxapi.sendReq(req);

        } else {
            ToastUtils2.show("您还未安装微信");
        }

    }

    public final void shareKeyBySms(CreateRenterKeyResponse.DataBean data){
        // An "sms:" URI with no number opens the SMS app for the user to choose a recipient; the
        // body joins title, description and url, each trimmed.
        Intent intent = new  Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
        intent.putExtra("sms_body", data.getTitle().trim()+"，"+data.getDesc().trim()+"点击查看"+data.getUrl().trim());
        startActivity(intent);
    }
}
