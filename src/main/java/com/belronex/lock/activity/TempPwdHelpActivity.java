/*
 * Shows help for temporary passwords and adds a share icon to the toolbar menu slot that sends a
 * webpage link to a WeChat chat. A tap creates a WeChat API handle and checks that the app is
 * installed. Only then does it build and send the share request; otherwise it shows a toast. The
 * screen uses no presenter.
 */
package com.belronex.lock.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import me.jessyan.art.mvp.IPresenter;

import java.io.ByteArrayOutputStream;

public class TempPwdHelpActivity extends BaseMvpActivity {
    @BindView(R.id.iv_menu)
    public ImageView mIvMenu;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_temp_pwd_help;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The menu icon is revealed and given its click handler here, so the share action exists
        // only after initData runs.
        mIvMenu.setVisibility(View.VISIBLE);
        mIvMenu.setImageResource(R.drawable.ic_share);
        mIvMenu.setOnClickListener(this::onShareClick);
    }

    @Nullable
    @Override
    public IPresenter createPresenter() {
        return null;
    }

    private void onShareClick(View v) {
        // A new handle is created on every tap, and nothing is registered or cached between taps.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (iwxapi.isWXAppInstalled()) {
            shareWebpage(iwxapi);
        } else {
            ToastUtils2.show("您还未安装微信");
        }
    }

    public final void shareWebpage(IWXAPI iwxapi) {
        WXWebpageObject webpageObject = new WXWebpageObject("https://family-118.api.lockservice.example//h5/share/how_to_use.html");
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = "【智锁通】如何使用临时钥匙开锁";
        msg.description = "智锁通-智能改变生活";
        // The logo is decoded and PNG-encoded at full quality into a byte array for the thumbnail.
        // The bitmap is then recycled, because only the bytes are kept.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] bytes = stream.toByteArray();
        bmp.recycle();
        msg.thumbData = bytes;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction tag, so requests sent in
        // different milliseconds get distinct tags.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession sends the message to a chat conversation.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        iwxapi.sendReq(req);
    }
}
