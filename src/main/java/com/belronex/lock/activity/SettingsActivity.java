/*
 * Settings screen with a switch for the ask-as-manager preference, plus actions for account
 * cancellation, the trash list and logout. The switch starts from the stored preference, and each
 * tap sends its state to the presenter; a what-1 reply carries an error and flips the switch back.
 * The cancellation dialog asks the presenter whether the user can cancel, and a what-2 reply opens
 * captcha entry for the stored phone. Logout wipes stored credentials, local device data and
 * caches before returning to login.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SPUtils;
import app.mvp.base.BaseMvpActivity;
import app.bootstrap.AppInitializer;
import app.common.DialogUtils;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.model.database.Device;
import com.belronex.lock.model.database.Upgrade;
import com.belronex.lock.presenter.MainPresenter;
import com.belronex.lock.widgets.SwitchView;

import app.common.CacheManager;
import me.jessyan.art.integration.AppManager;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

public class SettingsActivity extends BaseMvpActivity<MainPresenter> implements IView {

  @BindView(R.id.switch_view)
  public SwitchView mSwitch;

  @Override
  public int getLayoutId(@Nullable Bundle savedInstanceState) {
    return R.layout.activity_settings;
  }

  @Override
  public void initData(@Nullable Bundle savedInstanceState) {

    // A missing preference reads as 0, so the switch starts closed; only the value 1 opens it.
    int manager = SPUtils.getInstance().getInt("ask_as_manager",
        0);
    mSwitch.setOpened(manager == 1);
    mSwitch.setOnClickListener(this::onSwitchClicked);
  }

  private void onSwitchClicked(View v) {
    // Sends 1 when the switch is opened at click time and 0 otherwise.
    presenter.askAsManager(Message.obtain(this, 0, mSwitch.isOpened() ? 1 : 0));
  }

  @OnClick({ R.id.tv_cancel, R.id.tv_trash, R.id.tv_exit })
  public void onViewClick(View view) {
    switch (view.getId()) {
      case R.id.tv_cancel:
        showApplyDialog();
        break;
      case R.id.tv_trash:
        startActivity(new Intent(this, TrashActivity.class));
        break;
      case R.id.tv_exit:
        showLogoutDialog();
        break;
    }
  }

  @Override
  public void handleEvent(@NonNull Message msg) {
    switch (msg.what) {
      case 1:
        String obj = (String) msg.obj;
        ToastUtils2.show(obj);
        // revert changes
        mSwitch.setOpened(!mSwitch.isOpened());
        break;
      case 2:
        // handle onward sending to captcha screen
        Intent intent = new Intent(this, EnterCaptchaActivity.class);
        // The phone comes from the stored mobile preference, which logout clears.
        intent.putExtra("phone", SPUtils.getInstance().getString("mobile"));
        intent.putExtra("type", 1);
        startActivity(intent);
        break;
      case 3:
        // display error
        String error = (String) msg.obj;
        ToastUtils2.show(error);
        break;
      default:
        break;
    }
  }

  @Nullable
  @Override
  public MainPresenter createPresenter() {
    return new MainPresenter(ArtUtils.obtainAppComponentFromContext(this));
  }

  public final void showApplyDialog() {
    TextView textView = new TextView(this);
    textView.setText("提交申请后，我们将获得你的许可，为你查询是否存在绑定者权限的设备，如果有，需要您进行解除绑定或转交他人后，方可注销");
    textView.setTextSize(14F);
    textView.setTextColor(Color.BLACK);
    textView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    // 18dp start and end margins, converted to pixels for the current screen density.
    layoutParams.setMarginStart(SizeUtils.dp2px(18F));
    layoutParams.setMarginEnd(SizeUtils.dp2px(18F));
    textView.setLayoutParams(layoutParams);
    // Confirming calls onCaptchaClicked, which starts the cancelability check; its what-2 reply
    // opens captcha entry.
    DialogUtils.showTitledConfirmDialog(this, textView, "", getResources().getColor(R.color.colorAccent),
        this::onCaptchaClicked);
  }

  public final void showLogoutDialog() {
    TextView textView = new TextView(this);
    textView.setText("请确定是否退出登录？");
    textView.setTextColor(Color.BLACK);
    textView.setTextSize(Dimension.SP, 15f);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER;
    textView.setLayoutParams(layoutParams);
    textView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
    textView.setIncludeFontPadding(false);
    DialogUtils.showConfirmDialogDefault(this, textView, "", "", this::logout);
  }

  private void onCaptchaClicked(View v) {
    presenter.checkUserCancelable(Message.obtain(this, 2));
  }

  private void logout(View v) {
    // Each put passes true, so SPUtils commits synchronously and the cleared credentials are
    // written before the later steps run.
    SPUtils.getInstance().put("mobile", "", true);
    SPUtils.getInstance().put("token", "", true);
    SPUtils.getInstance().put("name", "", true);
    // All Device and Upgrade records are removed from the ObjectBox store, so the next account
    // starts with no local devices.
    AppInitializer.getBoxStore().boxFor(Device.class).removeAll();
    AppInitializer.getBoxStore().boxFor(Upgrade.class).removeAll();
    CacheManager.getInstance().clear();
    // Every tracked activity is closed before LogInActivity is started, so the new login screen is
    // not among those killed.
    AppManager.getAppManager().killAll();
    startActivity(new Intent(this, LogInActivity.class));
  }

  @Override
  public void showMessage(@NonNull String json) {

  }
}
