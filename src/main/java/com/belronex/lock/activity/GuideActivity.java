/*
 * Runs a first-launch guide of four image pages and then hands off to SplashActivity. initData
 * reads the "guide" preference flag and picks a branch. If the flag is unset, it fills the pager,
 * switches between the indicator and the next button as pages change, and opens the privacy
 * dialog. If the flag is set, it forwards at once. The privacy dialog stores "agree_privacy" and
 * the current version name on agreement, and calls JCollectionAuth.setAuth with true. Declining
 * stores nothing and closes the activity.
 */
package com.belronex.lock.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import app.mvp.base.BaseMvpActivity;

import cn.jiguang.api.utils.JCollectionAuth;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.GuideData;
import com.belronex.lock.widgets.ClickSpan;
import com.belronex.lock.widgets.Indicator;
import com.belronex.lock.widgets.adapter.GuideAdapter;

import me.jessyan.art.mvp.IPresenter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseMvpActivity {

    /**
     * These public fields are assigned by GuideActivity_ViewBinding's constructor and set back to
     * null by its unbind.
     */
    @BindView(R.id.indicator)
    public Indicator mIndicator;
    @BindView(R.id.view_pager)
    public ViewPager2 mViewPager;
    @BindView(R.id.tv_next)
    public TextView mTvNext;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return (R.layout.activity_guide);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // getBoolean without a default yields false for a missing key, so a fresh install takes
        // the guide branch.
        if (!SPUtils.getInstance().getBoolean("guide")) {
            GuideData guideData1 = new GuideData(R.drawable.ic_guide_0, "智安锁", "智能改变生活");
            GuideData guideData2 = new GuideData(R.drawable.ic_guide_1, "绑定设备", "简单操作、轻松绑定");
            GuideData guideData3 = new GuideData(R.drawable.ic_guide_2, "开锁方式", "各种开锁方式自由设置", "指纹、密码、蓝牙、远程");
            GuideData guideData4 = new GuideData(R.drawable.ic_guide_3, "实时信息", "随时随地掌握各种信息");
            List<GuideData> list = new ArrayList<>();
            list.add(guideData1);
            list.add(guideData2);
            list.add(guideData3);
            list.add(guideData4);
            // The adapter gets exactly four pages, so valid positions are 0 to 3.
            mViewPager.setAdapter(new GuideAdapter(list));
            mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    mIndicator.onPageSelected(position);
                    // Position 3 is the last of the four pages. If pages are added or removed,
                    // this check must change, or the next button shows on the wrong page or never.
                    if (position == 3) {
                        mIndicator.setVisibility(View.GONE);
                        mTvNext.setVisibility(View.VISIBLE);
                    } else {
                        mIndicator.setVisibility(View.VISIBLE);
                        mTvNext.setVisibility(View.GONE);
                    }
                }
            });
            mTvNext.setOnClickListener(v -> finishGuide(v));
            // The dialog is opened only from the guide branch, so once the guide is finished this
            // activity never shows it again.
            showPrivacyDialog();
        } else {
            // With the guide already seen, it forwards and finishes right away so Back cannot
            // return to this empty screen.
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    private void finishGuide(View v) {
        // The flag is written before leaving so the next launch goes straight to the else branch
        // above.
        SPUtils.getInstance().put("guide", true);
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    public final void showPrivacyDialog() {
        // The dialog shows only if the stored version differs from the running one. Null (never
        // agreed) never equals the version name, so it shows. A stored "1.0" against a running
        // "1.1" shows it again after an upgrade.
        if (AppUtils.getAppVersionName().equals(SPUtils.getInstance().getString("previous_version", null))) {
            return;
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.view_privacy, null);
        TextView tv = (TextView) inflate.findViewById(R.id.tv);
        TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
        tv_title.setText("用户协议与隐私条款");
        TextView tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        tv_cancel.setText("不同意");
        TextView tv_confirm = (TextView) inflate.findViewById(R.id.tv_confirm);
        tv_confirm.setText("同意");
        tv_confirm.setTextColor(getResources().getColor(R.color.colorAccent));
        tv.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        tv.setIncludeFontPadding(false);
        tv.setTextSize(15);
        tv.setTextColor(0x80000000);
        tv.setPadding(SizeUtils.dp2px(16f), 0, SizeUtils.dp2px(16f), 0);

        SpannableString ss = new SpannableString("感谢您使用智安锁APP。为了更好地保障您的个人权益，请认真阅读《用户服务协议》、《隐私条款》的全部内容。\n第三方SDK涉及隐私如下：\n极光推送 SDK\nSDK 用途：为 APP 用户提供信息推送服务\n涉及行为包括:\n 后台启动及关联启动，为了保证推送消息的及时送达\n收集个人信息类型：\n设备参数及系统信息(设备类型、设备型号、系统版本、及相关硬件信息)：用于识别用户的设备类型、设备型号、系统版本等，确保消息准确下发；\n设备标识符（IMEI、IDFA、Android ID、GID、 MAC、OAID、VAID、AAID、IMSI、MEID、UAID、SN、ICCID、SIM信息）：用于识别唯一用户，保证推送的精准送达及推送信息的准确统计；\n网络信息(IP 地址、WiFi 信息、基站信息、DNS地址、DHCP地址、SSID、BSSID)与位置信息（经纬度）：用于优化SDK与极光服务器的网络连接请求，保证服务的稳定性和连续性，同时实现区域推送功能；\n应用列表信息(应用崩溃信息、通知开关状态、APP 应用列表及活跃状态、APP 应用页面信息、APP 功能事件相关信息)：当一个设备有多个 APP 的推送链路同时活跃时，我们采用合并链路技术，随机合并成一条链路，以达到为用户节省电省流量的目的。\n\n小米推送 SDK\n涉及的个人信息类型：设备标识符（如 Android ID、OAID、GAID）、设备信息\n使用目的：推送消息\n使用场景：在小米手机终端推送消息时使用\n\n华为 HMS SDK\n涉及的个人信息类型：应用基本信息、应用内设备标识符、设备的硬件信息、系统基本信息和系统设置信息\n使用目的：推送消息\n使用场景：在华为手机终端推送消息时使用\n\nOPPO 推送 SDK\n涉及的个人信息类型：设备标识符（如 IMEI、ICCID、IMSI、Android ID、GAID）、应用信息（如应用包名、版本号和运行状态）、网络信息（如 IP 或域名连接结果，当前网络类型）\n使用目的：推送消息\n使用场景：在 OPPO 手机终端推送消息时使用\n\nvivo 推送 SDK\n涉及的个人信息类型：设备信息\n使用目的：推送消息\n使用场景：在 vivo 手机终端推送消息时使用\n\n同意并接受全部条款后开始使用我们的产品和服务。若选择不同意，将无法使用我们的产品和服务，并退出应用。");
        // Character ranges of the two agreement titles in the text above
        ss.setSpan(new ClickSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(GuideActivity.this, WebActivity.class);
                intent.putExtra("title", "用户服务协议");
                intent.putExtra("url", "https://family-api-pre.vendor.example/h5/protocol/protocol.html");
                startActivity(intent);
            }
        }, 31, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both ranges index into the text of ss, so any edit to the wording before them shifts
        // which characters are clickable.
        ss.setSpan(new ClickSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(GuideActivity.this, WebActivity.class);
                intent.putExtra("title", "隐私条款");
                intent.putExtra("url", "https://family-api-pre.vendor.example/h5/protocol/privacy.html");
                startActivity(intent);
            }
        }, 40, 46, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The movement method lets the TextView route taps to the spans set above.
        tv.setText(ss);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // A non-cancelable dialog ignores Back and outside taps, so the user must press one of the
        // two buttons.
        AlertDialog dialog = new AlertDialog.Builder(this).setView(inflate).setCancelable(false).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The listeners capture the created dialog so each handler can dismiss it before acting.
        tv_cancel.setOnClickListener(v -> onPrivacyDeclined(dialog, v));
        tv_confirm.setOnClickListener(v -> onPrivacyAgreed(dialog, v));
        // The dialog window is given a 290dp width and a 0.45 dim over the screen behind it.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = SizeUtils.dp2px(290f);
        params.dimAmount = 0.45f;
        dialog.getWindow().setAttributes(params);
    }

    private void onPrivacyAgreed(AlertDialog dialog, View v) {
        dialog.dismiss();
        // Both values are stored only here. The version name is what the check at the top of
        // showPrivacyDialog compares against.
        SPUtils.getInstance().put("agree_privacy", true);
        SPUtils.getInstance().put("previous_version", AppUtils.getAppVersionName());
        JCollectionAuth.setAuth(this, true);
    }

    /**
     * Nothing is stored on decline, and "guide" is still unset, so the next launch shows the guide
     * and this dialog again.
     */
    private void onPrivacyDeclined(AlertDialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    @Nullable
    @Override
    public IPresenter createPresenter() {
        // The activity uses no presenter, so null is returned.
        return null;
    }

}
