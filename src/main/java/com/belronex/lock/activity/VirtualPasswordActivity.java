/*
 * Static help screen that shows one fixed explanatory paragraph, styled with spans, in mTvContent.
 * Opening it also records a "password_first_time" flag as false in the default SharedPreferences.
 * The text styling depends on hard-coded character offsets into the literal string.
 */
package com.belronex.lock.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;

import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;

import me.jessyan.art.mvp.IPresenter;

/**
 * 虚拟密码说明
 */
public class VirtualPasswordActivity extends BaseMvpActivity {
    @BindView(R.id.tv_content)
    public TextView mTvContent;
    @BindView(R.id.iv_back)
    public ImageView mIvBack;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_virtual_password;
    }

    @Nullable
    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The flag is written on every open of this screen, not only the first one.
        SPUtils.getInstance().put("password_first_time", false);
        mIvBack.setImageResource(R.drawable.ic_back_black_34);
        // The span offsets below (0, 41, 67, 73, 86, 100) are character indices into this exact
        // string. Editing the text means recounting every offset. An end past the string's length
        // makes setSpan throw.
        String text = "只需要不改变真实密码顺序，前后或中间插入多个数字都可以实现开锁。" +
                "比如正确密码如果是123456，输入时可以加入(8) (6) (7) 123456 (0) (2) (3)，注意括号内为加入的其他数字。";
        SpannableString spannableString = new SpannableString(text);
        int colorBlack = Color.BLACK;
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(colorBlack);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#000000"));
        ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // AbsoluteSizeSpan(int) takes pixels, so the sp sizes are converted first. 14sp is used
        // for the plain parts and 17sp for the emphasised middle part.
        AbsoluteSizeSpan smallSize = new AbsoluteSizeSpan(SizeUtils.sp2px(14));
        AbsoluteSizeSpan bigSize = new AbsoluteSizeSpan(SizeUtils.sp2px(17));
        spannableString.setSpan(colorSpan1, 0, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //文字颜色
        spannableString.setSpan(smallSize, 0, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 大小

        // Three separate span objects are attached to 41–86, because a single span instance cannot
        // be attached twice to the same text.
        spannableString.setSpan(boldSpan, 41, 86, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 加粗
        spannableString.setSpan(bigSize, 41, 86, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 大小
        spannableString.setSpan(colorSpan2, 41, 86, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //文字颜色
        // colorSpan3 is added after colorSpan2 and covers the sub-range 67–73. As the later
        // foreground span, it sets the accent color there over the black of 41–86.
        spannableString.setSpan(colorSpan3, 67, 73, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //文字颜色

        // New span objects are made for 86–100, because colorSpan1 and smallSize are already
        // attached to 0–41.
        spannableString.setSpan(new ForegroundColorSpan(colorBlack), 86, 100, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //文字颜色
        spannableString.setSpan(new AbsoluteSizeSpan(SizeUtils.sp2px(14)), 86, 100, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 大小
        mTvContent.setText(spannableString, TextView.BufferType.SPANNABLE);
    }
}
