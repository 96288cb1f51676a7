/*
 * Runs the message-center screen. Each time the fragment resumes, it asks MainPresenter for the
 * per-category totals. handleEvent then routes the presenter's replies by Message.what to update
 * the unread badges, the last-message previews and the enabled state of the toolbar menu. The menu
 * asks for confirmation before marking everything read. Tapping a category row opens a list
 * screen, and badge changes are pushed to the host, which is cast to MainActivity. A banner asking
 * the user to turn on notifications is hidden when they are already enabled, when it is closed, or
 * after returning from the settings screen with them enabled.
 */
package com.belronex.lock.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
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
import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.orhanobut.logger.Logger;
import app.mvp.base.BaseFragment;
import app.common.NotificationSettingsUtils;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.activity.MainActivity;
import com.belronex.lock.activity.MessageListActivity;
import com.belronex.lock.activity.MyQuestionsActivity;
import com.belronex.lock.model.entity.response.TotalMessageResponse;
import com.belronex.lock.presenter.MainPresenter;
import com.belronex.lock.widgets.CustomDialog;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.List;

import me.jessyan.art.mvp.Message;

public class MessageFragment extends BaseFragment<MainPresenter> implements IView {

  @BindView(R.id.toolbar) public FrameLayout mToolbar;
  @BindView(R.id.iv_back) public ImageView mIvBack;
  @BindView(R.id.tv_title) public TextView mTvTitle;
  @BindView(R.id.tv_menu) public TextView mTvMenu;
  /**
   * Notification prompt banner, hidden by initData, by the close icon or by onActivityResult.
   */
  @BindView(R.id.ll_notification_turn_on) public LinearLayout mLlNotificationTurnOn;
  /**
   * Unread-count badges for the lock, system, warning and question rows; updateMessageCounts makes
   * one visible only when its count is nonzero.
   */
  @BindView(R.id.tv_lock_count) public TextView mTvLockCount;
  @BindView(R.id.tv_system_count) public TextView mTvSystemCount;
  @BindView(R.id.tv_warning_count) public TextView mTvWarningCount;
  @BindView(R.id.tv_question_count) public TextView mTvQuestionCount;
  /**
   * Preview text of the newest message in each category.
   */
  @BindView(R.id.tv_last_question_message) public TextView mTvLastQuestionMessage;
  @BindView(R.id.tv_last_lock_message) public TextView mTvLastLockMessage;
  @BindView(R.id.tv_last_system_message) public TextView mTvLastSystemMessage;
  @BindView(R.id.tv_last_warning_message) public TextView mTvLastWarningMessage;

  /**
   * One handler serves all bound rows and banner controls, dispatching on the clicked view's id.
   */
  @OnClick({ R.id.ll_lock, R.id.ll_system, R.id.ll_warning, R.id.ll_question,
      R.id.tv_notification_turn_on, R.id.iv_close })
  public void onViewClick(View view) {
    switch (view.getId()) {
      case R.id.ll_lock:
        Intent lockIntent = new Intent(getActivity(), MessageListActivity.class);
        // The type extra uses the same codes as the category switch in updateMessageCounts: lock
        // is 1, warning is 2 and system is 3.
        lockIntent.putExtra("type", 1);
        startActivity(lockIntent);
        break;
      case R.id.ll_system:
        Intent systemIntent = new Intent(getActivity(), MessageListActivity.class);
        systemIntent.putExtra("type", 3);
        startActivity(systemIntent);
        break;
      case R.id.ll_warning:
        Intent warningIntent = new Intent(getActivity(), MessageListActivity.class);
        warningIntent.putExtra("type", 2);
        startActivity(warningIntent);
        break;
      case R.id.ll_question:
        // Questions open their own screen rather than the shared list with a type extra.
        startActivity(new Intent(getActivity(), MyQuestionsActivity.class));
        break;
      case R.id.tv_notification_turn_on:
        openNotificationSettings();
        break;
      case R.id.iv_close:
        // Closing hides the banner only; the choice is not stored in this fragment.
        mLlNotificationTurnOn.setVisibility(View.GONE);
        break;
    }
  }

  public final void openNotificationSettings() {
    // Android 8.0 and later can open the app's notification page directly through the settings
    // action, with the package and uid extras.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // 直接跳转到应用通知设置的代码：
      Intent intent = new Intent();
      intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
      intent.putExtra("android.provider.extra.APP_PACKAGE", getActivity().getPackageName());
      intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
      // Request code 0 is what onActivityResult checks before re-reading the notification state.
      startActivityForResult(intent, 0);
    } else {
      NotificationSettingsUtils.open(getActivity(), 0);
    }
  }

  /**
   * Reply codes: -1 carries an error String for a toast, 0 carries the category list, 2 carries an
   * unread count, and 1 is the reply tag used by onMarkAllReadConfirmed.
   */
  @Override public void handleEvent(@NonNull Message message) {
    int code;
    List<TotalMessageResponse.DataBean> totalMessage;
    switch (message.what) {
      case -1:
        ToastUtils2.showWithIcon(R.drawable.ic_close, ((String) message.obj));
        break;
      case 0:
        // Unchecked cast; obj must be a List of DataBean, as the presenter sends for what 0.
        totalMessage = (List<TotalMessageResponse.DataBean>) message.obj;
        updateMessageCounts(totalMessage);
        break;
      case 2:
        // Unboxes obj as an Integer, so a null obj throws NullPointerException; a count of 0
        // disables the menu and clears the host badge.
        int count = (int) message.obj;
        mTvMenu.setEnabled(count != 0);
        // getActivity() is null once the fragment is detached, so the badge update is skipped
        // then.
        if (getActivity() != null) ((MainActivity) getActivity()).updateBadge(count != 0);
        break;
      case 1:
        // After marking all read, the host badge is cleared and the menu disabled, and the lock,
        // system and warning counts are hidden.
        if (getActivity() != null) ((MainActivity) getActivity()).updateBadge(false);
        mTvMenu.setEnabled(false);
        mTvLockCount.setVisibility(View.GONE);
        mTvSystemCount.setVisibility(View.GONE);
        mTvWarningCount.setVisibility(View.GONE);
        break;
    }
  }

  /**
   * Walks the categories: 1 lock, 2 warning, 3 system, 4 question; other codes are ignored. Each
   * entry sets its preview text, then hides its badge on a zero count or shows the number and
   * turns on the host badge. This method never turns the host badge off. An empty list changes
   * nothing, including the menu; a null list throws on iteration.
   */
  public final void updateMessageCounts(List<TotalMessageResponse.DataBean> msgs) {
    boolean anyItemEnable = false;
    for (TotalMessageResponse.DataBean msg : msgs) {
      switch (msg.getCategory()) {
        case 1:
          mTvLastLockMessage.setText(msg.getContent());
          if (msg.getCount() == 0) mTvLockCount.setVisibility(View.GONE);
          else {
            if (getActivity() != null) ((MainActivity) getActivity()).updateBadge(true);
            anyItemEnable = true;
            mTvLockCount.setVisibility(View.VISIBLE);
            mTvLockCount.setText(String.valueOf(msg.getCount()));
          }
          break;
        case 2:
          mTvLastWarningMessage.setText(msg.getContent());
          if (msg.getCount() == 0) mTvWarningCount.setVisibility(View.GONE);
          else {
            if (getActivity() != null) ((MainActivity) getActivity()).updateBadge(true);
            anyItemEnable = true;
            mTvWarningCount.setVisibility(View.VISIBLE);
            mTvWarningCount.setText(String.valueOf(msg.getCount()));
          }
          break;
        case 3:
          mTvLastSystemMessage.setText(msg.getContent());
          if (msg.getCount() == 0) mTvSystemCount.setVisibility(View.GONE);
          else {
            if (getActivity() != null) ((MainActivity) getActivity()).updateBadge(true);
            anyItemEnable = true;
            mTvSystemCount.setVisibility(View.VISIBLE);
            mTvSystemCount.setText(String.valueOf(msg.getCount()));
          }
          break;
        case 4:
          mTvLastQuestionMessage.setText(msg.getContent());
          if (msg.getCount() == 0) mTvQuestionCount.setVisibility(View.GONE);
          else {
            if (getActivity() != null) ((MainActivity) getActivity()).updateBadge(true);
            anyItemEnable = true;
            mTvQuestionCount.setVisibility(View.VISIBLE);
            mTvQuestionCount.setText(String.valueOf(msg.getCount()));
          }
          break;
      }
      // The flag only ever becomes true, so the final state is whether any entry had a nonzero
      // count. For counts 0, 3, 0 the menu is enabled at the second entry and stays enabled.
      mTvMenu.setEnabled(anyItemEnable);
    }
  }

  @Nullable @Override public MainPresenter createPresenter() {
    // The presenter gets the app component resolved from the host activity's context.
    return new MainPresenter(ArtUtils.obtainAppComponentFromContext(getActivity()));
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  @Override public void initData(@Nullable Bundle savedInstanceState) {
    // Pads the toolbar's top by the status bar height.
    mToolbar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
    mTvTitle.setText("消息中心");
    mIvBack.setVisibility(View.GONE);
    mTvMenu.setText("全部已读");
    // Mark-all-read stays disabled until a nonzero count arrives through handleEvent.
    mTvMenu.setEnabled(false);
    mTvMenu.setOnClickListener(this::onMarkAllReadClick);

    // When notifications are off, the banner keeps the visibility set in the layout.
    if (NotificationUtils.areNotificationsEnabled()) mLlNotificationTurnOn.setVisibility(View.GONE);
    mTvLockCount.setVisibility(View.GONE);
    mTvSystemCount.setVisibility(View.GONE);
    mTvWarningCount.setVisibility(View.GONE);
  }

  private void onMarkAllReadClick(View view) {
    showMarkAllReadDialog();
  }

  /**
   * Builds a centered 15sp black TextView as the dialog body, with grey cancel and accent-colored
   * confirm buttons; confirming calls onMarkAllReadConfirmed.
   */
  public final void showMarkAllReadDialog() {
    TextView textView = new TextView(getActivity());
    textView.setText("是否确定将全部消息标记为已读？");
    textView.setTextColor(Color.parseColor("#000000"));
    Typeface face = ResourcesCompat.getFont(getActivity(), R.font.sourcehansanscn_regular);
    textView.setTypeface(face);
    textView.setIncludeFontPadding(false);
    textView.setTextSize(15);

    FrameLayout.LayoutParams layoutParams =
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
    textView.setLayoutParams(layoutParams);
    textView.setGravity(Gravity.CENTER);

    final AlertDialog dirDialog =
        new CustomDialog.Builder(getActivity()).showTitle(false).setShowCloseButton(false).
                                                  setCancelText("取消")
                                                   .setCancelable(false)
                                                   .setConfirmTextColor(getResources().getColor(
                                                       R.color.colorAccent))
                                                   .setConfirmText("确定")
                                                   .setContentView(textView)
                                                   .setCancelTextColor(
                                                       Color.parseColor("#9E9E9E"))
                                                   .setShowCancel(true)
                                                   .setConfirmListener(
                                                       this::onMarkAllReadConfirmed)
                                                   .build();

    dirDialog.show();
    // The width is set to 290dp converted to pixels and the dim to 0.45, on the window of the
    // dialog already shown.
    WindowManager.LayoutParams lp1 = dirDialog.getWindow().getAttributes();
    lp1.width = SizeUtils.dp2px(290f);
    lp1.dimAmount = 0.45f;
    dirDialog.getWindow().setAttributes(lp1);
  }

  private void onMarkAllReadConfirmed(View v) {
    // Tags the request with what 1, so the presenter's reply lands in handleEvent case 1.
    mPresenter.markAllRead(Message.obtain(this, 1));
  }

  @Override public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // attachToRoot is false, so the returned view is not added to container here.
    return inflater.inflate(R.layout.fragment_message, container, false);
  }

  @Override public void onResume() {
    super.onResume();
    // Refreshes counts on every resume, for example after returning from a message list, with
    // reply tag 0.
    mPresenter.getTotalMessage(Message.obtain(this, 0));
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Logger.d("request code ---> " + requestCode + ", enabled ---> " + NotificationUtils.areNotificationsEnabled());
    // resultCode is ignored; the banner is hidden only for request code 0 when notifications now
    // report enabled.
    if (requestCode == 0 && NotificationUtils.areNotificationsEnabled()) mLlNotificationTurnOn.setVisibility(View.GONE);
  }

  /**
   * Left empty; errors reach the user through handleEvent case -1 instead.
   */
  @Override public void showMessage(@NonNull String s) {

  }
}
