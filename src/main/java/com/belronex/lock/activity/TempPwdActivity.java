/*
 * Lets the user create a temporary door-lock password of one of three kinds: a quick one usable
 * for 30 minutes, one limited to a number of uses, or one valid over a chosen time span. The type
 * tabs set pwdType and reset the start and end dates. The OK button checks the dates and asks the
 * presenter for a password, and the presenter answers through handleEvent with integer codes. A
 * quick password goes straight to the completed screen. The other kinds show a six-digit dialog,
 * from which the user can regenerate the password, write it to the lock over Bluetooth, or save it
 * to the server only.
 */
package com.belronex.lock.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.DateUtils;
import app.common.DialogUtils;
import app.common.LoadingDialog;
import app.common.ToastUtils2;

import com.blankj.utilcode.util.KeyboardUtils;
import com.belronex.lock.R;
import com.belronex.lock.model.entity.request.QuickTempPwdBody;
import com.belronex.lock.model.entity.response.CreateTempPwdResponse;
import com.belronex.lock.model.entity.response.QuickTempPwdResponse;
import com.belronex.lock.presenter.PwdPresenter;
import com.belronex.lock.widgets.CustomDialog;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.art.mvp.Message;
import me.jessyan.autosize.internal.CustomAdapt;

/**
 * The chosen type, dates and count are shared mutable state that every request reads when it is
 * sent, and the digit and dialog fields are reused across presenter replies.
 */
public class TempPwdActivity extends BaseMvpActivity<PwdPresenter> implements IView, CustomAdapt {
    @BindView(R.id.toolbar)
    public FrameLayout mToolbar;
    @BindView(R.id.iv_back)
    public ImageView mIvBack;
    @BindView(R.id.tv_menu)
    public TextView mTvMenu;
    @BindView(R.id.ll_quick_type)
    public LinearLayout mLlQuickType;
    @BindView(R.id.tv_quick_type)
    public TextView mTvQuickType;
    @BindView(R.id.tv_count_type)
    public TextView mTvCountType;
    @BindView(R.id.tv_time_type)
    public TextView mTvTimeType;
    @BindView(R.id.tv_pwd_hint)
    public TextView mTvPwdHint;
    @BindView(R.id.tv_start_time)
    public TextView mTvStartTime;
    @BindView(R.id.tv_end_time)
    public TextView mTvEndTime;
    @BindView(R.id.ll_count)
    public LinearLayout mLlCount;
    @BindView(R.id.tv_count)
    public TextView mTvCount;
    @BindView(R.id.tv_ok)
    public TextView mTvOk;
    @BindView(R.id.tv_invalidate_time)
    public TextView mTvInvalidateTime;
    /**
     * These values are also translated into the server's type codes in requestCountOrTimePwd and
     * saveTempPwdToServer; the two methods use different tests to do it.
     */
    public int pwdType = 0;//0:快捷密码 1:指定次数密码 2:指定时间密码
    /**
     * Reset to 1 whenever the count tab is chosen and then set from the picker to a value from 1
     * to 99. It is passed to the Bluetooth write for every type.
     */
    public int countLimit;//指定次数密码使用次数
    /**
     * Both dates are replaced each time a type tab is chosen, so dates picked earlier are lost on
     * a tab switch. Requests and checks use them only at minute precision.
     */
    public Date startDate;
    public Date endDate;
    public boolean nbFeature;
    public long deviceId;
    public String deviceMac;
    /**
     * Back presses are ignored while this is false; dismissProgress sets it back to true.
     */
    public boolean canExit = true;
    /**
     * Created on first use and then reused for every Bluetooth write.
     */
    public LoadingDialog progressDialog;
    /**
     * While this dialog is showing, a new password updates its digit fields instead of opening
     * another dialog.
     */
    public AlertDialog pwdDialog;
    /**
     * The six digit fields are bound when the password dialog is first built and hold one
     * character of pwdValue each.
     */
    public EditText pwdDigit0;
    public EditText pwdDigit1;
    public EditText pwdDigit2;
    public EditText pwdDigit3;
    public EditText pwdDigit4;
    public EditText pwdDigit5;
    /**
     * Set by handleEvent codes 0 and 3. It must have at least six characters, because
     * showGeneratedPwdDialog reads indexes 0 to 5.
     */
    public String pwdValue;
    /**
     * Start of the current 5-second regeneration window; together with generateAttempts it limits
     * how fast regeneration can be requested.
     */
    public long lastGenerateTime;
    public int generateAttempts;
    /**
     * Starts at 0, so the first regeneration click is never blocked by the 30-second toast rule.
     */
    public long lastTipTime;
    public AlertDialog tipDialog;
    /**
     * Set from handleEvent code 6. When true, confirming in the password dialog skips the upgrade
     * dialog and writes over Bluetooth at once.
     */
    public boolean lockReady;

    @Nullable
    @Override
    public PwdPresenter createPresenter() {
        // The presenter gets its dependencies from the application component reached through this
        // context.
        return new PwdPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public int getLayoutId(@Nullable Bundle state) {
        return R.layout.activity_temp_pwd;
    }

    @Override
    public void initData(@Nullable Bundle state) {
        // A missing extra gives device id 0, and that value would still be sent in every request.
        deviceId = getIntent().getLongExtra("device_id", 0);
        deviceMac = getIntent().getStringExtra("device_mac");
        nbFeature = getIntent().getBooleanExtra("nb_feature", false);
        mIvBack.setImageResource(R.drawable.ic_back_white);
        mToolbar.setBackgroundColor(0xFF1779E6);
        mTvMenu.setText("分享记录");
        mTvMenu.setVisibility(View.VISIBLE);
        mTvMenu.setTextColor(0xFFFFFFFF);
        mTvMenu.setOnClickListener(this::openShareRecord);
        mTvStartTime.setOnClickListener(this::onStartTimeClick);
        mTvEndTime.setOnClickListener(this::onEndTimeClick);
        mLlQuickType.setOnClickListener(this::onQuickTypeClick);
        mTvCountType.setOnClickListener(this::onCountTypeClick);
        mTvTimeType.setOnClickListener(this::onTimeTypeClick);
        mTvOk.setOnClickListener(this::onOkClick);
        mLlCount.setOnClickListener(this::onCountClick);
        mTvPwdHint.setOnClickListener(v -> startActivity(new Intent(this, TempPwdHelpActivity.class)));
        // The screen opens in quick mode (pwdType 0), so the default span is 30 minutes, 1,800,000
        // ms, from now.
        setDefaultTimeRange(1000 * 60 * 30);
    }

    //跳转分享记录
    private void openShareRecord(View view) {
        Intent intent = new Intent(this, PwdShareActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_mac", deviceMac);
        intent.putExtra("nb_feature", nbFeature);
        startActivity(intent);
    }

    private void onStartTimeClick(View view) {
        KeyboardUtils.hideSoftInput(this);
        showDatePicker(true);
    }

    private void onEndTimeClick(View view) {
        KeyboardUtils.hideSoftInput(this);
        // In quick mode the end time comes from the start time in onDatePicked, so it cannot be
        // picked directly.
        if (pwdType == 0) {//快捷类型
            ToastUtils2.show("该时间不可选择");
        } else {
            showDatePicker(false);
        }
    }

    //快捷密码
    private void onQuickTypeClick(View view) {
        // Each tab handler follows the same steps: highlight its own tab, clear the other two, set
        // the hint and count row, set pwdType, and then reset the dates to a default span for that
        // type.
        playFadeIn(mLlQuickType);
        mLlQuickType.setBackgroundResource(R.drawable.bg_temp_pwd_left);
        mTvQuickType.setTextColor(0xFF0A70F7);
        mTvCountType.setBackground(null);
        mTvCountType.setTextColor(0xFF549CFA);

        mTvTimeType.setBackground(null);
        mTvTimeType.setTextColor(0xFF549CFA);

        mTvPwdHint.setVisibility(View.VISIBLE);
        mTvPwdHint.setText("疾速密码在30分钟内不限次使用");
        pwdType = 0;
        mTvInvalidateTime.setText("失效时间（系统计算）");
        // A grey end time signals that in quick mode the end is computed, not chosen.
        mTvEndTime.setTextColor(0xFF999999);

        mLlCount.setVisibility(View.GONE);
        setDefaultTimeRange(1000 * 60 * 30);
    }

    //指定次数密码
    private void onCountTypeClick(View view) {
        playFadeIn(mTvCountType);
        mTvCountType.setBackgroundResource(R.drawable.bg_temp_pwd_middle);
        mTvCountType.setTextColor(0xFF0A70F7);

        mLlQuickType.setBackground(null);
        mTvQuickType.setTextColor(0xFF549CFA);

        mTvTimeType.setBackground(null);
        mTvTimeType.setTextColor(0xFF549CFA);

        mTvPwdHint.setVisibility(View.GONE);
        pwdType = 1;
        mTvInvalidateTime.setText("失效时间");
        mTvEndTime.setTextColor(0xFF000000);

        mLlCount.setVisibility(View.VISIBLE);
        // The count is set back to 1 so that the shown value and countLimit agree after a switch.
        countLimit = 1;
        mTvCount.setText(String.valueOf(1));
        // 24 hours is 86,400,000 ms, which still fits in an int.
        setDefaultTimeRange(1000 * 60 * 60 * 24);
    }

    //指定时间密码
    private void onTimeTypeClick(View view) {
        playFadeIn(mTvTimeType);
        mTvTimeType.setBackgroundResource(R.drawable.bg_temp_pwd_right);
        mTvTimeType.setTextColor(0xFF0A70F7);

        mTvCountType.setBackground(null);
        mTvCountType.setTextColor(0xFF549CFA);

        mLlQuickType.setBackground(null);
        mTvQuickType.setTextColor(0xFF549CFA);

        mTvPwdHint.setVisibility(View.VISIBLE);
        mTvPwdHint.setText("限时密码在有效时间内不限次使用");
        pwdType = 2;
        mTvInvalidateTime.setText("失效时间");
        mTvEndTime.setTextColor(0xFF000000);

        mLlCount.setVisibility(View.GONE);
        setDefaultTimeRange(1000 * 60 * 60 * 24);
    }

    //确定创建
    private void onOkClick(View view) {
        // Times are cut down to whole minutes to match the "HH:mm" format that is sent. For
        // example, a start at 10:00:30 and an end at 10:00:50 are both minute 600 of the day, so
        // end <= start and the request is refused.
        long start = startDate.getTime() / 1000 / 60;
        long end = endDate.getTime() / 1000 / 60;
        if (end <= start) {
            showMessageDialog("失效时间必须大于生效时间");
            return;
        }

        // Only the end is compared with the clock. A start that has slipped into the past since
        // the tab was chosen is still accepted.
        if (end <= System.currentTimeMillis() / 1000 / 60) {
            showMessageDialog("失效时间必须大于当前时间");
            return;
        }

        // A quick password is answered under code 1. The other two types are answered under code
        // 0, which opens the digit dialog.
        if (pwdType == 0)
            requestQuickTempPwd();
        else
            requestCountOrTimePwd(0);
    }

    private void onCountClick(View view) {
        showCountPicker();
    }

    private void onCountPicked(int options1, int option2, int options3, View v) {
        // The picker returns a zero-based index, so index 4 becomes a count of 5.
        countLimit = options1 + 1;
        mTvCount.setText(String.valueOf(countLimit));
    }

    private void onDatePicked(boolean isStart, Date date, View view) {
        if (isStart) {
            startDate = date;
            mTvStartTime.setText(DateUtils.formatTime(date.getTime(), "yyyy年MM月dd日 HH:mm"));
            if (pwdType == 0) {//快捷密码失效时间固定为生效后30分钟
                // setTime changes the existing endDate object in place and keeps it exactly 30
                // minutes after the new start.
                endDate.setTime(date.getTime() + 1000 * 60 * 30);
                mTvEndTime.setText(DateUtils.formatTime(endDate.getTime(), "yyyy年MM月dd日 HH:mm"));
            }
        } else {
            // The end date is not checked here; onOkClick checks it against the start and the
            // current time.
            endDate = date;
            mTvEndTime.setText(DateUtils.formatTime(date.getTime(), "yyyy年MM月dd日 HH:mm"));
        }
    }

    //选择时间，可选范围为当前起一年内
    public final void showDatePicker(boolean isStart) {
        // Both pickers offer the range from now to one year ahead. They open at the current time,
        // not at the date already chosen.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(System.currentTimeMillis());
        Calendar endCalendar = Calendar.getInstance();
        // 31,536,000,000 ms is 365 days.
        endCalendar.setTimeInMillis(System.currentTimeMillis() + 31536000000L);
        // The lambda captures isStart, so one picker builder serves both fields. The type array
        // shows year through minute and hides seconds.
        new TimePickerBuilder(this, (date, view) -> onDatePicked(isStart, date, view))
                .setCancelColor(Color.parseColor("#666666"))
                .setCancelText("取消")
                .setContentTextSize(18)
                .setTextColorCenter(0xFF000000)
                .setTextColorOut(Color.parseColor("#999999"))
                .setSubmitColor(getResources().getColor(R.color.colorAccent))
                .setSubmitText("完成")
                .setDividerColor(0)
                .setSubCalSize(14)
                .setRangDate(startCalendar, endCalendar)
                .setDate(startCalendar)
                .setType(new boolean[]{true, true, true, true, true, false})
                .build()
                .show();
    }

    //请求快速密码 message:1
    public final void requestQuickTempPwd() {
        // Only the start date is sent for a quick password; the end shown on screen is not part of
        // the request.
        QuickTempPwdBody body = new QuickTempPwdBody();
        body.setToken(SPUtils.getInstance().getString("token"));
        body.setDevice_id(deviceId);
        body.setStart_date(DateUtils.formatTime(startDate.getTime(), "yyyy-MM-dd HH:mm"));
        // The reply comes back to handleEvent as code 1 and carries the created password's id and
        // value.
        presenter.generateQuickTempPwd(Message.obtain(this, 1, body));
    }

    //请求指定期限或指定次数密码
    public final void requestCountOrTimePwd(int message) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SPUtils.getInstance().getString("token"));
        params.put("device_id", String.valueOf(deviceId));
        params.put("start_date", DateUtils.formatTime(startDate.getTime(), "yyyy-MM-dd HH:mm"));
        params.put("end_date", DateUtils.formatTime(endDate.getTime(), "yyyy-MM-dd HH:mm"));
        params.put("type", pwdType == 1 ? "4" : "3");//3:指定时间密码 4:指定次数密码
        // count_limit is added only for the count type; the time type sends the date range alone.
        if (pwdType == 1) {
            params.put("count_limit", String.valueOf(countLimit));
        }
        // The message code passed here decides which branch of handleEvent() handles the reply. onOkClick
        // passes 0 for the first dialog and regeneration passes 3. Both branches end in
        // showGeneratedPwdDialog.
        presenter.generateTempPwd(Message.obtain(this, message, params));
    }

    //设置默认时间范围
    public final void setDefaultTimeRange(long duration) {
        // Both dates are new objects, so later in-place edits in onDatePicked never touch dates
        // from an earlier reset.
        startDate = new Date();
        endDate = new Date(System.currentTimeMillis() + duration);
        mTvStartTime.setText(DateUtils.formatTime(startDate.getTime(), "yyyy年MM月dd日 HH:mm"));
        mTvEndTime.setText(DateUtils.formatTime(endDate.getTime(), "yyyy年MM月dd日 HH:mm"));
    }

    public final void playFadeIn(View view) {
        // The tab fades from fully transparent to opaque over 500 ms each time it is selected.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    public final void showCountPicker() {
        List<String> countList = new ArrayList<>();
        // Builds 99 entries, "1" to "99", in order, so a list index plus one is the count.
        for (int i = 1; i < 100; i++)
            countList.add(String.valueOf(i));

        com.bigkoo.pickerview.view.OptionsPickerView pvOptions = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, this::onCountPicked)
                .setDividerColor(0xFFDDDDDD)
                .setLineSpacingMultiplier(2.5f)
                .setTypeFace(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular))
                .setCancelColor(0xFF108EE9)
                .setSubmitText("完成")
                .setCancelText("取消")
                .setTextColorCenter(0xFF000000)
                .setTextColorOut(0xFF999999)
                .setContentTextSize(17)
                .setSubmitColor(0xFF108EE9)
                .setSubCalSize(17)
                .build();
        pvOptions.setPicker(countList);
        pvOptions.show();
    }

    //显示操作结果信息
    public final void showTipDialog(boolean twoLines, boolean needConfirm, CharSequence... contents) {
        // Only one tip dialog is kept at a time. A tip that arrives while one is showing is
        // dropped, not queued.
        if (tipDialog != null && tipDialog.isShowing())
            return;
        View rootView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_content, null);
        TextView tvContent0 = (TextView) rootView.findViewById(R.id.tv_content_0);
        TextView tvContent1 = (TextView) rootView.findViewById(R.id.tv_content_1);
        // With needConfirm the first argument is the title and the body starts at contents[1];
        // without it the body starts at contents[0]. For example, code 5 passes ("暂无网络", message):
        // the title is the first string and the single line is the second.
        if (needConfirm) {
            tvContent0.setText(contents[1]);
        } else {
            tvContent0.setText(contents[0]);
        }
        if (twoLines) {
            if (needConfirm) {
                tvContent1.setText(contents[2]);
            } else {
                tvContent1.setText(contents[1]);
            }
        } else {
            tvContent1.setVisibility(View.GONE);
        }

        // Only the confirm style shows a title, which is taken from contents[0].
        if (needConfirm)
            tipDialog = DialogUtils.showTitledMessageDialogWithListener(this, rootView, contents[0].toString(), "好的", getResources().getColor(R.color.colorAccent), this::dismissConfirmDialog);
        else {
            tipDialog = DialogUtils.showSingleButtonDialog(this, rootView, "好的", getResources().getColor(R.color.colorAccent), this::dismissInfoDialog);
        }
    }

    /**
     * Both button handlers close the dialog that tipDialog currently refers to.
     */
    private void dismissConfirmDialog(View view) {
        tipDialog.dismiss();
    }

    private void dismissInfoDialog(View view) {
        tipDialog.dismiss();
    }

    /**
     * A new dialog is built for each message and is not stored, so several can be open at once.
     */
    public final void showMessageDialog(String message) {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(message);
        textView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        textView.setIncludeFontPadding(false);
        textView.setTextSize(15);
        textView.setTextColor(Color.parseColor("#474747"));
        AlertDialog dialog = new CustomDialog.Builder(this).setShowCloseButton(false).setConfirmText("好的").setContentView(textView).setConfirmTextColor(getResources().getColor(R.color.colorAccent))
                .showTitle(false).setShowCancel(false).build();
        dialog.show();
        // The width of 290 dp and the dim level are applied after show() through the window
        // attributes; the same sizing is used for the other dialogs here.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = SizeUtils.dp2px(290);
        params.dimAmount = 0.45f;
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleEvent(@NonNull Message message) {
        // Codes 0 to 9 report progress or success, and negative codes report failures. Most of the
        // codes raised by the Bluetooth write first call dismissProgress, which closes the spinner
        // and allows back presses again.
        switch (message.what) {
            // Code 0 answers the first request from onOkClick and code 3 answers a regeneration.
            // Both store the password and either build the dialog or refresh it.
            case 0://打开弹窗
                pwdValue = (String) message.obj;
                showGeneratedPwdDialog();
                break;
            case 1://快捷密码创建成功
                // Quick passwords skip the digit dialog and Bluetooth step. The id and raw value
                // go straight to the completed screen with type 0.
                QuickTempPwdResponse.DataBean quickPwd = (QuickTempPwdResponse.DataBean) message.obj;
                Intent intent0 = new Intent(this, TempPwdCompletedActivity.class);
                intent0.putExtra("temp_pwd_id", quickPwd.getId());
                intent0.putExtra("password", quickPwd.getValue_raw());
                intent0.putExtra("device_mac", deviceMac);
                intent0.putExtra("nb_feature", nbFeature);
                intent0.putExtra("type", 0);
                startActivityForResult(intent0, 0);
                break;
            case 2://门锁版本过低
                showTipDialog(false, false, "当前门锁版本号过低，请升级后使用！");
                break;
            case 3://请求密码成功
                pwdValue = (String) message.obj;
                showGeneratedPwdDialog();
                break;
            case 4://保存密码成功
                // Code 4 answers saveTempPwdToServer; the saved record's id opens the completed
                // page.
                openCompletedPage(((CreateTempPwdResponse.DataBean) message.obj).getId());
                break;
            case 5://无网络
                dismissProgress();
                showTipDialog(false, true, "暂无网络", "网络原因，制作密码流程中断，请重试");
                break;
            case 6://是否可直接开始制作
                // Only records whether the lock can be written straight away; nothing is shown.
                lockReady = (boolean) message.obj;
                break;
            case 7://制作成功
                dismissProgress();
                // On success the message object is the new password's id as a long.
                openCompletedPage((long) message.obj);
                break;
            case 8://密码已存在
                dismissProgress();
                showTipDialog(false, false, "密码已存在，无须重复录入！");
                break;
            case 9://设置失败
                dismissProgress();
                showTipDialog(false, false, "设置失败");
                break;
            case -1://密码申请失败
                String errMsg = (String) message.obj;
                // A null or empty error text falls back to the no-network message.
                ToastUtils2.showWithIcon(R.drawable.ic_close, TextUtils.isEmpty(errMsg) ? "暂无网络" : errMsg);
                break;
            case -2://超时未搜索到设备
                dismissProgress();
                showTipDialog(false, false, "超时未搜索到设备，请确定在门锁附近！");
                break;
            case -3://超时未连接到设备
                dismissProgress();
                showTipDialog(false, false, "超时未连接到设备，请重试！");
                break;
            case -4://蓝牙关闭
                dismissProgress();
                showTipDialog(false, true, "蓝牙关闭", "蓝牙已关闭，制作密码流程中断，请退出后重试");
                break;
            case -5://无网络
                dismissProgress();
                showTipDialog(false, true, "暂无网络", "网络原因，制作密码流程中断，请重试");
                break;
            case -6:
                dismissProgress();
                showTipDialog(false, false, "服务器超时未响应");
                break;
            case -7:
                dismissProgress();
                ForegroundColorSpan span0 = new ForegroundColorSpan(Color.parseColor("#474747"));
                ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#F79554"));
                // Characters 0 to 6 (the label and colon) are coloured grey and characters 6 to 17
                // orange.
                SpannableString tip2Customer = new SpannableString("请联系客服：12300000000");
                tip2Customer.setSpan(span0, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tip2Customer.setSpan(span1, 6, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                showTipDialog(true, false, "设备连接失败", tip2Customer);
                break;
            case -8://升级状态下连接失败
                dismissProgress();
                showTipDialog(false, false, "设备处于升级状态下连接失败，请完成设备升级！");
                break;
            case -9://蓝牙连接断开
                dismissProgress();
                showTipDialog(false, true, "蓝牙断开连接", "蓝牙已断开，制作密码流程中断，请退出后重试");
                break;
            case -19://设备连接失败
                dismissProgress();
                showTipDialog(false, false, "设备连接失败，请重试！");
                break;
            case -23://数据写入失败
                dismissProgress();
                showTipDialog(false, false, "数据写入失败");
                break;
            case -25://门锁响应错误
                dismissProgress();
                showTipDialog(false, false, "门锁响应错误");
                break;
        }
    }

    public final void openCompletedPage(long pwdId) {
        // Request code 0 is used, so a RESULT_OK from the completed page closes this screen as
        // well.
        Intent intent = new Intent(this, TempPwdCompletedActivity.class);
        intent.putExtra("show_share_window", true);
        intent.putExtra("temp_pwd_id", pwdId);
        intent.putExtra("device_mac", deviceMac);
        intent.putExtra("nb_feature", nbFeature);
        startActivityForResult(intent, 0);
    }

    public final void dismissProgress() {
        // Runs before the dismiss, so back presses work again even if no spinner was showing.
        canExit = true;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on; declining the Bluetooth prompt or leaving the completed page
        // any other way does nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Passes success on to whichever screen opened this one, then closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 1:
                    // Bluetooth is checked again before the write is retried, rather than relying
                    // on the result code alone.
                    if (com.clj.fastble.BleManager.getInstance().isBlueEnable()) {
                        startBleGeneration();
                    }
                    break;
            }
        }
    }

    public final void showProgressDialog() {
        // One LoadingDialog is created and reused; show() is called only when it is not already
        // visible.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, "正在制作中，请稍候……", false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    //生成密码弹窗
    public final void showGeneratedPwdDialog() {
        // A showing dialog means this is a regenerated password: the attempt count goes up and
        // only the digits change.
        if (pwdDialog != null && pwdDialog.isShowing()) {
            //同一时间短期内用户可重新随机生成密码，最多3次，超过返回30秒后才能点击
            generateAttempts++;
            pwdDigit0.setText(String.valueOf(pwdValue.charAt(0)));
            pwdDigit1.setText(String.valueOf(pwdValue.charAt(1)));
            pwdDigit2.setText(String.valueOf(pwdValue.charAt(2)));
            pwdDigit3.setText(String.valueOf(pwdValue.charAt(3)));
            pwdDigit4.setText(String.valueOf(pwdValue.charAt(4)));
            pwdDigit5.setText(String.valueOf(pwdValue.charAt(5)));
        } else {
            // Opening the dialog starts a new regeneration window, with this password counted as
            // attempt 1.
            lastGenerateTime = System.currentTimeMillis();
            generateAttempts = 1;
            //第一次打开弹窗
            View rootView = LayoutInflater.from(this).inflate(R.layout.view_temp_pwd, null);
            pwdDigit0 = (EditText) rootView.findViewById(R.id.et_0);
            pwdDigit1 = (EditText) rootView.findViewById(R.id.et_1);
            pwdDigit2 = (EditText) rootView.findViewById(R.id.et_2);
            pwdDigit3 = (EditText) rootView.findViewById(R.id.et_3);
            pwdDigit4 = (EditText) rootView.findViewById(R.id.et_4);
            pwdDigit5 = (EditText) rootView.findViewById(R.id.et_5);

            pwdDigit0.setText(String.valueOf(pwdValue.charAt(0)));
            pwdDigit1.setText(String.valueOf(pwdValue.charAt(1)));
            pwdDigit2.setText(String.valueOf(pwdValue.charAt(2)));
            pwdDigit3.setText(String.valueOf(pwdValue.charAt(3)));
            pwdDigit4.setText(String.valueOf(pwdValue.charAt(4)));
            pwdDigit5.setText(String.valueOf(pwdValue.charAt(5)));

            // Regeneration goes through onRegenerateClick, which applies the rate limits before
            // making a request.
            rootView.findViewById(R.id.tv_generate).setOnClickListener(this::onRegenerateClick);

            // The dialog cannot be cancelled by a tap outside or by back. It has a close button
            // and one confirm action, "开始制作".
            pwdDialog = new CustomDialog.Builder(this).setCancelable(false).setConfirmText("开始制作").setConfirmTextColor(getResources().getColor(R.color.colorAccent))
                    .setConfirmListener(this::onConfirmCreateClick).showTitle(false).setShowCancel(false).setShowCloseButton(true).setContentView(rootView).build();
            pwdDialog.show();
            WindowManager.LayoutParams params = pwdDialog.getWindow().getAttributes();
            params.width = SizeUtils.dp2px(290);
            params.dimAmount = 0.45f;
            pwdDialog.getWindow().setAttributes(params);
        }
    }

    private void onRegenerateClick(View view) {
        if (System.currentTimeMillis() - lastTipTime > 30000) {//30秒提示一次
            // Three throttles apply. A toast shown in the last 30 s refuses the click with no new
            // toast. Otherwise a click is refused only when the current window is under 5 s old
            // and generateAttempts has reached 3. Example: the dialog opens at 0 s (attempts 1),
            // regenerations answer at 1 s (2) and 2 s (3), and a click at 3 s is refused. That
            // starts the 30 s block, so clicks are refused until 33 s.
            if (System.currentTimeMillis() - lastGenerateTime > 5000 || generateAttempts < 3) {
                if (System.currentTimeMillis() - lastGenerateTime > 5000) {
                    lastGenerateTime = System.currentTimeMillis();
                    generateAttempts = 1;
                }
                requestCountOrTimePwd(3);
            } else {
                ToastUtils2.show("请求频繁，请30秒后重试");
                lastTipTime = System.currentTimeMillis();
            }
        } else {
            ToastUtils2.show("请求频繁，请30秒后重试");
        }
    }

    private void onConfirmCreateClick(View view) {
        // A ready lock skips the upgrade dialog even on devices with the nb feature.
        if (lockReady) {
            startBleGeneration();
            return;
        }
        if (nbFeature) {
            showUpgradeDialog();
        } else {
            startBleGeneration();
        }
    }

    //开始密码创建流程
    public final void startBleGeneration() {
        // If Bluetooth is off, the user is asked to enable it with request code 1, and
        // onActivityResult restarts this method once it is on.
        if (!com.clj.fastble.BleManager.getInstance().isBlueEnable()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
        } else {
            showProgressDialog();
            // The argument order is deviceMac, deviceId, pwdType, pwdValue, start, end,
            // countLimit. The reply arrives in handleEvent() under code 7 or one of the failure codes.
            presenter.requestSetTempPwd(Message.obtain(this, 7, new Object[]{deviceMac, deviceId, pwdType, pwdValue,
                    DateUtils.formatTime(startDate.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.formatTime(endDate.getTime(), "yyyy-MM-dd HH:mm"), countLimit}));
        }
    }

    public final void showUpgradeDialog() {
        // The dialog offers two paths: retry the Bluetooth write, or save the password to the
        // server only.
        AlertDialog dialog = DialogUtils.createUpgradeDialog(this, this::onRetryClick, this::onSaveClick);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = SizeUtils.dp2px(290);
        params.dimAmount = 0.45f;
        dialog.getWindow().setAttributes(params);
    }

    //重试创建密码
    private void onRetryClick(View view) {
        startBleGeneration();
    }

    //仅保存密码到服务器
    private void onSaveClick(View view) {
        saveTempPwdToServer();
    }

    public final void saveTempPwdToServer() {
        // The password is saved with its raw value and the current dates. Any type other than 2 is
        // sent as type "4" with count_limit.
        Map<String, String> params = new HashMap<>();
        params.put("token", SPUtils.getInstance().getString("token"));
        params.put("device_id", String.valueOf(deviceId));
        params.put("value_raw", pwdValue);
        params.put("start_date", DateUtils.formatTime(startDate.getTime(), "yyyy-MM-dd HH:mm"));
        params.put("end_date", DateUtils.formatTime(endDate.getTime(), "yyyy-MM-dd HH:mm"));
        if (pwdType == 2) {//指定时间密码
            params.put("type", "3");//3:指定时间
        } else {//指定次数密码
            params.put("type", "4");//4:指定次数
            params.put("count_limit", String.valueOf(countLimit));
        }
        // The reply comes back as code 4, which opens the completed page with the new id.
        presenter.createTempPwd(Message.obtain(this, 4, params));
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while canExit is false and works normally otherwise.
        if (canExit)
            super.onBackPressed();
    }

    @Override
    public boolean isBaseOnWidth() {
        // With the AutoSize adapter set to height, this screen's height is treated as the value
        // returned by getSizeInDp.
        return false;
    }

    @Override
    public float getSizeInDp() {
        // Layouts on this screen are scaled as if the screen height were 667 dp.
        return 667;
    }
}
