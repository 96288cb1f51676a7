/*
 * Shows one merchant's details from a parcelable merchant extra: name, address, an optional backup
 * address, a phone number formatted by its prefix, and up to three pictures. No presenter is
 * created and nothing is fetched; if the extra is missing, every view keeps its layout state. The
 * name is kept in a field so that onResume can also put it into the title.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.DateUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.RoomMessageResponse;

import com.bumptech.glide.Glide;

public class MerchantMessageActivity extends BaseMvpActivity {

    @BindView(R.id.tv_title)
    public TextView mTvTitle;

    @BindView(R.id.tv_room_merchant_name)
    public TextView mTvMerchantName;

    @BindView(R.id.tv_merchant_phone)
    public TextView mTvMerchantPhone;

    @BindView(R.id.tv_merchant_address)
    public TextView mTvMerchantAddress;

    @BindView(R.id.tv_back_up)
    public TextView mTvMerchantBackup;

    @BindView(R.id.iv_pic_0)
    public ImageView mIvPic0;

    @BindView(R.id.iv_pic_1)
    public ImageView mIvPic1;

    @BindView(R.id.iv_pic_2)
    public ImageView mIvPic2;

    @BindView(R.id.toolbar)
    public FrameLayout mToolbar;

    /**
     * Set only while initData reads the merchant; it stays null when the extra is absent, which
     * leaves the title untouched.
     */
    public String merchantName;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mToolbar.setBackgroundColor(0xFFF2F6FD);
        Intent intent = getIntent();
        RoomMessageResponse.DataBean.LeaseBusinessBean merchantBean = intent.getParcelableExtra("merchant");
        if (merchantBean != null) {
            // An empty name or address sets empty text rather than hiding the view, unlike the
            // backup address below, which is hidden when empty.
            if (!TextUtils.isEmpty(merchantName = merchantBean.getName()))   // 设置商家名称
                mTvMerchantName.setText(merchantName);
            else
                mTvMerchantName.setText("");
            if (!TextUtils.isEmpty(merchantBean.getAddress()))             // 设置商家地址
                mTvMerchantAddress.setText(merchantBean.getAddress());
            else
                mTvMerchantAddress.setText("");
            if (!TextUtils.isEmpty(merchantBean.getBackup_address())) {     // 设置备用地址
                mTvMerchantBackup.setText(String.format("备用地址：%s", merchantBean.getBackup_address()));
            } else {
                mTvMerchantBackup.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(merchantBean.getPhone())) {         // 设置手机号码
                // Numbers of 10 characters or fewer are shown as stored. Longer ones are split by
                // prefix: a leading 1 goes to the mobile formatter, and 01 or 02 gets a dash after
                // three characters (01012345678 becomes 010-12345678). Any other leading 0 gets
                // the dash after four characters (07551234567 becomes 0755-1234567), and anything
                // else is shown raw.
                if (merchantBean.getPhone().length() > 10) {
                    if (merchantBean.getPhone().startsWith("1"))         // 手机号
                        mTvMerchantPhone.setText(DateUtils.formatPhone(merchantBean.getPhone(), "-"));
                    else if (merchantBean.getPhone().startsWith("01") || merchantBean.getPhone().startsWith("02")) { // 三位区号的固话
                        mTvMerchantPhone.setText(String.format("%s-%s", merchantBean.getPhone().substring(0, 3), merchantBean.getPhone().substring(3)));
                    }else if (merchantBean.getPhone().startsWith("0")){    // 四位区号的固话
                        mTvMerchantPhone.setText(String.format("%s-%s", merchantBean.getPhone().substring(0, 4), merchantBean.getPhone().substring(4)));
                    }else{
                        mTvMerchantPhone.setText(merchantBean.getPhone());
                    }
                } else {
                    mTvMerchantPhone.setText(merchantBean.getPhone());
                }
            } else {
                mTvMerchantPhone.setText("");
            }
            // 设置图片
            if (merchantBean.getPictures() != null && !merchantBean.getPictures().isEmpty()) {
                // Pictures are cast to String and loaded into up to three fixed slots; entries
                // past the third are ignored and unused slots keep their layout content.
                String imgUrl = (String) merchantBean.getPictures().get(0);
                // Caching is turned off on both disk and memory, so each opening of the screen
                // loads the image again.
                Glide.with(this).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(mIvPic0);
                if (merchantBean.getPictures().size() > 1) {
                    String imgUrl2 = (String) merchantBean.getPictures().get(1);
                    Glide.with(this).load(imgUrl2).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(mIvPic1);
                }
                if (merchantBean.getPictures().size() > 2) {
                    String imgUrl3 = (String) merchantBean.getPictures().get(2);
                    Glide.with(this).load(imgUrl3).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(mIvPic2);
                }
            }
        }
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_merchant_message;
    }

    @Nullable
    @Override
    public me.jessyan.art.mvp.IPresenter createPresenter() {
        // Returns null, since the screen makes no requests.
        return null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume; the title is left as it is when no name was read.
        if (!TextUtils.isEmpty(merchantName))
            mTvTitle.setText(merchantName);
    }
}
