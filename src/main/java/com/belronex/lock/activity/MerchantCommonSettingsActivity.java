/*
 * Loads one merchant's settings, shows them as checkboxes and a mode picker, and sends the edited
 * values back. initData reads the merchant name and id from the intent and asks the presenter for
 * the detail with tag 1. In handleEvent, case 1 stores that detail and fills the form, case 0
 * reports a successful save and closes, and case -1 shows an error. The face and face-plus-ID
 * boxes clear each other through their listeners, and mode 2 forces the cloud-key box on and
 * disables it. Submit does nothing until the detail has arrived; then it builds a
 * MerchantCommonSettingsBody from the form and sends it with tag 0.
 */
package com.belronex.lock.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.SPUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.request.MerchantCommonSettingsBody;
import com.belronex.lock.model.entity.response.MerchantDetailResponse;
import com.belronex.lock.presenter.MerchantPresenter;

import me.jessyan.art.mvp.IView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.art.mvp.Message;

public class MerchantCommonSettingsActivity extends BaseMvpActivity<MerchantPresenter> implements IView {

  /**
   * Picker labels indexed by mode - 1: index 0 is mode 1 and index 1 is mode 2.
   */
  public static final String[] modeNames = new String[]{"普通租赁", "认证模式"};

  @BindView(R.id.cb_privacy) public AppCompatCheckBox mCbPrivacy;
  @BindView(R.id.cb_sync_cloud_key) public AppCompatCheckBox mCbSyncCloudKey;

  @BindView(R.id.cb_face) public AppCompatCheckBox mCbFace;
  @BindView(R.id.cb_face_id) public AppCompatCheckBox mCbFaceId;

  @BindView(R.id.cb_fingerprint) public AppCompatCheckBox mCbFingerprint;
  @BindView(R.id.cb_pwd) public AppCompatCheckBox mCbPwd;
  @BindView(R.id.cb_ic) public AppCompatCheckBox mCbIc;
  @BindView(R.id.cb_id) public AppCompatCheckBox mCbId;
  @BindView(R.id.cb_record) public AppCompatCheckBox mCbRecord;
  @BindView(R.id.cb_ble_unlock) public AppCompatCheckBox mCbBLEUnlock;

  @BindView(R.id.tv_title) public TextView mTvTitle;
  @BindView(R.id.tv_submit) public TextView mTvSubmit;
  @BindView(R.id.fl_mode) public FrameLayout mFlMode;
  @BindView(R.id.tv_mode) public TextView mTvMode;

  public String merchantName;
  /**
   * Set from the loaded detail or from the picker and sent unchanged as the body's type; it stays
   * 0 until one of those runs.
   */
  public int mode; // 普通租赁 1，认证模式 2
  /**
   * Null until case 1 of handleEvent runs; onSubmitClick returns early while it is null.
   */
  public MerchantDetailResponse.DataBean merchantDetail;

  @Override public int getLayoutId(@Nullable Bundle savedInstanceState) {
    return R.layout.activity_merchant_common_settings;
  }

  @Nullable @Override public MerchantPresenter createPresenter() {
    return new MerchantPresenter(me.jessyan.art.utils.ArtUtils.obtainAppComponentFromContext(this));
  }

  @Override public void initData(@Nullable Bundle savedInstanceState) {
    merchantName = getIntent().getStringExtra("merchant_name");
    long merchantId = getIntent().getLongExtra("merchant_id", 0);

    // Tag 1 pairs with the case 1 branch in handleEvent, which fills the form from the detail.
    presenter.fetchMerchantDetail(Message.obtain(this, 1, merchantId)); // 获取商户详情

    mCbFace.setOnCheckedChangeListener(this::onFaceCheckedChanged);
    mCbFaceId.setOnCheckedChangeListener(this::onFaceIdCheckedChanged);
    mTvSubmit.setOnClickListener((view) -> onSubmitClick(merchantId, view));
    mFlMode.setOnClickListener(this::onModeClick);
  }

  /**
   * Only checking a box clears the other; unchecking leaves both off, which submit's last branch
   * encodes as face_auth 0 and id_card_auth 0.
   */
  private void onFaceCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      mCbFaceId.setChecked(false);
    }
  }

  private void onFaceIdCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      mCbFace.setChecked(false);
    }
  }

  private void onSubmitClick(long merchantId, View view) {
    if (merchantDetail == null) {
      return;
    }
    // 认证模式，实名入住
    if (mode == 2) {
      if (!mCbFace.isChecked() && !mCbFaceId.isChecked()) {
        // 说明都没有勾选
        ToastUtils2.show("认证模式下必须开启实名人脸或者人脸+身份证入住");
        return;
      }
    }

    String token = SPUtils.getInstance().getString("token");

    // 商户通用设置
    MerchantCommonSettingsBody body = new MerchantCommonSettingsBody();
    body.setToken(token);

    // 保护隐私
    int isPrivacy = mCbPrivacy.isChecked() ? 1 : 0;
    body.setIs_privacy(isPrivacy);

    // 实名入住，如面部识别是否开启
    Map<String, Integer> checkInAuthSettings = new HashMap<>();

    // Face alone gives face_auth 1 and id_card_auth 0, and face plus ID gives 1 and 1; the
    // listeners keep both boxes from being on together, so the order of the checks does not
    // matter.
    if (mCbFace.isChecked()) {
      checkInAuthSettings.put("face_auth", 1);
      checkInAuthSettings.put("id_card_auth", 0);
    } else if (mCbFaceId.isChecked()) {
      checkInAuthSettings.put("face_auth", 1);
      checkInAuthSettings.put("id_card_auth", 1);
    } else {
      checkInAuthSettings.put("face_auth", 0);
      checkInAuthSettings.put("id_card_auth", 0);
    }

    body.setCheck_in_auth_settings(checkInAuthSettings);

    // 默认租户权限
    Map<String, Integer> tenantPermissions = new HashMap<>();
    // Each permission is encoded as 1 when its box is checked and 0 otherwise, under a fixed key.
    tenantPermissions.put("finger", mCbFingerprint.isChecked() ? 1 : 0); // 指纹
    tenantPermissions.put("password", mCbPwd.isChecked() ? 1 : 0); // 密码
    tenantPermissions.put("ic_card", mCbIc.isChecked() ? 1 : 0); // IC卡
    tenantPermissions.put("id_card", mCbId.isChecked() ? 1 : 0); // 身份证
    tenantPermissions.put("unlock_log", mCbRecord.isChecked() ? 1 : 0); // 开锁记录
    tenantPermissions.put("bluetooth", mCbBLEUnlock.isChecked() ? 1 : 0); // 蓝牙开锁
    body.setTenant_permissions(tenantPermissions);

    // mode comes from the loaded detail or from the picked mode.
    body.setType(mode);
    body.setIs_auto_issue_verify_keys(mCbSyncCloudKey.isChecked() ? 1 : 0);

    // The payload is an Object array holding the merchant id and then the body; tag 0 pairs with
    // the success branch in handleEvent.
    presenter.modifyMerchantCommonSettings(Message.obtain(this, 0, new Object[]{merchantId, body}));
  }

  private void onModeClick(View view) {
    OptionsPickerView pickerView = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, (options1, option2, options3, v) -> onModeSelected(options1, option2, options3, v))
            .setSubmitColor(getResources().getColor(R.color.colorAccent))
            .setCancelColor(-5460820)
            .setSubmitText("完成")
            .setCancelText("取消")
            .setTextColorCenter(Color.BLACK)
            .build();

    pickerView.setPicker(Arrays.asList(modeNames));
    pickerView.show();
  }

  private void onModeSelected(int options1, int option2, int options3, View v) {
    // Picker index 0 maps to mode 1 and index 1 to mode 2.
    mode = options1 + 1;
    mTvMode.setText(modeNames[options1]);

    if (mode == 1) {
      mCbSyncCloudKey.setEnabled(true);
      mCbSyncCloudKey.setButtonDrawable(R.drawable.check_box);
    } else {
      mCbSyncCloudKey.setButtonDrawable(R.drawable.feature_tick_disabled);
      mCbSyncCloudKey.setEnabled(false);
      mCbSyncCloudKey.setChecked(true);

      if (!mCbFace.isChecked() && !mCbFaceId.isChecked()) {
        mCbFace.setChecked(true);
      }
    }
  }

  @Override public void onResume() {
    super.onResume();
    // The title is set here from the intent value, so it is applied again each time the screen
    // returns to the foreground.
    mTvTitle.setText(merchantName);
  }

  @Override public void handleEvent(@NonNull Message message) {
    switch (message.what) {
      case 0:
        ToastUtils2.show("设置成功");
        finish();
        break;
      case 1:
        // 获取商户详情成功
        merchantDetail = (MerchantDetailResponse.DataBean) message.obj;

        // The detail's values overwrite whatever is on screen. Because the listeners are already
        // attached, the setChecked calls on the face boxes also trigger their mutual clearing.
        mCbBLEUnlock.setChecked(merchantDetail.getTenant_permissions().getBluetooth() == 1);
        mCbRecord.setChecked(merchantDetail.getTenant_permissions().getUnlock_log() == 1);
        mCbId.setChecked(merchantDetail.getTenant_permissions().getId_card() == 1);
        mCbIc.setChecked(merchantDetail.getTenant_permissions().getIc_card() == 1);
        mCbFingerprint.setChecked(merchantDetail.getTenant_permissions().getFinger() == 1);
        mCbPwd.setChecked(merchantDetail.getTenant_permissions().getPassword() == 1);

        if (merchantDetail.getCheck_in_auth_settings().getFace_auth() == 1 && merchantDetail.getCheck_in_auth_settings().getId_card_auth() == 1) {
          // 实名入住，人脸 + 身份证
          mCbFaceId.setChecked(true);
          mCbFace.setChecked(false);
        } else if (merchantDetail.getCheck_in_auth_settings().getFace_auth() == 1) {
          // 实名入住，仅人脸
          mCbFace.setChecked(true);
          mCbFaceId.setChecked(false);
        } else {
          // 都没有开启
          mCbFace.setChecked(false);
          mCbFaceId.setChecked(false);
        }

        mCbPrivacy.setChecked(merchantDetail.getIs_privacy() == 1);

        mode = merchantDetail.getType();
        // mode must be 1 or 2 here, because mode - 1 indexes modeNames.
        mTvMode.setText(modeNames[mode - 1]);

        mCbSyncCloudKey.setChecked(merchantDetail.getIs_auto_issue_verify_keys() == 1);

        // Loading a mode 2 detail applies the same lock as picking mode 2 in onModeSelected,
        // overriding the stored cloud-key flag.
        if (mode == 2) {
          mCbSyncCloudKey.setEnabled(false);
          mCbSyncCloudKey.setButtonDrawable(R.drawable.feature_tick_disabled);
          mCbSyncCloudKey.setChecked(true);
        }
        break;
      case -1:
        // For code -1, message.obj carries the error text.
        ToastUtils2.showWithIcon(R.drawable.ic_close, (String) message.obj);
        break;
      default:
        break;
    }
  }

  @Override public void showMessage(@NonNull String message) {
  }
}
