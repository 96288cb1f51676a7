/*
 * Shows one lock's details and runs its unlock, remote-unlock and feature-navigation flows. Each
 * time the page starts it asks the presenter for the device detail, and the presenter answers
 * through handleEvent() with an integer message code. Code 6 stores deviceDetail and rebuilds the
 * role-dependent feature area, banners, sync service and newbie guides. Button and menu handlers
 * send further presenter requests whose results return as other codes, and most negative codes end
 * in the failure dialog built by the three-argument unlock overload. The deviceDetail, unlocking
 * and delayHandler fields are shared by every path; delayHandler carries all timeouts, fades and
 * deferred guides, and each presenter message clears it.
 */
package com.belronex.lock.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import app.ble.connect.BleConnector;
import app.common.DialogUtils;
import app.common.EventMessage;
import app.common.LocationUtils;
import app.common.ToastUtils2;
import app.mvp.base.BaseMvpActivity;

import cn.jpush.android.api.CustomMessage;

import com.google.android.flexbox.FlexboxLayout;
import com.belronex.lock.R;
import com.belronex.lock.model.LockFeatureItem;
import com.belronex.lock.model.database.Device;
import com.belronex.lock.model.entity.response.DeviceDetailResponse;
import com.belronex.lock.model.entity.response.EIDMessageResponse;
import com.belronex.lock.presenter.FeaturePresenter;
import com.belronex.lock.services.SyncDeviceService;
import com.belronex.lock.widgets.BatteryView;
import com.belronex.lock.widgets.CustomDialog;
import com.belronex.lock.widgets.SignalView;
import com.belronex.lock.widgets.adapter.OtherFeatureAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import me.jessyan.art.integration.AppManager;
import me.jessyan.art.mvp.IView;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备详情与开锁页面
 */
public class UnlockActivity extends BaseMvpActivity<FeaturePresenter> implements IView {

    /**
     * Names of the frequent features in display order. updateDeviceViews() fills it from
     * resetFrequentList(), removes names the role or device does not allow, and keeps at most the
     * first four; any overflow moves to otherList.
     */
    public List<String> frequentList = new ArrayList<>();
    /**
     * Names of the features shown in the five-column grid. Its order matches featureItems and the
     * grid's child order, and the guides rely on this to find their anchor views by index.
     */
    public List<String> otherList = new ArrayList<>();
    /**
     * remoteUnlockDialog is the bottom sheet shown while waiting for a remote unlock. unlockDialog
     * is the failure dialog, and it is kept so that a second failure does not stack a second
     * dialog.
     */
    public AlertDialog remoteUnlockDialog, unlockDialog;
    /**
     * Latest detail from message 6. Almost every handler reads it without a null check, so they
     * can only run after the first detail has arrived; onUnlockClick and onMenuClick guard against
     * null themselves.
     */
    public DeviceDetailResponse.DeviceDetail deviceDetail;
    public OtherFeatureAdapter featureAdapter;
    /**
     * firstLoad is true from initViews() until the first usable detail is handled, so the BLE
     * connect or sync-service start happens once. unlocking is true while a Bluetooth unlock runs,
     * and it blocks back navigation, the menu and the feature entries.
     */
    public boolean firstLoad, unlocking;
    /**
     * Single delayed-task queue for the 20 s connect timeout, the remote-unlock timeout, the
     * sync-time fade and the 200 ms guide delays. Clearing it in handleEvent(), the receiver or
     * onDestroy() cancels all of these at once.
     */
    public WeakActivityHandler delayHandler;
    /**
     * Intent for SyncDeviceService. It is kept in a field so that openLockSettings() can stop the
     * same service that the first detail load started.
     */
    public Intent syncIntent;
    /**
     * Backing list of featureAdapter. It is final and only cleared or appended, because the
     * adapter holds this exact list instance.
     */
    public final List<LockFeatureItem> featureItems = new ArrayList<>();
    /**
     * Read from the "device_type" extra, default 1. A value of 2 switches the page to the scan/EID
     * layout with four fixed entries and no unlock flow.
     */
    public int deviceType;
    public long deviceId;
    public Animation rotateAnim;
    public Dialog guideDialog;
    /**
     * Filled by onEvent() when an event with what 40 arrives, and read when the face capture
     * (request 10) returns, to upload the face for that user.
     */
    public String pendingUserId; // 人脸验证事件携带的用户标识

    @BindView(R.id.refresh)
    public SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.tv_title)
    public TextView mTvTitle;

    @BindView(R.id.iv_menu)
    public ImageView mIvMenu;

    @BindView(R.id.tv_update_time)
    public TextView mTvUpdateTime;

    @BindView(R.id.battery_view)
    public BatteryView mBatteryView;

    @BindView(R.id.iv_unlock)
    public ImageView mIvUnlock;

    @BindView(R.id.tv_unlock)
    public TextView mTvUnlock;

    @BindView(R.id.rv_other)
    public RecyclerView mRvOther;

    @BindView(R.id.banner)
    public Banner mBanner;

    @BindView(R.id.ll_frequent)
    public LinearLayout mLlFrequent;

    @BindView(R.id.ll_signal)
    public LinearLayout mLlSignal;

    @BindView(R.id.ll_lock_state)
    public LinearLayout mLlLockState;

    @BindView(R.id.tv_lock_state)
    public TextView mTvLockState;

    @BindView(R.id.flex_frequent)
    public FlexboxLayout mFlexFrequent;

    @BindView(R.id.signal_view)
    public SignalView mSignalView;

    // 菜单遮罩
    @BindView(R.id.fl_mask)
    public FrameLayout mFlMask;

    /**
     * 处理Presenter返回的消息
     *
     * @param message 参数
     */
    @Override
    public void handleEvent(@NonNull Message message) {

        // Dispatches every presenter result by message.what. Positive codes are successes or next
        // steps (1 unlock done, 2 log uploaded, 5/8 remote request accepted, 6 detail loaded, 7
        // remote stopped, 9 face verified, 10 EID lookup). Most negative codes and codes 3 and 4
        // end in the failure dialog through unlock(boolean, boolean, CharSequence...).
        hideLoading();
        // Every message from the presenter clears all pending delayHandler tasks before it is handled.
        // This covers the 20-second connect timeout posted by unlock(), the remote-unlock timeout,
        // the delayed fade of the sync time and any guide still waiting its 200 ms. Work that must
        // outlive a message has to be posted again after this line, as case 6 and case 5/8 do.
        delayHandler.removeCallbacksAndMessages(null);

        // The busy flag is dropped for every message, including unrelated ones such as 2 or 6.
        // Only a new call to unlock(boolean, boolean), as in case 9, sets it again.
        unlocking = false;

        switch (message.what) {
            case 1: // 蓝牙开锁成功
                mIvUnlock.clearAnimation();
                unlocking = false;
                // After a successful Bluetooth unlock the log is uploaded as message 2 with
                // {device id, is visitor, face verification needed}. The presenter's reply 2 then
                // reaches the next case and pulls a fresh detail.
                ToastUtils2.showWithIcon(R.drawable.icon_tick, "开锁成功");
                // 上传开锁记录
                presenter.uploadUnlockLog(Message.obtain(this, 2, new Object[]{deviceDetail.getId(), getUserRole() == 1, needVerifyFace()}));
                break;

            case 2:
                // autoRefresh() fires the refresh listener set in initViews(), which calls
                // refreshDetail(). That sends message 6, so the page redraws with updated state.
                mRefreshLayout.autoRefresh();
                break;

            case 9: // 人脸验证通过后开锁
                // Reached after uploadFaceForVerify() accepts the face captured under request 10.
                // The unlock runs with record=true and isUseIdCardKey=true.
                unlock(true, true);
                break;

            // Case 8 has no break and shares the case 5 body. The only difference is that
            // message.what == 8 is passed on as isAdmin, so dismissing the dialog opened from the
            // remote-unlock guide continues to the account guide.
            case 8: // 远程开锁

            case 5: {
                // 超时时间单位为秒
                int delay = message.arg1;
                delayHandler.removeCallbacksAndMessages(null);
                // arg1 is the server's timeout in seconds, for example 60 becomes 60 * 1000L =
                // 60000 ms. The long multiplication keeps large values from overflowing int. When
                // it fires, onUnlockTimeout() closes the dialog and reports the cancellation.
                delayHandler.postDelayed(unlockTimeoutTask, delay * 1000L);
                // 显示发送开门指令的提示
                showRemoteUnlockDialog(message.what == 8);
                break;
            }

            case -23: // 数据写入失败,请重新连接门锁
                // Write failure. It shows a one-line dialog: record1=false hides the second line,
                // and isUseIdCardKey=false leaves the dialog untitled.
                unlock(false, false, "数据写入失败,请重新连接门锁");
                break;

            case 6: { // 更新或者初始化设备信息
                mRefreshLayout.finishRefresh(true);
                // This replaces the shared detail before any view update, so updateDeviceViews(),
                // getUserRole() and all click handlers read the new values from here on.
                deviceDetail = (DeviceDetailResponse.DeviceDetail) message.obj;
                // Devices of type 2 skip the tenant check-in and the sync checks. They only
                // refresh the title, time, views and banners.
                if (deviceType == 2) {
                    mTvUpdateTime.setText("最近一次同步门锁状态 " + deviceDetail.getState_updated_at_format());
                    mTvTitle.setText(deviceDetail.getTitle());
                    updateDeviceViews();
                    setupBanners(deviceDetail.getBanners());
                    // Only the first detail opens the BLE connection to the lock's MAC. Later
                    // pull-to-refresh or onStart() reloads leave the connection alone.
                    if (firstLoad) {
                        // 首次加载时连接设备
                        BleConnector.getInstance().connect(deviceDetail.getMac());
                        firstLoad = false;
                    }
                } else {
                    // 租客未入住时打开入住页面
                    if (deviceDetail.getTenant() != null && deviceDetail.getTenant().getStatus() == 0) {
                        // A tenant whose status is 0 has not checked in, so the check-in screen
                        // opens for request 9. On RESULT_OK onActivityResult() reloads the detail,
                        // and on cancel this page finishes.
                        Intent intent = new Intent(this, CheckInActivity.class);
                        intent.putExtra("device_id", deviceDetail.getId());
                        intent.putExtra("mac", deviceDetail.getMac());
                        intent.putExtra("start_at", deviceDetail.getTenant().getStart_at());
                        intent.putExtra("end_at", deviceDetail.getTenant().getEnd_at());
                        // The flag is true only when the lock model supports ID cards and the
                        // feature is enabled on this device, for example id_card 1 and
                        // isIdCardEnable 0 gives false.
                        intent.putExtra("id_card_status", deviceDetail.getDevice_model().getId_card() == 1 && deviceDetail.getModel_status().getIsIdCardEnable() == 1);
                        startActivityForResult(intent, 9);
                    } else {
                        // 不需要同步了才进行显示
                        if (deviceDetail.getNeed_sync() == 0) {
                            // The page content is filled in only once the lock needs no sync.
                            // Otherwise the forced-sync screen below takes over.
                            mTvTitle.setText(deviceDetail.getTitle());
                            updateDeviceViews();
                            mSignalView.setSignal(deviceDetail.getNb_signal());
                            mTvUpdateTime.setText("最近一次同步门锁状态 " + deviceDetail.getState_updated_at_format());
                            // On the first load the fade starts almost at once and the sync
                            // service starts. Later loads only schedule the fade.
                            if (firstLoad) { // 首次加载时启动同步服务
                                firstLoad = false;
                                // The fade is posted after handleEvent() has already cleared the handler for
                                // this message, so it survives. The next presenter message still
                                // cancels it if it has not started.
                                delayHandler.postDelayed(this::animateUpdateTime, 10);
                                // The service receives the MAC and device id as extras. The same
                                // intent object is later used by stopService() in
                                // openLockSettings().
                                syncIntent.putExtra("mac", deviceDetail.getMac());
                                syncIntent.putExtra("device_id", deviceDetail.getId());
                                startService(syncIntent);
                            } else {
                                // On later reloads the "last synced" line stays fully visible for
                                // 1.3 s before animateUpdateTime() fades it out over 5 s, unless
                                // another presenter message clears the handler first.
                                delayHandler.postDelayed(this::animateUpdateTime, 1300);
                            }
                            // Role 1 is a pure visitor (see getUserRole()). Every other role,
                            // including -1, may get the newbie guide.
                            if(getUserRole() != 1){
                                showNewbieGuide(); // 非访客显示新手引导
                            }
                            setupBanners(deviceDetail.getBanners());
                        } else {
                            // A non-zero need_sync opens the forced-sync screen for request 5. If
                            // that screen is cancelled, onActivityResult() finishes this activity
                            // as well.
                            Intent intent = new Intent(this, ForceSyncActivity.class);
                            intent.putExtra("device_id", deviceDetail.getId());
                            intent.putExtra("mac", deviceDetail.getMac());
                            startActivityForResult(intent, 5);
                        }
                    }
                }
                break;
            }
            case -19:
                unlock(false, false, "设备连接失败");
                unlock(false, false, "设备处于升级状态下连接失败，请完成设备升级！");
                break;

            case 7: // 远程开锁停止开锁
                ToastUtils2.show("已停止开锁");
                // The presenter confirmed that the remote unlock cancelled in
                // onRemoteUnlockConfirm() has stopped, so the waiting sheet closes.
                dismissRemoteDialog();
                break;

            case -7: {
                // The prefix "请联系客服：" is exactly 6 characters, so span1 greys indexes 0–5 and
                // span2 colours the phone number from index 6 to the end. record1=true with
                // isUseIdCardKey=false puts the title on the first line and this text on the
                // second.
                String content = "请联系客服：" + deviceDetail.getService_mobile();
                ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#474747"));
                ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#F79554"));
                SpannableString spanString = new SpannableString(content);
                spanString.setSpan(span1, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(span2, 6, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                unlock(true, false, "设备连接失败", spanString);
            }
            break;
            case -9: // 蓝牙已断开，开锁流程中断！
                // isUseIdCardKey=true makes content1[0] the dialog title ("蓝牙断开连接") and
                // content1[1] the body. record1=false hides the second content line, so only two
                // arguments are needed.
                unlock(false, true, "蓝牙断开连接", "蓝牙已断开，开锁流程中断！");
                break;

            case -3: // 超时未连接到设备，请重试！
                unlock(false, false, "超时未连接到设备，请重试！");
                break;

            case -2: // 超时未搜索到设备，请确定在门锁附近！
                unlock(false, false, "超时未搜索到设备，请确定在门锁附近！");
                break;

            case -4: // 蓝牙已关闭，开锁流程中断！
                unlock(false, true, "蓝牙关闭", "蓝牙已关闭，开锁流程中断！");
                break;

            case -5:  // 网络原因，开锁流程中断！
            case -6:
                // Codes -5 and -6 share the same titled network-failure dialog.
                unlock(false, true, "暂无网络", "网络原因，开锁流程中断！");
                break;

            case -8: // 处于升级状态下连接失败，请完成设备升级！
                unlock(false, false, "设备处于升级状态下连接失败，请完成设备升级！");
                break;

            case -1:
                // Generic failure: the pull-to-refresh spinner ends in the failed state, and the
                // unlock spin and busy flag are reset before the toast.
                hideLoading();
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.finishRefresh(false);
                }
                mIvUnlock.clearAnimation();
                unlocking = false;
                // message.obj is expected to be a String or null. An empty or missing text falls
                // back to "暂无网络".
                String s = (String) message.obj;
                ToastUtils2.showWithIcon(R.drawable.ic_close, TextUtils.isEmpty(s) ? "暂无网络" : s);
                break;

            case 4:
                // The lock reports that Bluetooth unlocking is switched off. The same condition is
                // also caught earlier by onUnlockClick() from the cached detail.
                unlock(false, false, "开锁失败，蓝牙开锁功能已关闭，请打开后再试！");
                break;

            case 10: // 通过手机号或身份证获取EID信息
                // Result of submitIdPhone(). A non-zero id_card_id opens the EID details screen
                // after the camera-permission step under request 12. Otherwise the ID-upload
                // screen opens for request 13. On RESULT_OK both requests re-launch
                // EIDMessageActivity with the returned intent.
                EIDMessageResponse.DataBean data = (EIDMessageResponse.DataBean) message.obj;
                if (data.getId_card_id() != 0) {
                    Intent intent = new Intent(this, EIDMessageActivity.class);
                    intent.putExtra("me", false);
                    intent.putExtra("mode", 1);
                    intent.putExtra("id_card_id", data.getId_card_id());
                    intent.putExtra("device_mac", deviceDetail.getMac());
                    intent.putExtra("user_id", data.getId());
                    intent.putExtra("device_id", deviceId);
                    intent.putExtra("scene", 2);
                    checkCameraPermissionThen(intent, this, 12);
                } else {
                    Intent intent = new Intent(this, PostIDActivity.class);
                    intent.putExtra("user_id", data.getId());
                    intent.putExtra("upload_id", data.getId_card_upload_id());
                    intent.putExtra("scene", 2);
                    intent.putExtra("device_mac", deviceDetail.getMac());
                    startActivityForResult(intent, 13);
                }
                break;

            case 3: { // 开锁失败，可能存在故障
                // Same two-line layout as case -7, with a different first line; the phone number
                // again starts at index 6.
                String content = "请联系客服：" + deviceDetail.getService_mobile();
                ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#474747"));
                ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#F79554"));
                SpannableString spanString = new SpannableString(content);
                spanString.setSpan(span1, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(span2, 6, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                unlock(true, false, "开锁失败，可能存在故障", spanString);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 初始化常用功能数据
     */
    public final void resetFrequentList() {

        // 常用功能
        frequentList.clear();
        // Full candidate list in priority order. Only the first four names that survive the
        // filters in updateDeviceViews() appear as frequent entries, so moving a name up here can
        // move it out of the grid.
        frequentList.add("租客管理");
        frequentList.add("住房服务");
        frequentList.add("门锁管理");
        frequentList.add("临时密码");
        frequentList.add("开锁记录");
        frequentList.add("远程开锁");
        frequentList.add("访客管理");
        frequentList.add("一键守护");
        frequentList.add("紧急联系");
        frequentList.add("房间信息");
        frequentList.add("联动产品");
        // The flexbox children are dropped here so that updateDeviceViews() can add new views
        // without duplicates.
        mFlexFrequent.removeAllViews();

        // 其他功能
        otherList.clear();
        // Base grid candidates. Frequent-list overflow is appended after these, so these five come
        // first in the grid when they are present.
        otherList.add("指纹");
        otherList.add("密码");
        otherList.add("IC卡");
        otherList.add("身份证");
        otherList.add("人脸");
        // The grid is emptied here and refilled item by item in updateDeviceViews().
        featureItems.clear();
        featureAdapter.notifyDataSetChanged();
    }

    /**
     * 根据设备信息和用户角色刷新功能区
     */
    public final void updateDeviceViews() {

        // Without model or status data nothing is redrawn, and the lists and views keep whatever
        // the previous detail produced.
        if (deviceDetail.getDevice_model() == null || deviceDetail.getModel_status() == null) {
            return;
        }
        // Battery is truncated to an int before it reaches BatteryView, for example 87.9 becomes
        // 87.
        mBatteryView.setPower((int) deviceDetail.getBattery());

        // Type 2 devices hide signal, lock-state and grid. They replace the unlock button with the
        // QR scanner and show four fixed entries, none of which check the unlocking flag.
        if (deviceType == 2) {
            mLlSignal.setVisibility(View.GONE);
            mLlLockState.setVisibility(View.GONE);
            mRvOther.setVisibility(View.GONE);
            frequentList.clear();
            mFlexFrequent.removeAllViews();
            mTvUnlock.setText("扫码");
            mIvUnlock.setOnClickListener(this::openScanQrcode);

            View frequentView1 = createFrequentView(R.drawable.ic_lock_manage, "管理");
            mFlexFrequent.addView(frequentView1);
            frequentView1.setOnClickListener(this::openLockManage);

            View frequentView2 = createFrequentView(R.drawable.ic_temp_pwd, "新建");
            mFlexFrequent.addView(frequentView2);
            frequentView2.setOnClickListener(this::openAddEid);

            View frequentView3 = createFrequentView(R.drawable.ic_unlock_record, "查看");
            mFlexFrequent.addView(frequentView3);
            frequentView3.setOnClickListener(this::openIdPhoneDialog);

            View frequentView4 = createFrequentView(R.drawable.ic_card_maker, "制卡机");
            mFlexFrequent.addView(frequentView4);
            frequentView4.setOnClickListener(this::openSetupIc);

        } else {
            // Non-type-2 devices rebuild both lists from the full candidate set before filtering,
            // so features hidden by an earlier detail can reappear.
            resetFrequentList(); // 重置常用功能
            mRvOther.setVisibility(View.VISIBLE);
            // 未启用蓝牙开锁功能
            if (deviceDetail.getModel_status().getIsBluetoothEnable() == 0) {
                // The button still calls onUnlockClick() when disabled; that handler checks
                // isBluetoothEnable itself and shows a tip instead of unlocking.
                mIvUnlock.setImageResource(R.drawable.ic_unlock_disabled);
                mTvUnlock.setText("未开启");
            } else {
                mTvUnlock.setText("开锁");
                mIvUnlock.setImageResource(R.drawable.ic_unlock_new); // 这个是开锁按钮
            }
            if (deviceDetail.getDevice_model().getLock_check() == 0) { // 未启用反馈锁状态功能
                mLlLockState.setVisibility(View.GONE);
            } else {
                mLlLockState.setVisibility(View.VISIBLE);
                // An is_back_locking value of 0 means not deadlocked and is shown in red with the
                // unlocked icon. Any other value shows the accent colour and the deadlocked icon.
                mTvLockState.setText(deviceDetail.getIs_back_locking() == 0 ? "未反锁" : "已反锁");
                mTvLockState.setTextColor(deviceDetail.getIs_back_locking() == 0 ? 0xFFBC0000 : getResources().getColor(R.color.colorAccent));
                mTvLockState.setCompoundDrawablesWithIntrinsicBounds(deviceDetail.getIs_back_locking() == 0 ? R.drawable.ic_weifansuo : R.drawable.ic_fansuo, 0, 0, 0);
            }
            if (deviceDetail.getDevice_model().getNb() == 0) { // 未启用NB模组
                mLlSignal.setVisibility(View.GONE);
            }

            // getUserRole() returns a sum of flags: visitor 1, tenant 2, business admin 4,
            // non-zero member type 8. For example, a business admin member of type 1 who is also a
            // tenant gives 8 + 4 + 2 = 14 and lands in the case 6/14 branch.
            switch (getUserRole()) {
                case 1: // 访客只展示开锁界面
                    // Visitors see only the unlock button: the frequent row, the grid and the menu
                    // are hidden.
                    mLlFrequent.setVisibility(View.GONE);
                    mRvOther.setVisibility(View.GONE);
                    mIvMenu.setVisibility(View.GONE);
                    break;
                case 2:
                case 3:
                    // Roles 2 and 3, a tenant with or without a visitor record, lose tenant
                    // management, linked products, emergency contact and visitor management.
                    frequentList.remove("租客管理");
                    frequentList.remove("联动产品");
                    frequentList.remove("紧急联系");
                    frequentList.remove("访客管理");
                    break;
                case 4:
                case 12:
                    // Business admins (4, and 12 with a non-zero member type) lose housing
                    // service. Merchant manager type 4 from the launching intent also removes
                    // tenant management; a missing extra counts as type 1 and keeps it.
                    frequentList.remove("住房服务");
                    // 商家管理类型为4时移除租客管理
                    int type = getIntent().getIntExtra("merchant_manager_type", 1);
                    if (type == 4) {
                        frequentList.remove("租客管理");
                    }
                    break;
                case 8:
                    // Role 8, a non-zero-type member without admin or tenant flags, loses room
                    // info, tenant management, housing service and visitor management.
                    frequentList.remove("房间信息");
                    frequentList.remove("租客管理");
                    frequentList.remove("住房服务");
                    frequentList.remove("访客管理");
                    break;

                case 10:
                    // Role 10, a non-zero-type member who is also a tenant, keeps housing service
                    // but loses room info, tenant management and visitor management.
                    frequentList.remove("房间信息");
                    frequentList.remove("租客管理");
                    frequentList.remove("访客管理");
                    break;
                case 6:
                case 14:
                    // 商家管理类型为4时移除租客管理
                    int mType = getIntent().getIntExtra("merchant_manager_type", 1);
                    // Roles 6 and 14 (admin plus tenant) only drop tenant management when the
                    // launching intent's merchant manager type is 4.
                    if (mType == 4) {
                        frequentList.remove("租客管理");
                    }
                    break;
                default:
                    break;
            }
            // 有这个用户信息以及是商家管理员才显示这个
            if (deviceDetail.getDevice_user() == null || deviceDetail.getDevice_user().getIs_business_admin() != 1) {
                // Independently of the role switch, visitor management stays only for a device
                // user flagged as business admin.
                frequentList.remove("访客管理");
            }
            // Removing a name that is not in a list has no effect, so the checks below can be
            // applied in any combination without checking for presence first.
            if (deviceDetail.getPermissions().getPassword() == 0) {
                frequentList.remove("临时密码");
                otherList.remove("密码");
            }
            if (deviceDetail.getPermissions().getUnlock_log() == 0) {
                frequentList.remove("开锁记录");
            }
            // One-key guard needs both valid fingerprints and an NB module.
            if (!deviceDetail.isFingerprintValidate() || deviceDetail.getDevice_model().getNb() == 0) {
                frequentList.remove("一键守护");
            }
            if (deviceDetail.getDevice_model().getNb() == 0) {
                frequentList.remove("远程开锁");
            }
            if (deviceDetail.getLink_device_permission() != 1) {
                frequentList.remove("联动产品");
            }
            if (!deviceDetail.isFingerprintValidate()) {
                otherList.remove("指纹");
            }
            if (!deviceDetail.isPasswordValidate()) {
                otherList.remove("密码");
            }
            // 启用了NB模组但指纹和密码都不可用
            if (deviceDetail.getDevice_model().getNb() == 1 && !deviceDetail.isFingerprintValidate() && !deviceDetail.isPasswordValidate()) {
                // With NB present, emergency contact needs at least one valid fingerprint or
                // password. Without NB it is removed unconditionally by the next check.
                frequentList.remove("紧急联系");
            }
            // 未启用NB模组
            if (deviceDetail.getDevice_model().getNb() == 0) {
                frequentList.remove("紧急联系");
            }
            // IC card and ID card entries need both the user permission and model support; either
            // value being 0 removes them.
            if (deviceDetail.getPermissions().getIc_card() == 0 || deviceDetail.getDevice_model().getCard() == 0) {
                otherList.remove("IC卡");
            }
            if (deviceDetail.getPermissions().getId_card() == 0 || deviceDetail.getDevice_model().getId_card() == 0) {
                otherList.remove("身份证");
            }
            if (deviceDetail.getDevice_model().getFace() == 0) { // 不支持人脸
                otherList.remove("人脸");
            }
            // Overflow example: if seven names survive, indexes 4–6 are appended to otherList and
            // frequentList becomes a view of indexes 0–3. resetFrequentList() clears and refills
            // that view on the next update.
            if (frequentList.size() > 4) {
                otherList.addAll(frequentList.subList(4, frequentList.size()));
                frequentList = frequentList.subList(0, 4);
            }

            // 远程开锁得在开锁记录前面
            if (otherList.contains("远程开锁") && otherList.contains("开锁记录")) {
                // Overflow can append 开锁记录 before 远程开锁, because that is their order in
                // resetFrequentList(). For example [指纹, 密码, 开锁记录, 远程开锁] becomes [指纹, 密码, 远程开锁,
                // 开锁记录].
                if (otherList.indexOf("远程开锁") > otherList.indexOf("开锁记录")) {
                    int index1 = otherList.indexOf("远程开锁");
                    int index2 = otherList.indexOf("开锁记录");
                    otherList.set(index1, "开锁记录");
                    otherList.set(index2, "远程开锁");
                }
            }

            // One flexbox item is created per surviving frequent name, in list order. That order
            // is what showRemoteUnlockGuide() relies on when it looks up an anchor with
            // getFlexItemAt().
            for (String name : frequentList) {
                switch (name) {
                    case "一键守护":
                        View frequentView1 = createFrequentView(R.drawable.ic_one_key_protect, "一键守护");
                        mFlexFrequent.addView(frequentView1);
                        frequentView1.setOnClickListener(this::openUnlockRemind);
                        break;
                    case "紧急联系":
                        View frequentView2 = createFrequentView(R.drawable.ic_emergency, "紧急联系");
                        mFlexFrequent.addView(frequentView2);
                        frequentView2.setOnClickListener(this::openEmergency);
                        break;
                    case "远程开锁":
                        View frequentView3 = createFrequentView(R.drawable.ic_remote_unlock, "远程开锁");
                        mFlexFrequent.addView(frequentView3);
                        frequentView3.setOnClickListener(this::onRemoteUnlockClick);
                        break;
                    case "租客管理":
                        View frequentView4 = createFrequentView(R.drawable.ic_rent, "租客管理");
                        mFlexFrequent.addView(frequentView4);
                        frequentView4.setOnClickListener(this::openRentManage);
                        break;
                    case "住房服务":
                        View frequentView5 = createFrequentView(R.drawable.ic_room_service, "住房服务");
                        mFlexFrequent.addView(frequentView5);
                        frequentView5.setOnClickListener(this::openRoomService);
                        break;
                    case "临时密码":
                        View frequentView6 = createFrequentView(R.drawable.ic_temp_pwd, "临时密码");
                        mFlexFrequent.addView(frequentView6);
                        frequentView6.setOnClickListener(this::openTempPwd);
                        break;
                    case "开锁记录":
                        View frequentView7 = createFrequentView(R.drawable.ic_unlock_record, "开锁记录");
                        mFlexFrequent.addView(frequentView7);
                        frequentView7.setOnClickListener(this::openUnlockRecord);
                        break;
                    case "门锁管理":
                        View frequentView8 = createFrequentView(R.drawable.ic_lock_manage, "门锁管理");
                        frequentView8.setId(-1);
                        mFlexFrequent.addView(frequentView8);
                        frequentView8.setOnClickListener(this::openLockSettings);
                        break;
                    case "联动产品":
                        View frequentView9 = createFrequentView(R.drawable.ic_link_device_frequent, "联动产品");
                        mFlexFrequent.addView(frequentView9);
                        frequentView9.setOnClickListener(this::openLinkDevice);
                        break;
                    case "房间信息":
                        View frequentView10 = createFrequentView(R.drawable.ic_room_message, "房间信息");
                        mFlexFrequent.addView(frequentView10);
                        frequentView10.setOnClickListener(this::openRoomMessage);
                        break;
                    case "访客管理": // 只有商家管理员才能看到
                        View frequentView11 = createFrequentView(R.drawable.ic_visitor, "访客管理");
                        mFlexFrequent.addView(frequentView11);
                        frequentView11.setOnClickListener(this::openVisitor);
                        break;
                    default:
                        break;
                }
            }

            // If every other feature was removed, the grid is hidden. It is shown again at the
            // start of the next update.
            if (otherList.isEmpty()) {
                // An empty grid is hidden, and the start of the next non-type-2 update makes it
                // visible again.
                mRvOther.setVisibility(View.GONE);
            } else {
                for (String title : otherList) {
                    // The item is added before its icon and link are set, so featureItems keeps
                    // the same order as otherList. onFeatureItemClick() indexes featureItems by
                    // adapter position.
                    LockFeatureItem feature = new LockFeatureItem();
                    feature.setName(title);
                    featureItems.add(feature);

                    switch (title) {
                        case "远程开锁": // 远程开锁
                            // Remote unlock gets no link: onFeatureItemClick() handles it by name
                            // and sends a presenter request instead of starting an activity.
                            feature.setIcon(R.drawable.ic_remote_unlock_other);
                            break;

                        case "指纹": // 指纹
                            Intent intent1 = new Intent(this, KeyActivity.class);
                            intent1.putExtra("device_id", deviceDetail.getId());
                            intent1.putExtra("device_mac", deviceDetail.getMac());
                            intent1.putExtra("nb_feature", deviceDetail.getDevice_model().getNb() == 1);
                            intent1.putExtra("key_type", 0);
                            // A missing finger_mode sends cloud_type 0.
                            intent1.putExtra("cloud_type", deviceDetail.getFinger_mode() == null ? 0 : deviceDetail.getFinger_mode().getCloud_type());
                            feature.setIcon(R.drawable.ic_fingerprint_other);
                            feature.setLink(intent1);
                            break;

                        case "密码": // 密码
                            Intent intent2 = new Intent(this, KeyActivity.class);
                            intent2.putExtra("device_id", deviceDetail.getId());
                            intent2.putExtra("device_mac", deviceDetail.getMac());
                            intent2.putExtra("nb_feature", deviceDetail.getDevice_model().getNb() == 1);
                            intent2.putExtra("key_type", 1);
                            feature.setIcon(R.drawable.ic_pwd_other);
                            feature.setLink(intent2);
                            break;

                        case "IC卡": // IC卡
                            // The IC-card intent is built without a target. The component is
                            // chosen below: ICKeyActivity when both the model and the user
                            // permission have ic_card_uid 1, otherwise KeyActivity.
                            Intent intent3 = new Intent();
                            intent3.putExtra("device_id", deviceDetail.getId());
                            intent3.putExtra("device_mac", deviceDetail.getMac());
                            intent3.putExtra("nb_feature", deviceDetail.getDevice_model().getNb() == 1);
                            intent3.putExtra("key_type", 2);
                            feature.setIcon(R.drawable.ic_ic_card_other);
                            feature.setLink(intent3);

                            if (deviceDetail.getDevice_model().getIc_card_uid() == 1 && deviceDetail.getPermissions().getIc_card_uid() == 1) {
                                intent3.setComponent(new ComponentName(this, ICKeyActivity.class));
                            } else {
                                intent3.setComponent(new ComponentName(this, KeyActivity.class));
                            }
                            break;

                        case "身份证": // 身份证
                            Intent intent4 = new Intent(this, KeyActivity.class);
                            intent4.putExtra("device_id", deviceDetail.getId());
                            intent4.putExtra("device_mac", deviceDetail.getMac());
                            intent4.putExtra("nb_feature", deviceDetail.getDevice_model().getNb() == 1);
                            intent4.putExtra("key_type", 5);
                            feature.setIcon(R.drawable.ic_id_card_other);
                            feature.setLink(intent4);
                            break;

                        case "人脸": // 人脸
                            Intent intent5 = new Intent(this, KeyActivity.class);
                            intent5.putExtra("device_id", deviceDetail.getId());
                            intent5.putExtra("device_mac", deviceDetail.getMac());
                            intent5.putExtra("nb_feature", deviceDetail.getDevice_model().getNb() == 1);
                            intent5.putExtra("key_type", 6);
                            feature.setIcon(R.drawable.ic_key_face);
                            feature.setLink(intent5);
                            break;

                        case "联动产品": // 联动产品
                            Intent intent6 = new Intent(this, LinkDeviceActivity.class);
                            intent6.putExtra("mac", deviceDetail.getMac());
                            intent6.putExtra("device_id", deviceDetail.getId());
                            feature.setIcon(R.drawable.ic_link_device_other);
                            feature.setLink(intent6);
                            break;

                        case "房间信息": // 房间信息
                            Intent intent7 = new Intent(this, RoomMessageActivity.class);
                            intent7.putExtra("mac", deviceDetail.getMac());
                            intent7.putExtra("device_id", deviceDetail.getId());
                            intent7.putExtra("device_name", deviceDetail.getTitle());
                            intent7.putExtra("user_role", getUserRole());
                            if (deviceDetail.getTenant() != null) {
                                intent7.putExtra("check_in_date", deviceDetail.getTenant().getStart_at());
                                intent7.putExtra("check_out_date", deviceDetail.getTenant().getEnd_at());
                            }
                            feature.setIcon(R.drawable.ic_room_message_other);
                            feature.setLink(intent7);
                            break;

                        case "开锁记录": // 开锁记录
                            Intent intent8 = new Intent(this, UnlockRecordActivity.class);
                            // The record screen receives a Device built from the detail's title,
                            // MAC and id, the same fields openUnlockRecord() passes.
                            Device device = new Device();
                            device.setTitle(deviceDetail.getTitle());
                            device.setMac(deviceDetail.getMac());
                            device.setDeviceID(deviceDetail.getId());
                            intent8.putExtra("device", device);
                            feature.setIcon(R.drawable.ic_unlock_record_other);
                            feature.setLink(intent8);
                            break;

                        case "一键守护":
                            Intent intent9 = new Intent(this, UnlockRemindActivity.class);
                            intent9.putExtra("device_id", deviceDetail.getId());
                            feature.setIcon(R.drawable.ic_unlock_remind_other);
                            feature.setLink(intent9);
                            break;

                        case "紧急联系": // 紧急联系
                            Intent intent10 = new Intent(this, EmergencyServiceActivity.class);
                            intent10.putExtra("device_id", deviceDetail.getId());
                            feature.setIcon(R.drawable.ic_emergency_other);
                            feature.setLink(intent10);
                            break;

                        case "访客管理": // 访客管理
                            Intent intent11 = new Intent(this, VisitorActivity.class);
                            intent11.putExtra("device_id", deviceDetail.getId());
                            feature.setIcon(R.drawable.ic_visitor_other);
                            feature.setLink(intent11);
                            break;

                        default:
                            break;
                    }
                    // The adapter is notified after each item is appended.
                    featureAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 显示轮播图
     */
    public final void setupBanners(List<DeviceDetailResponse.DeviceDetail.BannersBean> beans) {

        // A null or empty banner list shows the single bundled banner image, with no click handler
        // set in this branch.
        if (beans == null || beans.isEmpty()) { // 展示本地图片
            List<Integer> data = new ArrayList<>();
            data.add(R.drawable.banner);
            mBanner.setAdapter(new BannerImageAdapter<Integer>(data) {
                @Override
                public void onBindView(BannerImageHolder holder, Integer data, int position, int size) {
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    com.bumptech.glide.Glide.with(holder.imageView).load(data).into(holder.imageView);
                }
            }).addBannerLifecycleObserver(this);
        } else {
            mBanner.setAdapter(new BannerImageAdapter<DeviceDetailResponse.DeviceDetail.BannersBean>(beans) {
                @Override
                public void onBindView(BannerImageHolder holder, DeviceDetailResponse.DeviceDetail.BannersBean data, int position, int size) {
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Remote pictures are loaded by URL from each banner bean and stretched to
                    // fill the holder with FIT_XY.
                    com.bumptech.glide.Glide.with(UnlockActivity.this).load(data.getPicture()).into(holder.imageView);
                }
            }).addBannerLifecycleObserver(this);
            mBanner.setOnBannerListener((data, position) -> {
                // The click looks the URL up in the same beans list by position. Banners without a
                // URL do nothing, and the rest open in BannerWebActivity.
                String url = beans.get(position).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(this, BannerWebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            });
        }
    }

    public final View createFrequentView(@DrawableRes int icon, String title) {
        // Frequent entries use 13 sp text, a 25 % flex basis so that four fit on a row, and no
        // padding between icon and text.
        return createFeatureView(icon, title, 13, 0.25f, 0);
    }

    /**
     * 动态创建功能入口视图
     */
    public final View createFeatureView(@DrawableRes int icon, String title, int textSize, float widthPercent, int padding) {
        // Each entry is a plain TextView with its icon as a top compound drawable, so a single
        // view both draws the entry and receives its clicks.
        TextView view = new TextView(this);
        view.setText(title);
        view.setTextSize(textSize);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        view.setText(title);
        // The basis percent is a fraction of the flexbox width, for example 0.25f on a 1080 px
        // wide row gives 270 px per entry.
        params.setFlexBasisPercent(widthPercent);
        view.setPadding(0, SizeUtils.dp2px(8), 0, SizeUtils.dp2px(8)); // 上下边距
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(params);
        view.setTextColor(0xFF565B6D);
        view.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        view.setIncludeFontPadding(false);
        view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0); // 图标
        view.setCompoundDrawablePadding(padding);
        return view;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The extras are read before initViews(), because later code uses deviceType and deviceId.
        // A missing device_id becomes 0, which refreshDetail() and onStart() still send to the
        // presenter.
        deviceType = getIntent().getIntExtra("device_type", 1);
        deviceId = getIntent().getLongExtra("device_id", 0);
        initViews();
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_unlock;
    }

    @Override
    @Nullable
    public FeaturePresenter createPresenter() {
        return new FeaturePresenter(me.jessyan.art.utils.ArtUtils.obtainAppComponentFromContext(this));
    }

    /**
     * 同步时间淡出动画
     */
    public final void animateUpdateTime() {
        // 21 evenly spaced keyframes from 1.0 to 0.0 over 5000 ms give one 0.05 step every 250 ms,
        // a steady fade that leaves the sync-time text invisible.
        float[] alpha = {1.0f, 0.95f, 0.9f, 0.85f, 0.8f, 0.75f, 0.7f, 0.65f, 0.6f, 0.55f, 0.5f, 0.45f, 0.4f, 0.35f, 0.3f, 0.25f, 0.2f, 0.15f, 0.1f, 0.05f, 0.0f};
        ObjectAnimator animator = ObjectAnimator.ofFloat(mTvUpdateTime, "alpha", alpha);
        animator.setDuration(5000);
        animator.start();
    }

    /**
     * 初始化视图
     */
    public final void initViews() {

        // firstLoad must be true before the first message 6 arrives, which happens after onStart()
        // asks for the detail.
        firstLoad = true;
        syncIntent = new Intent(this, SyncDeviceService.class);

        // One full turn per second, linear so the spin has no easing. The animation's presence on
        // mIvUnlock is also what onUnlockClick() checks to ignore taps while an unlock runs.
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setDuration(1000);

        // When the launcher asks for a list refresh, RESULT_OK is set up front so that any exit
        // from this page reports it.
        if (getIntent().getBooleanExtra("refresh_list", false)) {
            setResult(RESULT_OK);
        }
        // The handler is created before the receiver is registered, because unlockReceiver clears
        // delayHandler as soon as a broadcast arrives.
        delayHandler = new WeakActivityHandler(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_nb_unlock");
        // Remote-unlock results arrive as "action_nb_unlock" broadcasts. The receiver is
        // registered here and unregistered in onDestroy().
        registerReceiver(unlockReceiver, filter);

        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(this::refreshDetail);
        mIvMenu.setImageResource(R.drawable.ic_lock_menu);
        mIvMenu.setVisibility(View.VISIBLE);
        mIvMenu.setOnClickListener(this::onMenuClick);
        mIvUnlock.setOnClickListener(this::onUnlockClick);

        // A five-column grid for the other-feature items; the guides take their anchors from its
        // children by index.
        mRvOther.setLayoutManager(new GridLayoutManager(this, 5));
        featureAdapter = new OtherFeatureAdapter(featureItems);
        mRvOther.setAdapter(featureAdapter);
        featureAdapter.setOnItemClickListener(this::onFeatureItemClick);
        mFlMask.setOnClickListener(this::onMaskClick);
        // This must follow the adapter setup, because resetFrequentList() notifies featureAdapter.
        resetFrequentList();
    }

    /**
     * 蓝牙开锁，蓝牙未开启时先请求开启蓝牙
     */
    public final void unlock(boolean record, boolean isUseIdCardKey) {
        // With Bluetooth off, the system enable prompt is shown for request 0 and no unlock
        // starts. onActivityResult() retries with arguments derived from the visitor role, not the
        // ones passed here.
        if (!com.clj.fastble.BleManager.getInstance().isBlueEnable()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 0);
        } else {
            if (TextUtils.isEmpty(deviceDetail.getMac())) {
                ToastUtils2.show("无效的设备");
                return;
            }
            // The busy flag and the spin start before the presenter is called. The flow's outcome
            // arrives as a handleEvent() code, which clears both.
            unlocking = true;
            mIvUnlock.startAnimation(rotateAnim);
            // Message 1 carries {device id, MAC, record, isUseIdCardKey} in that order.
            presenter.startUnlockFlow(Message.obtain(this, 1, new Object[]{deviceDetail.getId(), deviceDetail.getMac(), record, isUseIdCardKey}));
            // This connect timeout fires after 20 s unless any presenter message arrives first,
            // because handleEvent() clears all delayHandler tasks.
            delayHandler.postDelayed(this::onConnectTimeout, 20000);
        }
    }

    /**
     * 显示开锁失败提示弹窗，已有弹窗显示时不再弹出
     *
     * @param record1        是否显示第二行内容
     * @param isUseIdCardKey 为true时content1[0]作为弹窗标题，其余为内容
     * @param content1       显示的内容
     */
    public final void unlock(boolean record1, boolean isUseIdCardKey, CharSequence... content1) {

        // Argument layout: with isUseIdCardKey false, content1[0] is line one and content1[1] line
        // two. With it true, content1[0] is the title, [1] line one and [2] line two. Line two is
        // shown only when record1 is true, so callers must pass enough items for the chosen flags.
        if (unlockDialog != null && unlockDialog.isShowing()) {
            return;
        }

        // Any failure dialog also ends the unlock state, so the button spins no longer and the
        // navigation guards release.
        mIvUnlock.clearAnimation();
        unlocking = false;

        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_content, null);
        TextView contentView1 = view.findViewById(R.id.tv_content_0);
        TextView contentView2 = view.findViewById(R.id.tv_content_1);

        if (isUseIdCardKey) {
            contentView1.setText(content1[1]);
        } else {
            contentView1.setText(content1[0]);
        }
        if (record1) {
            if (isUseIdCardKey) {
                contentView2.setText(content1[2]);
            } else {
                contentView2.setText(content1[1]);
            }
        } else {
            contentView2.setVisibility(View.GONE);
        }

        if (isUseIdCardKey) {
            // The titled variant uses content1[0] as the dialog title; both variants close through
            // their "好的" button handler.
            unlockDialog = DialogUtils.showTitledMessageDialogWithListener(this, view, content1[0].toString(), "好的", getResources().getColor(R.color.colorAccent), this::onDialogConfirm);
        } else {
            unlockDialog = DialogUtils.showSingleButtonDialog(this, view, "好的", getResources().getColor(R.color.colorAccent), this::onDialogOk);
        }
    }

    private void onRemoteDialogDismiss(boolean isAdmin, DialogInterface dialog) {
        // isAdmin is true only for a remote unlock started from the remote-unlock guide (message
        // 8). Closing the sheet then continues to the account guide if account management is
        // allowed and its guide counter is still 0.
        if (isAdmin) {
            if (deviceDetail.getPermissions().getAccount_manage() == 1 && getSharedPreferences("NewbieGuide", MODE_PRIVATE)
                    .getInt("account", 0) == 0) {
                showAccountGuideLater();
            }
        }
    }

    /**
     * 打开应用详情设置页
     *
     * @param context
     */
    private void openAppSettings(View context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI with this app's package name opens the app's system settings page, where
        // the camera permission can be granted after "never ask again".
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 开始刷新设备
     */
    private void refreshDetail(RefreshLayout refreshLayout) {
        // The same message-6 request as onStart(); its reply finishes the refresh animation in
        // handleEvent().
        presenter.refreshDeviceDetail(Message.obtain(this, 6, deviceId));
    }

    /**
     * 每次回到页面时刷新设备详情
     */
    @Override
    public void onStart() {
        super.onStart();
        // The detail is reloaded every time the page becomes visible, so changes made on screens
        // opened from here show up on return.
        presenter.refreshDeviceDetail(Message.obtain(this, 6, deviceId));
    }

    /**
     * 连接设备超时提示
     */
    private void onConnectTimeout() {
        // Posted by unlock(boolean, boolean) 20 s after the flow starts. It only runs when no
        // presenter message arrived in that time.
        unlock(false, false, "连接设备超时");
    }

    /**
     * A single Runnable instance is posted for the remote-unlock timeout in handleEvent() cases 5
     * and 8.
     */
    public final Runnable unlockTimeoutTask = this::onUnlockTimeout;

    /**
     * 点击开锁按钮
     *
     * @param v
     */
    private void onUnlockClick(View v) {
        // Taps before the first detail arrives only ask for a refresh.
        if (deviceDetail == null) {
            ToastUtils2.show("无法获取到数据，请刷新页面");
            return;
        }
        // clearAnimation() leaves getAnimation() null, so taps during a running unlock, while
        // rotateAnim is attached, are ignored.
        if (mIvUnlock.getAnimation() == null) {
            if (deviceDetail.getModel_status().getIsBluetoothEnable() == 1) {
                // Visitors unlock with record=true, and when needVerifyFace() holds, a face check
                // comes first through requestFaceUnlock(). Other roles unlock without the record
                // flag.
                if (getUserRole() == 1) { // 访客
                    if (needVerifyFace()) {
                        requestFaceUnlock();
                    } else {
                        unlock(true, false);
                    }
                } else {
                    unlock(false, false);
                }
            } else {
                showTipDialog("蓝牙开锁功能已关闭，如需使用，请在【门锁管理】中开启");
            }
        }
    }

    private void onUnlockTimeout() {
        // The remote-unlock window set by message 5 or 8 expired without a result, so the sheet
        // closes and a cancellation toast is shown.
        dismissRemoteDialog();
        ToastUtils2.show("超时未使用，已取消");
    }

    private void onDialogConfirm(View v) {
        unlockDialog.dismiss();
    }

    private void onDialogOk(View v) {
        unlockDialog.dismiss();
    }

    /**
     * 根据设备信息计算当前用户角色：访客+1，设备成员非普通类型+8，商家管理员+4，租客+2
     *
     * @return role
     */
    public final int getUserRole() {
        // Returns -1 when the user has no member, tenant or visitor record; that value matches no
        // case in updateDeviceViews(). Otherwise it sums the flags, for example a visitor who is
        // also a tenant gives 1 + 2 = 3.
        if (deviceDetail.getDevice_user() == null
                && deviceDetail.getTenant() == null && deviceDetail.getVisitor() == null) {
            return -1;
        }
        int role = 0;
        if (deviceDetail.getVisitor() != null) { // 访客
            role = 1;
        }
        if (deviceDetail.getDevice_user() != null) { // 设备成员
            if (deviceDetail.getDevice_user().getType() != 0) {
                role += 8;
            }
            if (deviceDetail.getDevice_user().getIs_business_admin() == 1) { // 商家管理员
                role += 4;
            }
        }
        if (deviceDetail.getTenant() != null) { // 租客
            role += 2;
        }
        com.orhanobut.logger.Logger.d("role ---> " + role);
        return role;
    }

    /**
     * 点击右上角菜单
     *
     * @param v
     */
    private void onMenuClick(View v) {
        // The menu is locked during an unlock and before the first detail, because showPopWindow()
        // reads deviceDetail permissions.
        if (unlocking) {
            ToastUtils2.show("正在开锁中，请稍候……");
            return;
        }
        if (deviceDetail == null) {
            ToastUtils2.show("无法获取到数据，请刷新页面");
            return;
        }
        showPopWindow();
    }

    /**
     * @return view
     */
    public final View showPopWindow() {
        // Shows the mask with its popup. The popup is pushed below the status bar by a further 30
        // dp, for example a 24 dp status bar gives 54 dp total. The popup view is returned so that
        // the account guide can highlight an item inside it.
        mFlMask.setVisibility(View.VISIBLE);
        View view = mFlMask.findViewById(R.id.pop_window);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = com.blankj.utilcode.util.BarUtils.getStatusBarHeight() + SizeUtils.dp2px(30);
        view.setLayoutParams(params);
        // 没有权限的隐藏该View
        if (deviceDetail.getPermissions().getAccount_manage() == 0) {
            // The item is only hidden here, never shown again in this method, so once hidden it
            // stays hidden for the rest of the activity's life.
            view.findViewById(R.id.tv_account_manage).setVisibility(View.GONE);
        }
        // 开锁消息管理
        view.findViewById(R.id.tv_lock_message).setOnClickListener(this::openLockMessage);
        // 账号管理
        view.findViewById(R.id.tv_account_manage).setOnClickListener(this::openLockAdmin);
        // 问题沟通
        view.findViewById(R.id.tv_question).setOnClickListener(this::openCustomerService);
        return view;
    }

    /**
     * 账号管理
     *
     * @param v
     */
    private void openLockAdmin(View v) {
        // Each menu action hides the mask before navigating, so the menu is closed when the user
        // returns.
        mFlMask.setVisibility(View.GONE);
        Intent intent = new Intent(this, LockAdminActivity.class);
        intent.putExtra("device_detail", deviceDetail);
        startActivity(intent);
    }

    /**
     * 联系客服
     *
     * @param v
     */
    private void openCustomerService(View v) {
        mFlMask.setVisibility(View.GONE);
        Intent intent = new Intent(this, CustomerServiceActivity.class);
        // The customer-service screen receives the detail's service number and the id from the
        // launching intent.
        intent.putExtra("service_mobile", deviceDetail.getService_mobile());
        intent.putExtra("device_id", deviceId);
        startActivity(intent);
    }

    private void onMaskClick(View v) {
        mFlMask.setVisibility(View.GONE);
    }

    /**
     * 查看开锁消息
     */
    private void openLockMessage(View v) {
        mFlMask.setVisibility(View.GONE);
        Intent intent = new Intent(this, LockMessageActivity.class);
        intent.putExtra("device_detail", deviceDetail);
        // Request 4: on RESULT_OK this page sets its own result and reloads the detail.
        startActivityForResult(intent, 4);
    }

    /**
     * 打开远程开门
     *
     * @param v
     */
    private void onRemoteUnlockClick(View v) {
        if (unlocking) {
            ToastUtils2.show("正在开锁中，请稍候……");
            return;
        }
        // The request goes out only when the NB module is enabled on this device. The presenter's
        // reply 5 opens the waiting sheet with its timeout.
        if (deviceDetail.getModel_status().getIsNBEnable() == 1) {
            presenter.requestRemoteUnlock(Message.obtain(this, 5, deviceDetail.getId()));
        } else {
            showTipDialog("远程开锁功能已关闭，如需使用，请在【门锁管理】中开启");
        }
    }

    private void onRemoteUnlockConfirm(View v) {
        // 取消超时任务并停止远程开锁
        delayHandler.removeCallbacksAndMessages(null);
        presenter.cancelRemoteUnlock(Message.obtain(this, 7, deviceDetail.getId()));
    }

    /**
     * 接收远程开锁结果
     */
    public final BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast clears the pending tasks, including the remote-unlock timeout, even
            // when the response text turns out to be empty and nothing else happens.
            String json = intent.getStringExtra("unlock_response");
            delayHandler.removeCallbacksAndMessages(null);
            if (!TextUtils.isEmpty(json)) {
                dismissRemoteDialog();
                // With no current activity tracked by AppManager, the sheet is closed but no
                // result is shown.
                if (AppManager.getAppManager().getCurrentActivity() == null) {
                    return;
                }
                // Success is detected by the substring "成功" anywhere in the raw JSON. Other
                // payloads are parsed as CustomMessage, and its message text becomes the failure
                // dialog line.
                if (json.contains("成功")) {
                    ToastUtils2.showWithIcon(R.drawable.icon_tick, "开锁成功");
                } else {
                    CustomMessage message = GsonUtils.fromJson(json, CustomMessage.class);
                    unlock(false, false, message.message);
                }
            }
        }
    };

    public final void dismissRemoteDialog() {
        // Safe to call when no sheet was ever created or it is already closed.
        if (remoteUnlockDialog != null && remoteUnlockDialog.isShowing()) {
            remoteUnlockDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        com.orhanobut.logger.Logger.d("onDestroy");
        super.onDestroy();
        // Unregistering the receiver and clearing delayHandler here keep broadcasts and delayed tasks
        // from reaching the activity after destruction. The receiver is registered once in
        // initViews.
        unregisterReceiver(unlockReceiver);
        // The receiver is unregistered here because it was registered once in initViews(), so it
        // must be unregistered exactly once.
        delayHandler.removeCallbacksAndMessages(null); // 取消所有延时任务
    }

    /**
     * 添加EID
     *
     * @param v
     */
    private void openAddEid(View v) {
        startActivity(new Intent(this, AddEIDActivity.class));
    }

    /**
     * 查看EID信息
     *
     * @param v
     */
    private void openIdPhoneDialog(View v) {
        showIdPhoneDialog();
    }

    /**
     * 输入手机号或身份证号的弹窗
     */
    public final void showIdPhoneDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_id_phone, null);
        EditText editText = contentView.findViewById(R.id.et_number);
        // The confirm button validates and submits the number typed into et_number via
        // submitIdPhone().
        DialogUtils.showConfirmDialog(this, contentView, "取消", "好的", getResources().getColor(R.color.colorAccent, null), v -> submitIdPhone(editText, v));
    }

    /**
     * 点击扫码按钮
     *
     * @param v
     */
    private void openScanQrcode(View v) {
        // Request 11 returns the scanned text in the "result" extra, which handleQrResult()
        // processes.
        startActivityForResult(new Intent(this, ScanQrcodeActivity.class), 11);
    }

    /**
     * 上传手机号或身份证
     *
     * @param et     et
     * @param button button
     */
    private void submitIdPhone(EditText et, View button) {
        String content = et.getText().toString().trim();
        // Only three lengths are accepted after trimming: 11 for a mobile number, 15 or 18 for an
        // ID card. Each length is then checked by the matching validator, for example a
        // 12-character entry is rejected before any validator runs.
        if (content.length() != 11 && content.length() != 18 && content.length() != 15) {
            ToastUtils2.show("请输入正确的手机号码或身份证");
            return;
        }
        if (content.length() == 11 && !LocationUtils.isPhoneNumber(content)) {
            ToastUtils2.show("请输入正确的手机号码");
            return;
        }
        if (content.length() == 18 && !LocationUtils.isIdCard(content)) {
            ToastUtils2.show("请输入正确的身份证号码");
            return;
        }
        if (content.length() == 15 && !LocationUtils.isIdCard(content)) {
            ToastUtils2.show("请输入正确的身份证号码");
            return;
        }
        // The result arrives in handleEvent() as message 10.
        presenter.requestEidMessage(Message.obtain(this, 10, content));
    }

    /**
     * 制卡机
     */
    private void openSetupIc(View v) {
        Intent intent = new Intent(this, SetupICActivity.class);
        // The IC setup screen is opened with card_maker false and the lock's MAC.
        intent.putExtra("card_maker", false);
        intent.putExtra("mac", deviceDetail.getMac());
        startActivity(intent);
    }

    /**
     * 开锁记录
     *
     * @param v v
     */
    private void openUnlockRecord(View v) {
        if (unlocking) {
            ToastUtils2.show("正在开锁中，请稍候……");
            return;
        }
        Intent intent = new Intent(this, UnlockRecordActivity.class);
        Device device = new Device();
        device.setMac(deviceDetail.getMac());
        device.setDeviceID(deviceDetail.getId());
        device.setTitle(deviceDetail.getTitle());
        intent.putExtra("device", device);
        // Request 3: the record screen may return "record_update_time", which onActivityResult()
        // stores into the detail.
        startActivityForResult(intent, 3);
    }

    /**
     * 门锁管理
     *
     * @param v v
     */
    private void openLockSettings(View v) {
        if (unlocking) {
            ToastUtils2.show("正在开锁中，请稍候……");
            return;
        }
        // The sync service is stopped and EventMessage 27 is posted before the settings screen
        // opens. The settings result then either finishes this page after an unbind or reloads the
        // detail.
        stopService(syncIntent);
        me.jessyan.art.integration.EventBusManager.getInstance().post(new EventMessage(27));
        Intent intent = new Intent(this, LockSettingsActivity.class);
        intent.putExtra("device_type", 1);
        intent.putExtra("device_detail", deviceDetail);
        startActivityForResult(intent, 2);
    }

    /**
     * 联动产品
     *
     * @param v v
     */
    private void openLinkDevice(View v) {
        if (unlocking) {
            ToastUtils2.show("正在开锁中，请稍候……");
            return;
        }
        Intent intent = new Intent(this, LinkDeviceActivity.class);
        intent.putExtra("mac", deviceDetail.getMac());
        intent.putExtra("device_id", deviceDetail.getId());
        startActivity(intent);
    }

    /**
     * 住房服务
     *
     * @param v v
     */
    private void openRoomService(View v) {
        if (unlocking) {
            ToastUtils2.show("正在开锁中，请稍候……");
            return;
        }
        Intent intent = new Intent(this, RoomServiceActivity.class);
        // The tenant id is passed only when a tenant record is present.
        if (deviceDetail.getTenant() != null) {
            // The other extras come from deviceDetail; merchant_id comes from lease_business_id. A
            // result code of 4 for request 8 closes this page.
            intent.putExtra("user_id", deviceDetail.getTenant().getId());
        }
        intent.putExtra("mac", deviceDetail.getMac());
        intent.putExtra("device_id", deviceDetail.getId());
        intent.putExtra("merchant_id", deviceDetail.getLease_business_id());
        intent.putExtra("id_card_status", deviceDetail.getDevice_model().getId_card() == 1 && deviceDetail.getModel_status().getIsIdCardEnable() == 1);
        startActivityForResult(intent, 8);
    }

    /**
     * 点击房间信息
     *
     * @param v v
     */
    private void openRoomMessage(View v) {
        if (unlocking) {
            ToastUtils2.show("正在开锁中，请稍候……");
            return;
        }
        Intent intent = new Intent(this, RoomMessageActivity.class);
        intent.putExtra("mac", deviceDetail.getMac());
        intent.putExtra("device_id", deviceDetail.getId());
        intent.putExtra("device_name", deviceDetail.getTitle());
        intent.putExtra("user_role", getUserRole());
        if (deviceDetail.getTenant() != null) {
            intent.putExtra("check_in_date", deviceDetail.getTenant().getStart_at());
            intent.putExtra("check_out_date", deviceDetail.getTenant().getEnd_at());
        }
        startActivity(intent);
    }

    /**
     * 租客管理
     *
     * @param v v
     */
    private void openRentManage(View v) {
        if (unlocking) {
            ToastUtils2.show("正在开锁中，请稍候……");
            return;
        }
        Intent intent = new Intent(this, RentManageActivity.class);
        // The user id is read from device_user, which is not checked for null here.
        intent.putExtra("user_id", deviceDetail.getDevice_user().getId());
        intent.putExtra("device_id", deviceDetail.getId());
        // merchant_id here comes from this activity's launching intent, default 0, not from the
        // device detail.
        intent.putExtra("merchant_id", getIntent().getLongExtra("merchant_id", 0));
        intent.putExtra("mac", deviceDetail.getMac());
        startActivity(intent);
    }

    /**
     * 访客管理
     *
     * @param v v
     */
    private void openVisitor(View v) {
        if (unlocking) {
            ToastUtils2.show("正在开锁中，请稍候……");
            return;
        }
        Intent intent = new Intent(this, VisitorActivity.class);
        intent.putExtra("device_id", deviceDetail.getId());
        startActivity(intent);
    }

    /**
     * 紧急联系
     *
     * @param v v
     */
    private void openEmergency(View v) {
        if (unlocking) {
            ToastUtils2.show("正在开锁中，请稍候……");
            return;
        }
        Intent intent = new Intent(this, EmergencyServiceActivity.class);
        intent.putExtra("device_id", deviceDetail.getId());
        startActivity(intent);
    }

    /**
     * 临时密码
     *
     * @param v v
     */
    private void openTempPwd(View v) {
        if (unlocking) {
            ToastUtils2.show("正在开锁中，请稍候……");
            return;
        }
        Intent intent = new Intent(this, TempPwdActivity.class);
        intent.putExtra("device_id", deviceDetail.getId());
        intent.putExtra("device_mac", deviceDetail.getMac());
        // nb_feature tells the temporary-password screen whether the lock has the NB module.
        intent.putExtra("nb_feature", deviceDetail.getDevice_model().getNb() == 1);
        startActivity(intent);
    }

    /**
     * 一键守护
     *
     * @param v v
     */
    private void openUnlockRemind(View v) {
        if (unlocking) {
            ToastUtils2.show("正在开锁中，请稍候……");
            return;
        }
        Intent intent = new Intent(this, UnlockRemindActivity.class);
        intent.putExtra("device_id", deviceDetail.getId());
        startActivity(intent);
    }

    /**
     * 展示新手指引
     */
    public final void showNewbieGuide() {
        // With no stored "key_feature_guide", the user is asked once. "需要" stores true and starts
        // the guides through onFeatureGuideConfirm(), while "不需要" stores false. Once the key
        // exists, later calls only continue the guides when it is true.
        if (!SPUtils.getInstance().contains("key_feature_guide")) {

            // Repeated detail loads call this method again. The live dialog check keeps a second
            // prompt from stacking while the first is open.
            if (guideDialog != null && guideDialog.isShowing()) {
                return;
            }
            // 展示点击弹窗
            TextView textView = new TextView(this);
            textView.setText("是否需要开启新手引导");
            textView.setTextSize(14);
            textView.setTextColor(Color.BLACK);
            textView.setIncludeFontPadding(false);
            textView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            textView.setLayoutParams(params);
            guideDialog = DialogUtils.createDialog(this, textView, true, false, "新手教程", "不需要", "需要", getResources().getColor(R.color.colorAccent, null), this::onFeatureGuideConfirm, p -> SPUtils.getInstance().put("key_feature_guide", false), true);
        } else {
            // 不是初始化的情况下只需要判断是否有点击了开启
            if (SPUtils.getInstance().getBoolean("key_feature_guide", false)) {
                showNextGuide();
            }
        }
    }

    /**
     * 按顺序展示下一个新手引导
     */
    public final void showNextGuide() {
        // Guides run in a fixed order: fingerprint, password, Bluetooth unlock, remote unlock,
        // account management. Each one is skipped when its feature is absent or its counter in the
        // "NewbieGuide" preferences is non-zero; the counter keys match the labels passed to
        // setLabel. Only the first pending guide is scheduled per call.
        if (otherList.contains("指纹")
                && getSharedPreferences("NewbieGuide", MODE_PRIVATE).getInt("fingerprint", 0) == 0) {
            showFingerprintGuideLater();

        } else if (otherList.contains("密码")
                && getSharedPreferences("NewbieGuide", MODE_PRIVATE).getInt("password", 0) == 0) {
            showPasswordGuideLater();

        } else if (getSharedPreferences("NewbieGuide", MODE_PRIVATE)
                .getInt("bluetooth", 0) == 0) {
            showUnlockGuideLater();

        } else if ((frequentList.contains("远程开锁") || otherList.contains("远程开锁"))
                && getSharedPreferences("NewbieGuide", MODE_PRIVATE)
                .getInt("remote_unlock", 0) == 0) {
            showRemoteGuideLater();
        } else {
            if (deviceDetail.getPermissions().getAccount_manage() == 1
                    && getSharedPreferences("NewbieGuide", MODE_PRIVATE)
                    .getInt("account", 0) == 0) {
                showAccountGuideLater();
            }
        }
    }

    public final void showPasswordGuideLater() {
        // All guides are deferred 200 ms through delayHandler, so a presenter message arriving first
        // cancels a pending guide.
        delayHandler.postDelayed(this::showPasswordGuide, 200);
    }

    private void showPasswordGuide() {
        // The anchor is the grid child at the same index as "密码" in otherList, which relies on
        // otherList, featureItems and the grid children sharing one order.
        int index = otherList.indexOf("密码");
        View anchor = mRvOther.getChildAt(index);
        com.app.hubert.guide.model.HighlightOptions builder = new com.app.hubert.guide.model.HighlightOptions.Builder()
                .setOnClickListener(this::openPasswordKey)
                .setRelativeGuide(new com.app.hubert.guide.model.RelativeGuide(R.layout.view_password_guide, Gravity.BOTTOM) {
                    @Override
                    public void offsetMargin(com.app.hubert.guide.model.RelativeGuide.MarginInfo params, ViewGroup anchorInParent, View anchor) {
                        // The tip layout is shifted horizontally to the highlight's left edge
                        // inside the guide's parent, so it sits under the highlighted item.
                        params.leftMargin = (int) highLight.getRectF(anchorInParent).left;
                    }
                }).build();

        com.app.hubert.guide.NewbieGuide.with(this)
                .alwaysShow(true)
                .setLabel("password")
                .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance()
                        .addHighLightWithOptions(anchor, com.app.hubert.guide.model.HighLight.Shape.CIRCLE, builder)
                        .setEverywhereCancelable(false)
                        .setLayoutRes(R.layout.view_guide)).build().show();
    }

    private void openPasswordKey(View v) {
        // Tapping the highlight opens the password keys screen with the same extras as the grid
        // entry, key_type 1.
        Intent intent = new Intent(this, KeyActivity.class);
        intent.putExtra("device_id", deviceDetail.getId());
        intent.putExtra("device_mac", deviceDetail.getMac());
        intent.putExtra("nb_feature", deviceDetail.getDevice_model().getNb() == 1);
        intent.putExtra("key_type", 1);
        startActivity(intent);
    }

    public final void showCameraPermissionDialog() {
        TextView textView = new TextView(this);
        textView.setTextSize(15);
        textView.setText("请给予相机权限");
        textView.setTextColor(Color.parseColor("#474747"));
        textView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        textView.setIncludeFontPadding(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        textView.setLayoutParams(params);
        // Shown after "never ask again" for the camera. Its button opens this app's system
        // settings page through openAppSettings().
        DialogUtils.showSingleButtonDialog(this, textView, "前往设置", getResources().getColor(R.color.colorAccent), this::openAppSettings);
    }

    public final void showAccountGuideLater() {
        // Deferred by 200 ms like the other guides, so a presenter message that arrives in between
        // cancels it.
        delayHandler.postDelayed(this::showAccountManageGuide, 200);
    }

    private void showFingerprintGuide() {
        // Located the same way as the password guide, using the index of "指纹" in otherList.
        int index = otherList.indexOf("指纹");
        View anchor = mRvOther.getChildAt(index);
        com.app.hubert.guide.model.HighlightOptions builder = new com.app.hubert.guide.model.HighlightOptions.Builder()
                .setOnClickListener(this::openFingerprintKey)
                .setRelativeGuide(new com.app.hubert.guide.model.RelativeGuide(R.layout.view_fingerprint_guide, Gravity.BOTTOM) {
                    @Override
                    public void offsetMargin(com.app.hubert.guide.model.RelativeGuide.MarginInfo params, ViewGroup anchorInParent, View anchor) {
                        params.leftMargin = (int) highLight.getRectF(anchorInParent).left; // 获取矩形
                    }
                }).build();

        com.app.hubert.guide.NewbieGuide.with(this)
                .setLabel("fingerprint")
                .alwaysShow(true)
                .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance()
                        .addHighLightWithOptions(anchor, com.app.hubert.guide.model.HighLight.Shape.CIRCLE, builder)
                        .setEverywhereCancelable(false)
                        .setLayoutRes(R.layout.view_guide)).build().show();
    }

    private void openFingerprintKey(View v) {
        Intent intent = new Intent(this, KeyActivity.class);
        intent.putExtra("device_id", deviceDetail.getId());
        intent.putExtra("device_mac", deviceDetail.getMac());
        intent.putExtra("nb_feature", deviceDetail.getDevice_model().getNb() == 1);
        // As in the grid entry, a missing finger_mode sends cloud_type 0.
        intent.putExtra("cloud_type", deviceDetail.getFinger_mode() == null ? 0 : deviceDetail.getFinger_mode().getCloud_type());
        intent.putExtra("key_type", 0);
        startActivity(intent);
    }

    public final void showFingerprintGuideLater() {
        delayHandler.postDelayed(this::showFingerprintGuide, 200);

    }

    private void onFeatureItemClick(View view, int viewType, Object data, int position) {
        // Grid taps are ignored during an unlock, like the frequent entries.
        if (unlocking) {
            ToastUtils2.show("正在开锁中，请稍候……");
            return;
        }
        // The item is taken by adapter position from featureItems, whose order was set in
        // updateDeviceViews().
        LockFeatureItem feature = featureItems.get(position);
        if (feature.getName().equals("远程开锁")) {
            if (deviceDetail.getModel_status().getIsNBEnable() == 1) {
                presenter.requestRemoteUnlock(Message.obtain(this, 5, deviceDetail.getId()));
            } else {
                showTipDialog("远程开锁功能已关闭，如需使用，请在【门锁管理】中开启");
            }
        } else if (feature.getName().equals("开锁记录")) {
            // The unlock record entry uses request 3 so that a returned update time is applied.
            // The IC entry launches whatever component updateDeviceViews() set on its link.
            startActivityForResult(feature.getLink(), 3);
        } else {
            startActivity(feature.getLink());
        }
    }

    /**
     * 远程开锁提示弹窗
     *
     * @param isAdmin
     */
    public final void showRemoteUnlockDialog(boolean isAdmin) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_remote_unlock, null);
        TextView textView = view.findViewById(R.id.tv_content);
        String content = "请双击门锁面板【#】键等待开锁";
        SpannableString spanString = new SpannableString(content);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#F79554"));
        // In "请双击门锁面板【#】键等待开锁", indexes 7 to 9 are "【#】", so the span from 7 to 10 (end exclusive)
        // colours just the bracketed key.
        spanString.setSpan(span, 7, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanString);
        view.findViewById(R.id.tv_ok).setOnClickListener(this::onRemoteUnlockConfirm);
        // The sheet cannot be cancelled by back or an outside tap. It closes only through
        // dismissRemoteDialog() (stop confirmed, timeout or broadcast), and each dismissal runs
        // onRemoteDialogDismiss().
        remoteUnlockDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(view)
                .setOnDismissListener(dialog -> onRemoteDialogDismiss(isAdmin, dialog))
                .create();
        remoteUnlockDialog.getWindow().setWindowAnimations(R.style.RemoteUnlockAnimation);
        // Background and attributes are set after show(), once the window exists. The sheet is
        // bottom-aligned and full width.
        remoteUnlockDialog.show();
        remoteUnlockDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = remoteUnlockDialog.getWindow().getAttributes();
        if (params != null) {
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            remoteUnlockDialog.getWindow().setAttributes(params);
        }
    }

    /**
     * 账号管理引导
     */
    private void showAccountManageGuide() {

        // 展开菜单并获取账号管理入口
        View anchor = showPopWindow().findViewById(R.id.tv_account_manage);
        // The menu is opened first, because the highlighted account item lives inside the popup
        // that showPopWindow() returns.
        com.app.hubert.guide.model.HighlightOptions builder = new com.app.hubert.guide.model.HighlightOptions.Builder()
                .setRelativeGuide(new com.app.hubert.guide.model.RelativeGuide(R.layout.view_account_manage_guide, Gravity.BOTTOM) {
                    @Override
                    public void offsetMargin(com.app.hubert.guide.model.RelativeGuide.MarginInfo params, ViewGroup anchorInParent, View anchor) {
                        params.gravity = 5;
                    }
                }).build();

        com.app.hubert.guide.NewbieGuide.with(this)
                .setLabel("account").alwaysShow(true)
                .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance()
                        .addHighLightWithOptions(anchor, com.app.hubert.guide.model.HighLight.Shape.ROUND_RECTANGLE, builder)
                        .setEverywhereCancelable(false)
                        .setLayoutRes(R.layout.view_guide))
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onRemoved(com.app.hubert.guide.core.Controller controller) {

                    }

                    @Override
                    public void onShowed(com.app.hubert.guide.core.Controller controller) {
                        // The highlight's click action is set once the guide is showing, because
                        // it needs the controller: it removes the guide, closes the menu and opens
                        // account management.
                        builder.onClickListener = view -> {
                            controller.remove();
                            mFlMask.setVisibility(View.GONE);
                            Intent intent = new Intent(UnlockActivity.this, LockAdminActivity.class);
                            intent.putExtra("device_detail", deviceDetail);
                            startActivity(intent);
                        };
                    }
                }).build().show();
    }

    private void onFeatureGuideConfirm(View v) {
        // Storing true makes later calls to showNewbieGuide() continue the guide chain instead of
        // asking again.
        SPUtils.getInstance().put("key_feature_guide", true);
        showNextGuide();
    }

    private void showUnlockGuide() {

        // Highlights the unlock button. Its removal hands over to the remote-unlock guide, or to
        // the account guide when remote unlock is absent or its guide was already shown.
        com.app.hubert.guide.model.HighlightOptions builder = new com.app.hubert.guide.model.HighlightOptions.Builder()
                .setRelativeGuide(new com.app.hubert.guide.model.RelativeGuide(R.layout.view_unlock_guide, Gravity.BOTTOM) {
                    @Override
                    public void offsetMargin(com.app.hubert.guide.model.RelativeGuide.MarginInfo params, ViewGroup anchorInParent, View anchor) {
                        params.gravity = 1;
                        params.rightMargin = SizeUtils.dp2px(8);
                    }
                }).build();

        com.app.hubert.guide.NewbieGuide.with(this)
                .setLabel("bluetooth").alwaysShow(true)
                .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance()
                        .addHighLightWithOptions(mIvUnlock, com.app.hubert.guide.model.HighLight.Shape.CIRCLE, builder)
                        .setEverywhereCancelable(false)
                        .setLayoutRes(R.layout.view_guide))
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onRemoved(com.app.hubert.guide.core.Controller controller) {

                        // The same remote-then-account conditions as the tail of showNextGuide();
                        // each next guide is again deferred by 200 ms.
                        if ((frequentList.contains("远程开锁") || otherList.contains("远程开锁"))
                                && getSharedPreferences("NewbieGuide", MODE_PRIVATE)
                                .getInt("remote_unlock", 0) == 0) {
                            showRemoteGuideLater();
                        } else {
                            if (deviceDetail.getPermissions().getAccount_manage() == 1 && getSharedPreferences("NewbieGuide", MODE_PRIVATE)
                                    .getInt("account", 0) == 0) {
                                showAccountGuideLater();
                            }
                        }
                    }

                    @Override
                    public void onShowed(com.app.hubert.guide.core.Controller controller) {
                        // Tapping the highlighted button starts a real Bluetooth unlock as a
                        // non-visitor, then removes the guide, which triggers onRemoved above.
                        builder.onClickListener = view -> {
                            unlock(false, false);
                            controller.remove();
                        };
                    }
                }).build().show();
    }

    private void showRemoteUnlockGuide() {
        View anchor;
        // The remote-unlock entry may be in the frequent row or in the grid overflow, so the
        // anchor is looked up by index in whichever list holds it.
        if (frequentList.contains("远程开锁")) {
            int index = frequentList.indexOf("远程开锁");
            anchor = mFlexFrequent.getFlexItemAt(index);
        } else {
            int index = otherList.indexOf("远程开锁");
            anchor = mRvOther.getChildAt(index);
        }

        com.app.hubert.guide.model.HighlightOptions builder = new com.app.hubert.guide.model.HighlightOptions.Builder()
                .setRelativeGuide(new com.app.hubert.guide.model.RelativeGuide(R.layout.view_remote_unlock_guide, Gravity.BOTTOM) {
                    @Override
                    public void offsetMargin(com.app.hubert.guide.model.RelativeGuide.MarginInfo params, ViewGroup anchorInParent, View view) {
                        // The tip is aligned with the anchor's left edge within its own parent.
                        params.leftMargin = anchor.getLeft();
                    }
                }).build();

        com.app.hubert.guide.NewbieGuide.with(this)
                .setLabel("remote_unlock").alwaysShow(true)
                .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance()
                        .addHighLightWithOptions(anchor, com.app.hubert.guide.model.HighLight.Shape.CIRCLE, builder)
                        .setEverywhereCancelable(false)
                        .setLayoutRes(R.layout.view_guide)).setOnGuideChangedListener(new OnGuideChangedListener() {
            @Override
            public void onRemoved(com.app.hubert.guide.core.Controller controller) {
            }

            @Override
            public void onShowed(com.app.hubert.guide.core.Controller controller) {
                builder.onClickListener = view -> {
                    // Request code 8 makes handleEvent() open the remote dialog with isAdmin true, so
                    // closing that dialog moves on to the account guide.
                    UnlockActivity.this.presenter.requestRemoteUnlock(Message.obtain(UnlockActivity.this, 8, deviceDetail.getId()));
                    controller.remove();
                };
            }
        }).build().show();
    }

    public final void showUnlockGuideLater() {
        // The shared 200 ms delay gives a presenter message the chance to cancel this guide before
        // it appears.
        delayHandler.postDelayed(this::showUnlockGuide, 200);
    }

    public final void showRemoteGuideLater() {
        delayHandler.postDelayed(this::showRemoteUnlockGuide, 200);
    }

    public final void showTipDialog(String message) {
        // A single-button tip dialog reused for the disabled-feature messages. It is sized after
        // show(), to 290 dp wide with 45 % background dim.
        TextView tipView = new TextView(this);
        tipView.setText(message);
        tipView.setTextSize(15);
        tipView.setTextColor(Color.BLACK);
        tipView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        tipView.setIncludeFontPadding(false);
        tipView.setGravity(Gravity.CENTER);
        AlertDialog dialog = new CustomDialog.Builder(this)
                .setShowCancel(false).setContentView(tipView)
                .setConfirmText("好的").setConfirmTextColor(getResources().getColor(R.color.colorAccent))
                .build();
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = SizeUtils.dp2px(290);
        params.dimAmount = .45f;
        dialog.getWindow().setAttributes(params);
    }

    private void openLockManage(View v) {
        Intent intent = new Intent(this, LockSettingsActivity.class);
        // Type 2 devices open the same settings screen with device_type 2 and request 2, so an
        // unbind result finishes this page too.
        intent.putExtra("device_type", 2);
        intent.putExtra("device_detail", deviceDetail);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onBackPressed() {
        // Only type 1 devices block back while an unlock is running; type 2 devices never start
        // one here.
        if (deviceType == 1) { // 开锁中禁止返回
            if (unlocking) {
                ToastUtils2.show("正在开锁中，请稍候……");
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result code of 4 from the housing-service screen (request 8) closes this page with
        // RESULT_OK, before the generic RESULT_OK handling.
        if (resultCode == 4 && requestCode == 8) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3: // 开锁记录
                    // Only a non-empty update time is written into the detail and reported upward
                    // as RESULT_OK.
                    if (data != null && !TextUtils.isEmpty(data.getStringExtra("record_update_time"))) {
                        deviceDetail.setOpen_log_updated_at(data.getStringExtra("record_update_time"));
                        setResult(RESULT_OK);
                    }
                    break;

                case 6:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 2: // 门锁管理页返回
                    // An unbound lock closes this page with RESULT_OK; any other settings change
                    // reloads the detail.
                    if (data != null && data.getBooleanExtra("unbind", false)) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        presenter.refreshDeviceDetail(Message.obtain(this, 6, deviceDetail.getId()));
                    }
                    break;
                case 9: // 入住完成后刷新
                    presenter.refreshDeviceDetail(Message.obtain(this, 6, deviceDetail.getId()));
                    break;
                case 0:
                    // Retry after the Bluetooth enable prompt. The flags come from the role rather
                    // than the original tap: visitors record, and use the ID-card key only when
                    // face verification is required.
                    if (com.clj.fastble.BleManager.getInstance().isBlueEnable()) {
                        unlock(getUserRole() == 1, getUserRole() == 1 && needVerifyFace());
                    }
                    break;
                case 10: // 人脸验证返回
                    // Face capture finished. The user id comes from the sticky event handled in
                    // onEvent(). Upload success returns message 9, which starts the ID-card-key
                    // unlock.
                    if (pendingUserId == null) {
                        ToastUtils2.show("获取用户人脸失败");
                        break;
                    }
                    presenter.uploadFaceForVerify(Message.obtain(this, 9, pendingUserId));
                    break;
                case 11:
                    // The scanner's text goes to handleQrResult(), which validates it itself.
                    handleQrResult(data.getStringExtra("result"));
                    break;
                case 4:
                    setResult(RESULT_OK);
                    presenter.refreshDeviceDetail(Message.obtain(this, 6, deviceDetail.getId()));
                    break;
                case 13:
                    // Requests 12 and 13 re-target the returned intent, with all of its extras, to
                    // the EID details screen.
                    data.setComponent(new ComponentName(this, EIDMessageActivity.class));
                    startActivity(data);
                    break;
                case 12:
                    data.setComponent(new ComponentName(this, EIDMessageActivity.class));
                    startActivity(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED && (requestCode == 5 || requestCode == 9)) {
            finish();
        }
    }

    /**
     * 处理二维码结果
     *
     * @param result 结果
     */
    public final void handleQrResult(String result) {
        if (TextUtils.isEmpty(result)) {
            ToastUtils2.show("无效二维码");
        } else {
            // This branching matches message 10 in handleEvent(): a non-zero id_card_id opens EID details,
            // otherwise the ID upload screen opens.
            if (isJsonValid(result)) {
                EIDMessageResponse.DataBean data = GsonUtils.fromJson(result, EIDMessageResponse.DataBean.class);
                if (data.getId_card_id() != 0) {
                    Intent intent = new Intent(this, EIDMessageActivity.class);
                    intent.putExtra("me", false);
                    intent.putExtra("mode", 1);
                    intent.putExtra("id_card_id", data.getId_card_id());
                    intent.putExtra("device_mac", deviceDetail.getMac());
                    intent.putExtra("user_id", data.getId());
                    intent.putExtra("device_id", deviceId);
                    intent.putExtra("scene", 2);
                    checkCameraPermissionThen(intent, this, 12);
                } else {
                    Intent intent = new Intent(this, PostIDActivity.class);
                    intent.putExtra("user_id", data.getId());
                    intent.putExtra("upload_id", data.getId_card_upload_id());
                    intent.putExtra("scene", 2);
                    intent.putExtra("device_mac", deviceDetail.getMac());
                    startActivityForResult(intent, 13);
                }
            } else {
                ToastUtils2.show("无效二维码");
            }
        }
    }

    /**
     * 判断json字符串
     *
     * @param jsonInString jsonInString
     * @return result
     */
    public final boolean isJsonValid(String jsonInString) {
        try {
            // Success means the string parses as a JSON object, so a JSON array or plain text both
            // return false.
            new JSONObject(jsonInString);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /**
     * 访客开锁前是否需要人脸验证
     */
    public final boolean needVerifyFace() {
        // Non-visitors never need face verification.
        if (deviceDetail.getVisitor() == null) {
            return false;
        }
        // && binds tighter than ||, so this means id-card verification is required and either face
        // verification is required or no face unlock has been completed yet. For example (1, 0, 1)
        // gives false and (1, 0, 0) gives true.
        return deviceDetail.getVisitor().getIs_need_verify_id_card() == 1
                && deviceDetail.getVisitor().getIs_unlock_need_verify_face() == 0
                && deviceDetail.getVisitor().getIs_complete_face_unlock() == 0
                || deviceDetail.getVisitor().getIs_need_verify_id_card() == 1
                && deviceDetail.getVisitor().getIs_unlock_need_verify_face() == 1;
    }

    /**
     * 申请相机权限后启动人脸验证
     */
    public final void requestFaceUnlock() {
        // Asks for the camera permission. "Never ask again" leads to the settings dialog and a
        // plain denial to a toast. On success the face SDK is configured and initialised, and its
        // success callback opens the face capture for request 10.
        me.jessyan.art.utils.PermissionUtil.requestPermission(new me.jessyan.art.utils.PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> deniedList) {

                showCameraPermissionDialog();
            }

            @Override
            public void onRequestPermissionFailure(List<String> refusedList) {
                ToastUtils2.show("请给予相机权限");
            }

            @Override
            public void onRequestPermissionSuccess() {
                // The shared SDK config is changed before initialize(), so these settings apply to
                // the capture screen opened on success.
                com.baidu.idl.face.platform.FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
                config.setBrightnessValue(40.0f);
                config.setBrightnessMaxValue(220.0f);
                config.setLivenessRandom(true);
                config.setSound(false);
                config.setSecType(1);
                FaceSDKManager.getInstance().setFaceConfig(config);
                FaceSDKManager.getInstance().initialize(UnlockActivity.this, "YOUR_FACE_LICENSE_ID",
                        "idl-license.face-android", new com.baidu.idl.face.platform.listener.IInitCallback() {
                            @Override
                            public void initFailure(int error, String msg) {
                                ToastUtils2.show("人脸识别组件启动失败,请重试");
                            }

                            @Override
                            public void initSuccess() {
                                Intent intent = new Intent(UnlockActivity.this, VisitorAuthFaceActivity.class);
                                startActivityForResult(intent, 10);
                            }
                        });
            }
        }, new RxPermissions(this), me.jessyan.art.utils.ArtUtils.obtainAppComponentFromContext(this).rxErrorHandler(), Manifest.permission.CAMERA);
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    /**
     * 接收人脸验证事件，记录用户标识
     *
     * @param event event
     */
    @Override
    @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // The subscription is sticky, so an event posted before this page registered is still
        // delivered. Only what 40 is used, and its tag becomes the user id for the request-10
        // upload.
        if (event.getWhat() == 40) {
            pendingUserId = event.getTag();
        }
    }
}
