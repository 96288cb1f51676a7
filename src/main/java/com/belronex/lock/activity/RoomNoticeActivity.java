/*
 * Shows a merchant's room notice. initData sends the "merchant_id" extra (0 when absent) to the
 * presenter, and handleEvent gets either the notice string under what 0 or a failure under what
 * -1. A non-empty notice goes to showNoticeContent, which shows either the image from a single img
 * tag or the plain text. An empty notice reveals the placeholder view instead.
 */
package com.belronex.lock.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;
import com.orhanobut.logger.Logger;

import com.belronex.lock.R;
import com.belronex.lock.presenter.MerchantPresenter;

import com.bumptech.glide.Glide;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

/**
 * 房间公告页
 *
 */

public class RoomNoticeActivity extends BaseMvpActivity<MerchantPresenter>
    implements IView {

  @BindView(R.id.tv)
  public TextView mTv;
  @BindView(R.id.iv)
  public ImageView mIv;
  @BindView(R.id.tv_nothing)
  public TextView mTvNothing;

  @Override
  public int getLayoutId(@Nullable Bundle savedInstanceState) {
    return R.layout.activity_room_notice;
  }

  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    long merchantId = getIntent().getLongExtra("merchant_id", 0L);
    presenter.fetchNotice(Message.obtain(this, 0, merchantId));
  }

  @Nullable
  @Override
  public MerchantPresenter createPresenter() {
    return new MerchantPresenter(ArtUtils.obtainAppComponentFromContext(this));
  }

  @Override
  public void showMessage(@NonNull String message) {

  }

  public final void showNoticeContent(String data) {
    mTvNothing.setVisibility(View.GONE);
    // 内容为图片标签时取出其中的图片地址
    if (data.startsWith("<img src=") && data.endsWith("/>")) {
      String[] split = data.split("'");
      if (split.length >= 2) {
        String url = split[split.length - 2];
        Logger.d("url ----> " + url);
        Glide.with(this)
            .load(url)
            .into(mIv);
        mIv.setVisibility(View.VISIBLE);
        mTv.setVisibility(View.GONE);
      }
    } else {
      // Anything that is not a single img tag, including HTML with other tags, is shown as raw
      // text.
      mTv.setText(data);
      mIv.setVisibility(View.GONE);
      mTv.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void handleEvent(@NonNull Message message) {
    switch (message.what) {
      case 0: {
        String data = (String) message.obj;
        if (!TextUtils.isEmpty(data)) {
          showNoticeContent(data);
        } else {
          // An empty or null notice shows only the placeholder, and the text and image views keep
          // their layout state.
          mTvNothing.setVisibility(View.VISIBLE);
        }
        break;
      }
      case -1:
        // A fixed failure text is shown; any error content in message.obj is not used.
        ToastUtils2.show("请求数据失败");
        break;
    }
  }
}
