/*
 * Screen that sets up a time-limited visitor unlock for a device, taken from the "device_id"
 * extra. Pickers fill the shared state startDate, endDate and count. The OK button checks that
 * state at minute precision and then takes one of two paths. With face unlock checked, it forwards
 * the state to SelectVisitorActivity. Otherwise it sends a Message with what 0 to
 * LockPresenter.shareVisitor. The presenter's reply comes back through handleEvent. On what 0, it
 * opens a bottom share sheet that sends the returned link through WeChat or SMS. On what -1, it
 * shows an error toast.
 */
package com.belronex.lock.activity;

import app.common.DateUtils;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.blankj.utilcode.util.SizeUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;
import app.common.LocationUtils;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.ShareVisitorResponse;
import com.belronex.lock.presenter.LockPresenter;
import com.belronex.lock.widgets.CustomDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.art.mvp.Message;

/**
 * Fields are filled by VisitorActivity_ViewBinding before initData runs.
 */
public class VisitorActivity extends BaseMvpActivity<LockPresenter> implements IView {
  @BindView(R.id.cb_everytime)
  public AppCompatCheckBox mCbEverytime;
  @BindView(R.id.fl_everytime)
  public FrameLayout mFlEverytime;
  @BindView(R.id.cb_face_unlock)
  public AppCompatCheckBox mCbFaceUnlock;
  @BindView(R.id.tv_start_time)
  public TextView mTvStartTime;
  @BindView(R.id.tv_end_time)
  public TextView mTvEndTime;
  @BindView(R.id.tv_ok)
  public TextView mTvOk;
  @BindView(R.id.tv_count)
  public TextView mTvCount;
  @BindView(R.id.ll_count)
  public LinearLayout mLlCount;
  @BindView(R.id.tv_menu)
  public TextView mTvMenu;
  /**
   * Set by initDefaultPeriod in initData and replaced by the picker. submitVisitor dereferences both, so
   * they must exist before OK can be pressed.
   */
  public Date startDate;
  public Date endDate;
  /**
   * Number of allowed unlocks; 0 means unlimited. It starts at 1, and onCountSelected replaces it
   * with the chosen picker index.
   */
  public int count = 1;

  /**
   * Left empty. Presenter results reach this screen through handleEvent instead.
   */
  @Override
  public void showMessage(@NonNull String data) {

  }

  @Override
  public int getLayoutId(@Nullable Bundle savedInstanceState) {
    return R.layout.activity_visitor;
  }

  @Nullable
  @Override
  public LockPresenter createPresenter() {
    return new LockPresenter(ArtUtils.obtainAppComponentFromContext(this));
  }

  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    Intent intent = getIntent();
    // A missing extra gives device id 0, which is then passed on unchanged.
    long deviceId = intent.getLongExtra("device_id", 0);
    mTvMenu.setText("访客记录");
    // ARGB value: black with alpha 0x90, giving a semi-transparent menu label.
    mTvMenu.setTextColor(0x90000000);
    mTvMenu.setVisibility(View.VISIBLE);
    mTvMenu.setOnClickListener(v -> openVisitorHistory(deviceId, v));

    mCbFaceUnlock.setOnCheckedChangeListener(this::updateEverytimeVisibility);
    mTvOk.setOnClickListener(v -> submitVisitor(deviceId, v));
    mTvStartTime.setOnClickListener(this::pickStartTime);
    mTvEndTime.setOnClickListener(this::pickEndTime);
    mLlCount.setOnClickListener(this::pickCount);
    // Default window is from now to 24 hours later. Running this here sets both dates before OK
    // can be pressed.
    initDefaultPeriod(TimeUnit.DAYS.toMillis(1));
  }

  private void openVisitorHistory(long deviceId, View v) {
    Intent intent = new Intent(this, VisitorHistoryActivity.class);
    intent.putExtra("device_id", deviceId);
    startActivity(intent);
  }

  /**
   * Showing or hiding the "every time" option also forces its checkbox to match. Unchecking face
   * unlock therefore always leaves mCbEverytime false.
   */
  private void updateEverytimeVisibility(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      mFlEverytime.setVisibility(View.VISIBLE);
      mCbEverytime.setChecked(true);
    } else {
      mFlEverytime.setVisibility(View.GONE);
      mCbEverytime.setChecked(false);
    }
  }

  private void submitVisitor(long deviceId, View v) {
    // Milliseconds are divided down to whole minutes, so seconds are ignored in the checks. For
    // example, 125,999 ms becomes 125 s and then 2 min.
    long start = startDate.getTime() / 1000 / 60; //精确到分即可
    long end = endDate.getTime() / 1000 / 60;
    long current = System.currentTimeMillis() / 1000 / 60;

    // Start and end in the same minute counts as invalid. This check runs before the check against
    // the current time, so a reversed range gets this message first.
    if (end <= start) {
      showTipDialog("失效时间必须大于生效时间");
      return;
    }

    if (end <= current) {
      showTipDialog("失效时间必须大于当前时间");
      return;
    }

    // The face-unlock path sends nothing to the presenter here. It hands the times, count,
    // every-time flag and device id to SelectVisitorActivity as extras.
    if (mCbFaceUnlock.isChecked()) { //人脸解锁
      Intent intent = new Intent(this, SelectVisitorActivity.class);
      intent.putExtra("start_time", DateUtils.formatTime(startDate.getTime(), "yyyy-MM-dd HH:mm"));
      intent.putExtra("end_time", DateUtils.formatTime(endDate.getTime(), "yyyy-MM-dd HH:mm"));
      intent.putExtra("count", count);
      intent.putExtra("everytime", mCbEverytime.isChecked());
      intent.putExtra("device_id", deviceId);
      startActivity(intent);
    } else {
      // what 0 is paired with an Object[] in this order: device id, formatted start, formatted
      // end, count.
      Message message = Message.obtain(this, 0,
          new Object[]{deviceId, DateUtils.formatTime(startDate.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.formatTime(endDate.getTime(), "yyyy-MM-dd HH:mm"), count});
      presenter.shareVisitor(message);
    }
  }

  /**
   * Overwrites any picked dates and refreshes both labels. The labels use a display format
   * different from the "yyyy-MM-dd HH:mm" text sent on submit.
   */
  public final void initDefaultPeriod(long duration) {
    startDate = new Date();
    endDate = new Date(System.currentTimeMillis() + duration);
    mTvStartTime.setText(DateUtils.formatTime(startDate.getTime(), "yyyy年MM月dd日 HH:mm"));
    mTvEndTime.setText(DateUtils.formatTime(endDate.getTime(), "yyyy年MM月dd日 HH:mm"));
  }

  @Override
  public void handleEvent(@NonNull Message message) {
    switch (message.what) {
      // An error with no message text falls back to a fixed "no network" string.
      case -1: {
        String err = (String) message.obj;
        if (err == null) {
          err = "暂无网络";
        }
        ToastUtils2.showWithIcon(R.drawable.ic_close, err);
        break;
      }
      case 0:
        // obj is cast to ShareVisitorResponse.Data. The sheet describes the current startDate,
        // endDate and count when it opens, not the values captured at submit.
        showShareDialog((ShareVisitorResponse.Data) message.obj);
        break;
    }
  }


  /**
   * Bottom, full-width, non-cancelable sheet. The window attributes are changed after show(), so
   * the width and gravity apply to the window as it is displayed.
   */
  public final void showShareDialog(ShareVisitorResponse.Data data) {
    View view = LayoutInflater.from(this).inflate(R.layout.view_visitor_share, null);
    AlertDialog dialog = new AlertDialog.Builder(this)
        .setView(view)
        .setCancelable(false)
        .create();
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.show();
    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.gravity = Gravity.BOTTOM;
    dialog.getWindow().setAttributes(params);

    TextView textView = view.findViewById(R.id.tv_message);
    String start = DateUtils.formatTime(startDate.getTime(), "yyyy年M月d日HH:mm");
    String end = DateUtils.formatTime(endDate.getTime(), "yyyy年M月d日HH:mm");
    String desc = String.format("说明：\n有效期：%s-%s\n开锁次数：%s\n超出开锁次数或过期自动失效。", start, end,
        count == 0 ? "无限制" : String.format("%d次", count));
    textView.setText(desc);
    view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
    // Each share button closes the sheet before starting its share. The only other way out is the
    // cancel button.
    view.findViewById(R.id.tv_wechat).setOnClickListener(v -> shareViaWechat(dialog, data, v));
    view.findViewById(R.id.tv_sms).setOnClickListener(v -> shareViaSms(dialog, data, v));
  }

  private void shareViaWechat(AlertDialog dialog, ShareVisitorResponse.Data data, View v) {
    dialog.dismiss();
    shareToWechat(data);
  }

  private void shareViaSms(AlertDialog dialog, ShareVisitorResponse.Data data, View v) {
    dialog.dismiss();
    shareBySms(data);
  }

  /**
   * The local Calendars shadow the startDate and endDate fields. The picker allows from now to now
   * + 365 days and always opens on now, whatever value is already picked.
   */
  public final void showDatePicker(boolean isStartDate) {
    //时间选择器
    Calendar startDate = Calendar.getInstance();
    startDate.setTimeInMillis(System.currentTimeMillis());
    Calendar endDate = Calendar.getInstance();
    endDate.setTimeInMillis(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365));
    new TimePickerBuilder(this, (date, v) -> onDateSelected(isStartDate, date, v))
        .setCancelColor(0xff666666)
        .setCancelText("取消")
        .setContentTextSize(18)
        .setTextColorCenter(0xff000000)
        .setTextColorOut(0xff999999)
        .setSubmitColor(getResources().getColor(R.color.colorAccent))
        .setSubmitText("完成")
        .setDividerColor(0)
        .setSubCalSize(14)
        .setRangDate(startDate, endDate)
        .setDate(startDate)
        .setType(new boolean[]{true, true, true, true, true, false})
        .build()
        .show();
  }

  /**
   * Stores the picked Date without comparing it to the other end of the range. Ordering is checked
   * only in submitVisitor.
   */
  private void onDateSelected(boolean isStartDate, Date date, View v) {
    if (isStartDate) {
      this.startDate = date;
      mTvStartTime.setText(DateUtils.formatTime(date.getTime(), "yyyy年MM月dd日 HH:mm"));
    } else {
      this.endDate = date;
      mTvEndTime.setText(DateUtils.formatTime(date.getTime(), "yyyy年MM月dd日 HH:mm"));
    }
  }

  private void pickStartTime(View v) {
    showDatePicker(true);
  }

  private void pickEndTime(View v) {
    showDatePicker(false);
  }

  private void pickCount(View v) {
    showCountPicker();
  }

  /**
   * count is the first wheel's index, which matches the item list. Index 0 is "无限制", giving count
   * 0, and index 7 is "7", giving count 7.
   */
  private void onCountSelected(int count, int options2, int options3, View v) {
    this.count = count;
    if (count == 0) {
      mTvCount.setText("无限制");
    } else {
      mTvCount.setText(String.valueOf(count));
    }
  }

  public final void showCountPicker() {
    List<String> items = new ArrayList<>();
    items.add("无限制");
    // The list has 100 items: "unlimited" plus 1 to 99.
    for (int i = 1; i < 100; i++) {
      items.add(String.valueOf(i));
    }

    com.bigkoo.pickerview.view.OptionsPickerView pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, this::onCountSelected)
        .setDividerColor(0xffdddddd)
        .setLineSpacingMultiplier(2.5f)
        .setTypeFace(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular))
        .setCancelColor(0xff108ee9)
        .setSubmitText("完成")
        .setCancelText("取消")
        .setTextColorCenter(0xff000000)
        .setCancelColor(0xff666666)
        .setTextColorOut(0xff999999)
        .setSubmitColor(getResources().getColor(R.color.colorAccent))
        .setContentTextSize(17)
        .setSubCalSize(17)
        .build();
    pvOptions.setPicker(items);
    pvOptions.show();
  }

  /**
   * Shows a one-message alert through CustomDialog with a single confirm button and no title,
   * close or cancel. Width 290dp and dim 0.45 are set after show() so they apply to the created
   * window.
   */
  public final void showTipDialog(String message) {
    TextView button = new TextView(this);
    button.setGravity(Gravity.CENTER);
    ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    button.setLayoutParams(params);
    button.setText(message);
    button.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
    button.setIncludeFontPadding(false);
    button.setTextSize(15);
    button.setTextColor(Color.parseColor("#474747"));
    AlertDialog dialog = new CustomDialog.Builder(this).setShowCloseButton(false)
        .setConfirmText("好的")
        .setContentView(button)
        .setConfirmTextColor(getResources().getColor(R.color.colorAccent))
        .showTitle(false)
        .setShowCancel(false)
        .build();
    dialog.show();
    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    lp.width = SizeUtils.dp2px(290);
    lp.dimAmount = 0.45f;
    dialog.getWindow().setAttributes(lp);
  }

  /**
   * 通过微信分享链接
   */
  public final void shareToWechat(ShareVisitorResponse.Data data) {
    // The WeChat client must be installed. Otherwise the method only shows a toast.
    IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
    boolean intallBefor = wxApi.isWXAppInstalled();// 判断微信客户端是否安装
    if (intallBefor) {
      WXWebpageObject webpage = new WXWebpageObject();
      webpage.webpageUrl = data.getUrl();
      WXMediaMessage msg = new WXMediaMessage(webpage);
      msg.title = data.getTitle();
      msg.description = data.getDesc();
      SendMessageToWX.Req req = new SendMessageToWX.Req();
      // The current time in milliseconds serves as the request's transaction id.
      req.transaction = String.valueOf(System.currentTimeMillis());
      req.message = msg;
      // WXSceneSession sends the link to a chat, not to a timeline or favorites.
      req.scene = SendMessageToWX.Req.WXSceneSession;
      // 调用api接口，发送数据到微信
      wxApi.sendReq(req);
    } else {
      ToastUtils2.show("您还未安装微信");
    }
  }

  public final void shareBySms(ShareVisitorResponse.Data data) {
    // An ACTION_SENDTO "sms:" URI without a number opens the SMS app for the user to choose a
    // recipient. The body joins title, desc and url.
    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
    smsIntent.putExtra("sms_body", data.getTitle() + "，" + data.getDesc() + "点击" + data.getUrl());
    startActivity(smsIntent);
  }

}
