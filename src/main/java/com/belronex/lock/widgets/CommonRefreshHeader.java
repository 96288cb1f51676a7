/*
 * A pull-to-refresh header for SmartRefreshLayout. It shows a spinning progress icon, an arrow and
 * a status label in one centred row, and changes them as the layout reports its progress.
 * onStateChanged swaps the label text and turns or hides the arrow. onStartAnimator starts the
 * spin on the progress icon. onFinish stops the spin, shows the result text and returns how long
 * to wait before the header springs back. All three constructors call initView, so every instance
 * builds the same children.
 */
package com.belronex.lock.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import com.belronex.lock.R;

/**
 * 一个简单的下拉头部
 */
@SuppressLint("RestrictedApi")
public class CommonRefreshHeader extends LinearLayout implements RefreshHeader {
    private TextView mHeaderText;
    private ImageView mArrowView;
    private ImageView mProgressView;

    /**
     * Rotation loaded from R.anim.rotate_anim. It gets a linear interpolator so the spin keeps a
     * constant speed instead of easing at each cycle; it is started in onStartAnimator and
     * cancelled in onFinish.
     */
    private Animation mAnimation;

    //<editor-fold desc="RefreshHeader">
    public CommonRefreshHeader(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        this.setGravity(Gravity.CENTER);

        mAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        LinearInterpolator interpolator = new LinearInterpolator();
        mAnimation.setInterpolator(interpolator);

        mHeaderText = new TextView(context);
        mHeaderText.setTextSize(12);
        mHeaderText.setTextColor(context.getResources().getColor(R.color.colorAccent));

        mArrowView = new ImageView(context);
        mProgressView = new ImageView(context);
        mProgressView.setImageResource(R.drawable.ic_loading);
        mArrowView.setImageResource(R.drawable.ic_refresh_arrow);

        // Child order fixes the row: progress icon, arrow, a blank 20dp spacer View, then the
        // label. The icon and the arrow take separate slots, and onStateChanged hides one of them
        // depending on the state.
        addView(mProgressView, DensityUtil.dp2px(20), DensityUtil.dp2px(20));
        addView(mArrowView, DensityUtil.dp2px(20), DensityUtil.dp2px(20));
        addView(new View(context), DensityUtil.dp2px(20), DensityUtil.dp2px(20));
        addView(mHeaderText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The header keeps at least 60dp of height even though its children are only 20dp tall.
        setMinimumHeight(DensityUtil.dp2px(60));
    }

    public CommonRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    @Override
    @NonNull
    public View getView() {
        return this;//真实的视图就是自己，不能返回null
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;//指定为平移，不能null
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {//获取主题颜色的方法，但一般不用管它
    }
    //</editor-fold>

    //<editor-fold desc="RefreshHeader">
    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Only None, PullDownToRefresh, ReleaseToRefresh and Refreshing are handled. Any other
        // state leaves the text and views as they were, so the result text set in onFinish stays
        // visible while the header springs back.
        switch (newState) {
            case None:
            case PullDownToRefresh://还没加载几多多少
                mHeaderText.setText("继续下拉将会刷新");
                mArrowView.setVisibility(View.VISIBLE);//显示下拉箭头
                mProgressView.setVisibility(View.GONE);//隐藏动画
                // animate().rotation sets an absolute angle, so going back to 0 undoes the
                // 180-degree flip from ReleaseToRefresh when the user drags back up.
                mArrowView.animate().rotation(0);//正向旋转
                break;
            // Visibility is left as it is here, so the arrow stays as the pull state before it
            // left it.
            case ReleaseToRefresh://加载到一定多少
                mHeaderText.setText("释放立即刷新");
                mArrowView.animate().rotation(180);//反向旋转
                break;
            case Refreshing:
                mHeaderText.setText("正在努力刷新数据，请稍候");
                mProgressView.setVisibility(View.VISIBLE);//进入加载状态时
                mArrowView.setVisibility(View.GONE);//隐藏箭头控件
                break;
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
        // Starts the rotation on the progress icon, which the Refreshing case made visible.
        mProgressView.startAnimation(mAnimation);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Stops the spin started in onStartAnimator before hiding the icon.
        mProgressView.getAnimation().cancel();
        mProgressView.setVisibility(View.GONE);
        if (success) {
            mHeaderText.setText("刷新完成");
        } else {
            mHeaderText.setText("刷新失败");
        }
        // The returned value is the delay in milliseconds that the layout waits before springing
        // back, which keeps the result text on screen for that time.
        return 500;//延迟500毫秒之后再弹回
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
    }

    @Override

    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;//true将会让本控件处理水平拖动事件
    }


    @Override
    public void onPulling(float percent, int offset, int headerHeight, int extendHeight) {
        //弹性拖动会进入这个方法
    }

    @Override
    public void onReleasing(float percent, int offset, int headerHeight, int extendHeight) {
        //释放弹回
    }
    //</editor-fold>
}
