/*
 * Shows a room's details for a device. initData reads the role, the stay dates and the device id
 * from the launching intent and asks the presenter for room data. handleEvent then fills one of
 * two ViewStub layouts, chosen by role. Both layouts show a picture banner, the merchant name, the
 * room name, the head count and the addresses. The normal layout adds a modify link, and the
 * renter layout adds check-in and check-out dates, a map chooser and a call dialog. The modify
 * page reports back through onActivityResult, which requests the data again, so the normal layout
 * has to cope with being filled a second time.
 */
package com.belronex.lock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;
import app.common.DateUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.RoomMessageResponse;
import com.belronex.lock.presenter.LockPresenter;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import com.bumptech.glide.Glide;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;
import me.jessyan.autosize.internal.CustomAdapt;

/**
 * 房间信息页
 *
 */

public class RoomMessageActivity extends BaseMvpActivity<LockPresenter>
    implements IView, CustomAdapt {

  /**
   * Bound through RoomMessageActivity_ViewBinding and inflated by showNormalLayout; a ViewStub can
   * be inflated only once.
   */
  @BindView(R.id.view_stub_normal)
  public ViewStub mLayoutNormal;
  @BindView(R.id.view_stub_renter)
  public ViewStub mLayoutRenter;

  /**
   * These four views are set only by the first successful run of showNormalLayout. Later runs
   * reuse them to refresh the banner, count and room name.
   */
  public Banner banner;
  public TextView countView;
  public TextView roomNameView;
  public TextView modifyView;
  /**
   * Comes from the "device_id" extra and is 0 when absent. It is sent with every data request and
   * handed to the modify page.
   */
  public long deviceId;
  /**
   * 用户角色
   */
  public int userRole;
  /**
   * Read from the intent only for roles 2 and 3, so it stays null for other roles. The renter
   * layout shows only its month and day.
   */
  public String checkInDate;
  public String checkOutDate;

  @Nullable
  @Override
  public LockPresenter createPresenter() {
    // The presenter receives the app component taken from this activity's context.
    return new LockPresenter(ArtUtils.obtainAppComponentFromContext(this));
  }

  /**
   * Presenter text is ignored here; user-facing results arrive as toasts in handleEvent.
   */
  @Override
  public void showMessage(@NonNull String message) {

  }

  /**
   * 呼叫商家
   *
   * @param phone          电话
   */
  private void callPhone(String phone, View clickedView) {
    // ACTION_DIAL only fills the dialer with the number, so the user still confirms the call and
    // no call permission is needed.
    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  /**
   * 设置轮播图
   */
  public final void setupBanner(Banner banner, List<String> pictures) {
    // A null or empty list falls back to a one-item banner holding the default room drawable, so
    // the banner never ends up empty.
    if (pictures == null || pictures.isEmpty()) {
      List<Integer> data = new ArrayList<>();
      data.add(R.drawable.bg_default_room_logo);
      banner.setAdapter(new BannerImageAdapter<Integer>(data) {
        @Override
        public void onBindView(BannerImageHolder holder, Integer data, int position, int size) {
          //图片加载自己实现
          holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
          // The default drawable is stretched with FIT_XY to fill the slide whatever its aspect
          // ratio.
          Glide.with(holder.imageView)
              .load(data)
              .into(holder.imageView);
        }
      }).setIndicator(new CircleIndicator(this)).addBannerLifecycleObserver(this);
    } else {
      // Remote pictures skip both the memory cache and the disk cache. Each bind reloads from the
      // URL, so pictures changed on the modify page show up after a refresh.
      banner.setAdapter(new BannerImageAdapter<String>(pictures) {
        @Override
        public void onBindView(BannerImageHolder holder, String data, int position, int size) {
          //图片加载自己实现
          Glide.with(holder.imageView)
              .load(data)
              .skipMemoryCache(true)
              .diskCacheStrategy(DiskCacheStrategy.NONE)
              .into(holder.imageView);
        }
      }).setIndicator(new CircleIndicator(this)).addBannerLifecycleObserver(this);
    }
  }

  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    // The role defaults to 0 when the extra is missing. Any role other than 2 or 3 gets the normal
    // layout in handleEvent.
    userRole = getIntent().getIntExtra("user_role", 0);
    if (userRole == 2 || userRole == 3) {
      checkInDate = getIntent().getStringExtra("check_in_date");
      checkOutDate = getIntent().getStringExtra("check_out_date");
    }
    deviceId = getIntent().getLongExtra("device_id", 0L);
    // The message carries what 0 with the device id as obj. The reply comes back through
    // handleEvent using the codes listed there.
    presenter.roomMessage(Message.obtain(this, 0, deviceId));
  }

  /**
   * 底商呼叫
   */
  private void callMerchant(RoomMessageResponse.DataBean roomMessage, View view) {
    // A null or empty phone shows a toast instead of the confirm dialog.
    String phone = roomMessage.getLease_business().getPhone();
    if (!TextUtils.isEmpty(phone)) {
      showPhoneDialog(phone);
    } else {
      ToastUtils2.show("无法获取商家电话");
    }
  }

  /**
   * 地图导航
   */
  private void navigateToMerchant(RoomMessageResponse.DataBean roomMessage, View view) {
    // The merchant coordinates go unchanged to the map chooser, which builds each app's route URI
    // from them.
    showMapChooser(roomMessage.getLease_business().getLatitude(), roomMessage.getLease_business().getLongitude());
  }

  /**
   * 展示普通模式页面
   */
  public final void showNormalLayout(RoomMessageResponse.DataBean roomMessage) {
    // On a second call, inflate throws because the stub has already been replaced. The catch then
    // skips the view setup, and the lines after the try refresh the count, banner and room name
    // through the fields saved on the first call.
    try {
      View root = mLayoutNormal.inflate();
      FrameLayout toolbar = root.findViewById(R.id.toolbar);
      // The toolbar is made transparent and padded by the status bar height, so its back button
      // sits below the status bar while the banner shows through.
      toolbar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
      ImageView back = toolbar.findViewById(R.id.iv_back);
      back.setImageResource(R.drawable.ic_back_circle);
      back.setOnClickListener(this::onNormalLayoutBack);
      toolbar.setBackgroundColor(0);
      TextView noPicHintView;
      banner = root.findViewById(R.id.banner);
      TextView merchant = root.findViewById(R.id.tv_merchant);
      TextView phoneNumber = root.findViewById(R.id.tv_phone);
      countView = root.findViewById(R.id.tv_count);
      TextView address = root.findViewById(R.id.tv_address);
      TextView tvBackupAddress = root.findViewById(R.id.tv_backup_address);
      noPicHintView = root.findViewById(R.id.tv_no_pic_hint);
      // The hint depends only on merchant pictures, so it shows even when room pictures fill the
      // banner.
      if (roomMessage.getLease_business().getPictures() == null || roomMessage.getLease_business().getPictures().isEmpty()) {
        noPicHintView.setVisibility(View.VISIBLE);
      } else {
        noPicHintView.setVisibility(View.GONE);
      }
      roomNameView = root.findViewById(R.id.tv_room);
      modifyView = root.findViewById(R.id.tv_modify);
      merchant.setText(roomMessage.getLease_business().getName());
      address.setText(roomMessage.getLease_business().getAddress());
      ImageView ivBack = root.findViewById(R.id.iv_back);
      ivBack.setOnClickListener(this::onNormalBackButton);
      if (!TextUtils.isEmpty(roomMessage.getLease_business().getBackup_address())) {
        tvBackupAddress.setText(roomMessage.getLease_business().getBackup_address());
      } else {
        tvBackupAddress.setVisibility(View.GONE);
      }
      tvBackupAddress.setText("备注地址：" + roomMessage.getLease_business().getBackup_address());
      String number = roomMessage.getLease_business().getPhone();
      if (TextUtils.isEmpty(number)) {
        phoneNumber.setVisibility(View.GONE);
        findViewById(R.id.tv_phone_title).setVisibility(View.GONE);
      } else {
        // The country prefix and separators are stripped before formatting: "+86 138-0000-0000"
        // becomes "13800000000". Numbers without a 86 or +86 prefix keep their dashes and spaces.
        if (number.startsWith("+86")) {
          number = number.substring(3);
          number = number.replaceAll("-", "");
          number = number.replaceAll(" ", "");
        } else if (number.startsWith("86")) {
          number = number.substring(2);
          number = number.replaceAll("-", "");
          number = number.replaceAll(" ", "");
        }
      }
      phoneNumber.setText(DateUtils.formatPhone(number, "-"));
    } catch (Exception e) {
      mLayoutNormal.setVisibility(View.VISIBLE);
    }
    // This code runs on every call, including a repeat call whose inflate failed, and relies on
    // the views from the first inflation.
    countView.setText(String.valueOf(roomMessage.getCount()));
    // Merchant pictures come first and room pictures after them. With two merchant and one room
    // picture, the banner shows three slides in that order.
    List<String> pictures = new ArrayList<>();
    List<String> businessPictures = roomMessage.getLease_business().getPictures();
    if (businessPictures != null && !businessPictures.isEmpty()) {
      pictures.addAll(businessPictures);
    }
    List<String> roomPictures = roomMessage.getPictures();
    if (roomPictures != null && !roomPictures.isEmpty()) {
      pictures.addAll(roomPictures);
    }
    setupBanner(banner, pictures);
    roomNameView.setText(roomMessage.getName());
    modifyView.setOnClickListener(v -> openModifyRoomPage(roomMessage, v));
  }

  /**
   * 普通模式工具栏返回键
   */
  private void onNormalLayoutBack(View clickedView) {
    onBackPressed();
  }

  /**
   * 普通模式返回键
   */
  private void onNormalBackButton(View clickedView) {
    onBackPressed();
  }

  /**
   * 展示租客模式
   */
  public final void showRenterLayout(RoomMessageResponse.DataBean roomMessage) {
    // Unlike the normal layout, nothing here runs after a failed second inflate, so a repeat call
    // leaves the renter views unchanged.
    try {
      View root = mLayoutRenter.inflate();
      Banner banner = root.findViewById(R.id.banner);
      List<String> pictures = new ArrayList<>();
      List<String> businessPictures = roomMessage.getLease_business().getPictures();
      if (businessPictures != null && !businessPictures.isEmpty()) {
        pictures.addAll(businessPictures);
      }
      List<String> roomPictures = roomMessage.getPictures();
      if (roomPictures != null && !roomPictures.isEmpty()) {
        pictures.addAll(roomPictures);
      }
      setupBanner(banner, pictures);
      FrameLayout toolbar = root.findViewById(R.id.toolbar);
      toolbar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
      ImageView back = toolbar.findViewById(R.id.iv_back);
      back.setImageResource(R.drawable.ic_back_circle);
      back.setOnClickListener(this::onRenterLayoutBack);
      toolbar.setBackgroundColor(0);
      TextView merchant = root.findViewById(R.id.tv_merchant);
      merchant.setText(roomMessage.getLease_business().getName());
      TextView room = root.findViewById(R.id.tv_room);
      room.setText(roomMessage.getName());
      TextView person = root.findViewById(R.id.tv_count);
      person.setText(String.valueOf(roomMessage.getCount()));
      TextView checkInMonthView = root.findViewById(R.id.tv_check_in_month);
      TextView checkInDayView = root.findViewById(R.id.tv_check_in_day);
      // The stored date must match "yyyy-MM-dd HH:mm:ss". Only the two-digit month and day are
      // shown, and an empty date leaves the views as laid out.
      if (!TextUtils.isEmpty(checkInDate)) {
        String month = DateUtils.convertFormat(checkInDate, "yyyy-MM-dd HH:mm:ss", "MM");
        String day = DateUtils.convertFormat(checkInDate, "yyyy-MM-dd HH:mm:ss", "dd");
        checkInMonthView.setText(month);
        checkInDayView.setText(day);
      }
      TextView checkOutMonthView = root.findViewById(R.id.tv_check_out_month);
      TextView checkOutDayView = root.findViewById(R.id.tv_check_out_day);
      if (!TextUtils.isEmpty(checkOutDate)) {
        String month = DateUtils.convertFormat(checkOutDate, "yyyy-MM-dd HH:mm:ss", "MM");
        String day = DateUtils.convertFormat(checkOutDate, "yyyy-MM-dd HH:mm:ss", "dd");
        checkOutMonthView.setText(month);
        checkOutDayView.setText(day);
      }
      TextView address = root.findViewById(R.id.tv_address);
      String addressText = roomMessage.getLease_business().getAddress();
      TextView mapAddress = root.findViewById(R.id.tv_map);
      // Without an address, the map link is hidden together with it, so navigation can't be
      // opened.
      if (TextUtils.isEmpty(addressText)) {
        mapAddress.setVisibility(View.GONE);
        address.setVisibility(View.GONE);
      } else {
        address.setText(addressText);
      }
      TextView backupAddress = root.findViewById(R.id.tv_backup_address);
      if (TextUtils.isEmpty(roomMessage.getLease_business().getBackup_address())) {
        backupAddress.setVisibility(View.GONE);
      } else {
        backupAddress.setText("备注地址：" + roomMessage.getLease_business().getBackup_address());
      }
      TextView phoneView = root.findViewById(R.id.tv_phone);
      // The click handlers capture this response, so they always use the data the layout was built
      // from.
      mapAddress.setOnClickListener(v -> navigateToMerchant(roomMessage, v));
      phoneView.setOnClickListener(v -> callMerchant(roomMessage, v));
    } catch (Exception e) {
      mLayoutRenter.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 租客返回键
   */
  private void onRenterLayoutBack(View clickedView) {
    onBackPressed();
  }

  @Override
  public void handleEvent(@NonNull Message message) {
    // 0 carries the room data. 1 means the device was removed by the merchant, and the page
    // closes. -1 carries the error text in message.obj.
    switch (message.what) {
      case 0: {
        // A null payload leaves the page unfilled.
        RoomMessageResponse.DataBean roomMessage = (RoomMessageResponse.DataBean) message.obj;
        if (roomMessage != null) {
          // Roles 2 and 3 get the renter layout, the same roles for which initData read the stay
          // dates.
          if (userRole != 2 && userRole != 3) {
            showNormalLayout(roomMessage);
          } else {
            showRenterLayout(roomMessage);
          }
        }
        break;
      }
      case 1:
        ToastUtils2.showWithIcon(R.drawable.ic_close, "该设备已被商家移出");
        // The page closes right after the toast, since the device no longer belongs to this room.
        finish();
        break;
      case -1:
        ToastUtils2.showWithIcon(R.drawable.ic_close, (String) message.obj);
        break;
    }
  }

  /**
   * 展示商家电话
   */
  public final void showPhoneDialog(String number) {
    // The dialog body is a centered full-width TextView. The label and the number are coloured
    // separately.
    TextView textView = new TextView(this);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
    textView.setLayoutParams(layoutParams);
    textView.setTextSize(15);
    textView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
    textView.setIncludeFontPadding(false);
    textView.setGravity(Gravity.CENTER);
    String source = "商家电话: " + number;
    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#474747"));
    ForegroundColorSpan orangeColorSpan = new ForegroundColorSpan(Color.parseColor("#F79554"));
    SpannableString numberString = new SpannableString(source);
    // The first span covers the four-character label plus its colon (indices 0 to 5). The second
    // covers the space and the number: for an 11-digit number, the source has 17 characters and
    // the orange span runs from 5 to 17.
    numberString.setSpan(foregroundColorSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    numberString.setSpan(orangeColorSpan, 5, source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    textView.setText(numberString);
    // Only the positive button acts; it passes the same number to callPhone, which opens the
    // dialer.
    DialogUtils.showConfirmDialog(this,
        textView,
        "取消",
        "拨打",
        getResources().getColor(R.color.colorAccent),
        view -> {
          callPhone(number, view);
        });
  }

  /**
   * 标准高度
   */
  @Override
  public float getSizeInDp() {
    // AutoSize scales layouts against a 667dp design size.
    return 667;
  }

  @Override
  public boolean isBaseOnWidth() {
    // Returning false makes that 667dp the screen height rather than the width.
    return false;
  }

  @Override
  public int getLayoutId(@Nullable Bundle savedInstanceState) {
    return R.layout.activity_room_message;
  }

  /**
   * The current room data and device id go to the modify page. Request code 0 brings its result to
   * onActivityResult.
   */
  private void openModifyRoomPage(RoomMessageResponse.DataBean roomMessage, View view) {
    Intent intent = new Intent(this, ModifyRoomMessageActivity.class);
    intent.putExtra("room_message", roomMessage);
    intent.putExtra("device_id", deviceId);
    startActivityForResult(intent, 0);
  }

  public final void showMapChooser(double latitude, double longitude) {
    // Each map app is detected by its package name. The result decides which rows of the chooser
    // stay visible.
    boolean aMapInstalled = isAppInstalled(this, "com.autonavi.minimap");
    boolean baiduMapInstalled = isAppInstalled(this, "com.baidu.BaiduMap");
    boolean qqMapInstalled = isAppInstalled(this, "com.tencent.map");

    // 如果没有安装任何地图应用就进行提示
    if (!aMapInstalled && !baiduMapInstalled && !qqMapInstalled) {
      ToastUtils2.show("未检测到地图应用");
    } else {
      // The layout is inflated with no parent because the dialog supplies the window it will live
      // in.
      View root = LayoutInflater.from(this).inflate(R.layout.layout_map_list, null);
      if (!aMapInstalled) {
        root.findViewById(R.id.tv_amap).setVisibility(View.GONE);
      }

      if (!baiduMapInstalled) {
        root.findViewById(R.id.tv_baidu_map).setVisibility(View.GONE);
      }

      if (!qqMapInstalled) {
        root.findViewById(R.id.tv_tencent_map).setVisibility(View.GONE);
      }
      AlertDialog dialog = new AlertDialog.Builder(this)
          .setView(root)
          .setCancelable(true)
          .create();
      // The window animation is set before the first show so it applies to the opening transition.
      dialog.getWindow().setWindowAnimations(R.style.RemoteUnlockAnimation);
      dialog.show();
      // The transparent background and bottom, full-width attributes turn the dialog into a sheet
      // along the screen's bottom edge.
      dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
      if (layoutParams != null) {
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
      }
      dialog.show();

      // Listeners are attached to all three rows; rows hidden above can't be tapped, so only
      // installed apps are reachable.
      root.findViewById(R.id.tv_amap).setOnClickListener(v -> {
        navigateByAmap(dialog, latitude, longitude, v);
      });

      root.findViewById(R.id.tv_baidu_map).setOnClickListener(v -> {
        navigateByBaiduMap(dialog, latitude, longitude, v);
      });

      root.findViewById(R.id.tv_tencent_map).setOnClickListener(v -> {
        navigateByQqMap(dialog, latitude, longitude, v);
      });

      root.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
        dialog.dismiss();
      });
    }
  }

  /**
   * 高德导航
   *
   * @param lat    纬度
   * @param lng    经度
   */
  private void navigateByAmap(AlertDialog dialog, double lat, double lng, View view) {
    // The chooser closes before the intent starts, so it isn't left open on return.
    dialog.dismiss();
    String amapUri = "amapuri://route/plan/?dlat=" + lat + "&dlon=" + lng
        + "&sname=我的位置&dname=终点&dev=1&t=0";
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(amapUri));
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    // Setting the package restricts the intent to that one app; the other two routes rely on their
    // URI scheme to find a handler.
    intent.setPackage("com.autonavi.minimap");
    startActivity(intent);
  }

  /**
   * 百度地图导航
   *
   * @param lat    纬度
   * @param lng    经度
   */
  private void navigateByBaiduMap(AlertDialog dialog, double lat, double lng, View view) {
    dialog.dismiss();
    // The destination is written as "lat,lng" with the bd09ll coordinate type and driving mode.
    String baiduUri = "baidumap://map/direction?origin=我的位置"
        + "&destination=name:终点|latlng:" + lat + "," + lng
        + "&coord_type=bd09ll&mode=driving"
        + "&src=andr.companyName.appName";
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(baiduUri));
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    startActivity(intent);
  }

  /**
   * 腾讯地图导航
   *
   * @param lat    纬度
   * @param lng    经度
   */
  private void navigateByQqMap(AlertDialog dialog, double lat, double lng, View view) {
    dialog.dismiss();
    String uri = "qqmap://map/routeplan?type=drive&fromcoord=CurrentLocation";
    // The destination is appended as "lat,lng" after a start point of the current location.
    uri += "&tocoord=" + lat + "," + lng;
    uri += "&referer=YOUR_TENCENT_MAP_KEY";
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    startActivity(intent);
  }

  /**
   * 判断是否安装了某个地图应用
   */
  public final boolean isAppInstalled(Context context, String packageName) {
    // The result stays null unless the package manager finds the package, so a missing app yields
    // false.
    PackageInfo packageInfo = null;

    try {
      packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return packageInfo != null;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any request code with RESULT_OK triggers a refetch. The reply refills the normal layout
    // through the fields kept from its first inflation.
    if (resultCode == Activity.RESULT_OK) {
      presenter.roomMessage(Message.obtain(this, 0, deviceId));
    }
  }
}
