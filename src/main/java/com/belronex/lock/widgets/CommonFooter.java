/*
 * A load-more footer for SmartRefreshLayout. initView builds a centred title with arrow and
 * progress images anchored to its left, reads the ClassicsFooter styled attributes and fixes the
 * vertical padding. After that, the refresh layout drives the footer through onInitialized,
 * onStateChanged, onStartAnimator and onFinish. mNoMoreData gates all three of the later
 * callbacks, and only setNoMoreData changes it. mArrowDrawable and mProgressDrawable are non-null
 * only while the built-in drawables are shown, and recolouring and animation choose their path on
 * that. mRefreshKernel stays null until onInitialized, so setters notify the layout only after
 * that.
 */
package com.belronex.lock.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.scwang.smartrefresh.layout.internal.pathview.PathsDrawable;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import com.belronex.lock.R;

/**
 * Load-more footer: a centered title with an arrow or progress image to its left. It updates both
 * from the RefreshFooter callbacks.
 */
@SuppressLint("RestrictedApi")
public class CommonFooter extends RelativeLayout implements RefreshFooter {

    /**
     * Title texts for each state; they are static and not final, so assigning one affects every
     * instance at its next setText.
     */
    public static       String REFRESH_FOOTER_PULLUP      = "上拉加载更多";
    public static       String REFRESH_FOOTER_RELEASE     = "释放立即加载";
    public static       String REFRESH_FOOTER_LOADING     = "正在努力加载数据，请稍候";
    public static       String REFRESH_FOOTER_REFRESHING  = "正在刷新...";
    public static       String REFRESH_FOOTER_FINISH      = "加载完成";
    public static       String REFRESH_FOOTER_FAILED      = "加载失败";
    public static       String REFRESH_FOOTER_ALLLOADED   = "已经没有更多内容，这是底线了";
    public TextView mTitleText;
    public ImageView         mArrowView;
    public ImageView         mProgressView;
    public PathsDrawable     mArrowDrawable;
    public ProgressDrawable  mProgressDrawable;
    public SpinnerStyle      mSpinnerStyle     = SpinnerStyle.Translate;
    public int               mBackgroundColor;
    /**
     * Returned from onFinish after a load that ends while more data may remain; can be overridden
     * by srlFinishDuration or setFinishDuration.
     */
    public int               mFinishDuration   = 500;
    /**
     * Null until onInitialized, which is why the colour and text-size setters check it before
     * asking for a redraw or remeasure.
     */
    public RefreshKernel     mRefreshKernel;
    /**
     * Null until a primary or accent colour has been set.
     */
    public Integer           mAccentColor;
    public Integer           mPrimaryColor;
    /**
     * Vertical padding that onMeasure puts back when the height is not exact; initView replaces
     * these defaults with pixel values.
     */
    public int               mPaddingTop       = 20;
    public int               mPaddingBottom    = 20;
    public boolean           mNoMoreData       = false;
    /**
     * Custom no-more-data text; while null, REFRESH_FOOTER_ALLLOADED is used.
     */
    private String mNoMoreDataText;
    public CommonFooter(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public CommonFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public CommonFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        DensityUtil ex = new DensityUtil();
        mTitleText = new TextView(context);
        // The title's id is the anchor for the LEFT_OF rules below, so both images sit just left
        // of the centred text.
        mTitleText.setId(android.R.id.widget_frame);
        mTitleText.setTextSize(12);
        // The accent colour from resources is the starting colour for the title and, below, for
        // the built-in arrow and progress drawables.
        mTitleText.setTextColor(context.getResources().getColor(R.color.colorAccent));
        mTitleText.setText(REFRESH_FOOTER_PULLUP);
        mTitleText.setCompoundDrawablePadding(ex.dip2px(5.0f));
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.addRule(CENTER_IN_PARENT);
        addView(mTitleText, titleLp);

        LayoutParams lpArrow = new LayoutParams(ex.dip2px(20.0f), ex.dip2px(20.0f));
        lpArrow.addRule(RelativeLayout.CENTER_VERTICAL);
        lpArrow.addRule(RelativeLayout.LEFT_OF, android.R.id.widget_frame);

        mArrowView = new ImageView(context);
        addView(mArrowView, lpArrow);

        // This constructor copies only the width and height (20dp), so the centring and LEFT_OF
        // rules are added again.
        LayoutParams lpProgress = new LayoutParams((ViewGroup.LayoutParams) lpArrow);
        lpProgress.addRule(RelativeLayout.CENTER_VERTICAL);
        lpProgress.addRule(RelativeLayout.LEFT_OF, android.R.id.widget_frame);

        mProgressView = new ImageView(context);
        // A linear interpolator makes the fallback rotation in onStartAnimator turn at a constant
        // speed.
        mProgressView.animate().setInterpolator(new LinearInterpolator());
        addView(mProgressView, lpProgress);

        // At runtime only the arrow shows at first; in the layout editor preview the progress
        // image shows instead.
        if (!isInEditMode()) {
            mProgressView.setVisibility(GONE);
        } else {
            mArrowView.setVisibility(GONE);
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClassicsFooter);
        // These are the same LayoutParams objects passed to addView, so editing their fields
        // changes the images' layout without another setLayoutParams call. The right margin
        // defaults to 20dp.
        lpArrow.rightMargin = lpProgress.rightMargin = ta.getDimensionPixelSize(R.styleable.ClassicsFooter_srlDrawableMarginRight, ex.dip2px(20.0f));
        lpArrow.width = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableArrowSize, lpArrow.width);
        lpArrow.height = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableArrowSize, lpArrow.height);
        lpProgress.width = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableProgressSize, lpProgress.width);
        lpProgress.height = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableProgressSize, lpProgress.height);

        // srlDrawableSize is read after the arrow and progress sizes, so when present it overrides both image sizes.
        lpArrow.width = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableSize, lpArrow.width);
        lpArrow.height = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableSize, lpArrow.height);
        lpProgress.width = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableSize, lpProgress.width);
        lpProgress.height = ta.getLayoutDimension(R.styleable.ClassicsFooter_srlDrawableSize, lpProgress.height);

        mFinishDuration = ta.getInt(R.styleable.ClassicsFooter_srlFinishDuration, mFinishDuration);
        // srlClassicsSpinnerStyle is an ordinal into SpinnerStyle.values(). When it is absent, the current style is
        // kept.
        mSpinnerStyle = SpinnerStyle.values()[ta.getInt(R.styleable.ClassicsFooter_srlClassicsSpinnerStyle, mSpinnerStyle.ordinal())];
        // An arrow supplied from XML leaves mArrowDrawable null, so later setAccentColor calls
        // will not recolour it.
        if (ta.hasValue(R.styleable.ClassicsFooter_srlDrawableArrow)) {
            mArrowView.setImageDrawable(ta.getDrawable(R.styleable.ClassicsFooter_srlDrawableArrow));
        } else {
            mArrowDrawable = new PathsDrawable();
            mArrowDrawable.parserColors(context.getResources().getColor(R.color.colorAccent));
            // The built-in arrow is drawn from this vector path data in the accent colour.
            mArrowDrawable.parserPaths("M20,12l-1.41,-1.41L13,16.17V4h-2v12.17l-5.58,-5.59L4,12l8,8 8,-8z");

            mArrowView.setImageDrawable(mArrowDrawable);
        }
        if (ta.hasValue(R.styleable.ClassicsFooter_srlDrawableProgress)) {
            mProgressView.setImageDrawable(ta.getDrawable(R.styleable.ClassicsFooter_srlDrawableProgress));
        } else {
            mProgressDrawable = new ProgressDrawable();
            mProgressDrawable.setColor(context.getResources().getColor(R.color.colorAccent));
            mProgressView.setImageDrawable(mProgressDrawable);
        }
        // An explicit title size is read as pixels; otherwise the size stays at 12sp.
        if (ta.hasValue(R.styleable.ClassicsFooter_srlTextSizeTitle)) {
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ta.getDimensionPixelSize(R.styleable.ClassicsFooter_srlTextSizeTitle, DensityUtil.dp2px(16.0f)));
        } else {
            mTitleText.setTextSize(12);
        }

        // mRefreshKernel is still null here, so these setters only update fields and views;
        // onInitialized later passes mBackgroundColor to the kernel.
        if (ta.hasValue(R.styleable.ClassicsFooter_srlPrimaryColor)) {
            setPrimaryColor(ta.getColor(R.styleable.ClassicsFooter_srlPrimaryColor, 0));
        }
        if (ta.hasValue(R.styleable.ClassicsFooter_srlAccentColor)) {
            setAccentColor(ta.getColor(R.styleable.ClassicsFooter_srlAccentColor, 0));
        }
        ta.recycle();

        // fall back to 20dp for any vertical padding that was not set
        if (getPaddingTop() == 0) {
            if (getPaddingBottom() == 0) {
                setPadding(getPaddingLeft(), mPaddingTop = ex.dip2px(20.0f), getPaddingRight(), mPaddingBottom = ex.dip2px(20.0f));
            } else {
                // Example: a top padding of 0 and a bottom of 8px become a top of 20dp and a
                // bottom of 8px, and both are recorded for onMeasure.
                setPadding(getPaddingLeft(), mPaddingTop = ex.dip2px(20.0f), getPaddingRight(), mPaddingBottom = getPaddingBottom());
            }
        } else {
            if (getPaddingBottom() == 0) {
                setPadding(getPaddingLeft(), mPaddingTop = getPaddingTop(), getPaddingRight(), mPaddingBottom = ex.dip2px(20.0f));
            } else {
                // When both paddings are set they are kept as they are and only recorded, so
                // onMeasure can restore them after an exact-height pass.
                mPaddingTop = getPaddingTop();
                mPaddingBottom = getPaddingBottom();
            }
        }

    }

    public CommonFooter setSpinnerStyle(SpinnerStyle mSpinnerStyle) {
        // Sets the value getSpinnerStyle returns; like the other setters here, it returns this so
        // calls can be chained.
        this.mSpinnerStyle = mSpinnerStyle;
        return this;
    }

    public CommonFooter setPrimaryColorId(@ColorRes int colorId) {
        setPrimaryColor(ContextCompat.getColor(getContext(), colorId));
        return this;
    }

    public CommonFooter setPrimaryColor(@ColorInt int primaryColor) {
        // The primary colour doubles as the footer background; until onInitialized runs,
        // mBackgroundColor holds it for the kernel.
        mBackgroundColor = mPrimaryColor = primaryColor;
        if (mRefreshKernel != null) {
            mRefreshKernel.requestDrawBackgroundForFooter(mPrimaryColor);
        }
        return this;
    }

    public CommonFooter setAccentColorId(@ColorRes int accentColorId) {
        setAccentColor(ContextCompat.getColor(getContext(), accentColorId));
        return this;
    }

    /**
     * Recolours the title and whichever built-in drawables are still in use; custom images keep
     * their own colours.
     */
    public CommonFooter setAccentColor(@ColorInt int accentColor) {
        mAccentColor = accentColor;
        mTitleText.setTextColor(accentColor);
        if (mProgressDrawable != null) {
            mProgressDrawable.setColor(accentColor);
        }
        if (mArrowDrawable != null) {
            mArrowDrawable.parserColors(accentColor);
        }
        return this;
    }

    /**
     * This overload sizes in sp; a footer already attached asks the layout to remeasure, since the
     * text size affects the footer's height.
     */
    public CommonFooter setTextSizeTitle(float size) {
        mTitleText.setTextSize(size);
        if (mRefreshKernel != null) {
            mRefreshKernel.requestRemeasureHeightForFooter();
        }
        return this;
    }

    public CommonFooter setTextSizeTitle(int unit, float size) {
        mTitleText.setTextSize(unit, size);
        if (mRefreshKernel != null) {
            mRefreshKernel.requestRemeasureHeightForFooter();
        }
        return this;
    }

    public CommonFooter setFinishDuration(int delay) {
        mFinishDuration = delay;
        return this;
    }

    public TextView getTitleText() {
        return mTitleText;
    }

    /**
     * Clearing mArrowDrawable stops setAccentColor from recolouring the replacement image.
     */
    public CommonFooter setArrowResource(@DrawableRes int resId) {
        mArrowDrawable = null;
        mArrowView.setImageResource(resId);
        return this;
    }

    public CommonFooter setArrowDrawable(Drawable drawable) {
        mArrowDrawable = null;
        mArrowView.setImageDrawable(drawable);
        return this;
    }

    public CommonFooter setArrowBitmap(Bitmap bitmap) {
        mArrowDrawable = null;
        mArrowView.setImageBitmap(bitmap);
        return this;
    }

    /**
     * With mProgressDrawable cleared, onStartAnimator starts the new image if it is Animatable and
     * otherwise rotates the view, and onFinish and setNoMoreData rotate the view back to 0.
     */
    public CommonFooter setProgressResource(@DrawableRes int resId) {
        mProgressDrawable = null;
        mProgressView.setImageResource(resId);
        return this;
    }

    public CommonFooter setProgressDrawable(Drawable drawable) {
        mProgressDrawable = null;
        mProgressView.setImageDrawable(drawable);
        return this;
    }

    public CommonFooter setProgressBitmap(Bitmap bitmap) {
        mProgressDrawable = null;
        mProgressView.setImageBitmap(bitmap);
        return this;
    }

    public CommonFooter setDrawableMarginRight(float dp) {
        return setDrawableMarginRightPx(DensityUtil.dp2px(dp));
    }

    public CommonFooter setDrawableMarginRightPx(int px) {
        // The images were added with RelativeLayout.LayoutParams, which extend MarginLayoutParams,
        // so these casts hold; calling setLayoutParams again makes the new margin take effect.
        ViewGroup.MarginLayoutParams lpArrow = (ViewGroup.MarginLayoutParams) mArrowView.getLayoutParams();
        ViewGroup.MarginLayoutParams lpProgress = (ViewGroup.MarginLayoutParams) mProgressView.getLayoutParams();
        lpArrow.rightMargin = px;
        lpProgress.rightMargin = px;
        mArrowView.setLayoutParams(lpArrow);
        mProgressView.setLayoutParams(lpProgress);
        return this;
    }

    public CommonFooter setDrawableSize(float dp) {
        return setDrawableSizePx(DensityUtil.dp2px(dp));
    }

    public CommonFooter setDrawableSizePx(int px) {
        ViewGroup.LayoutParams lpArrow = mArrowView.getLayoutParams();
        ViewGroup.LayoutParams lpProgress = mProgressView.getLayoutParams();
        // Both images become the same square, for example px by px for width and height, replacing
        // any separate arrow or progress sizes.
        lpArrow.width = lpProgress.width = px;
        lpArrow.height = lpProgress.height = px;
        mArrowView.setLayoutParams(lpArrow);
        mProgressView.setLayoutParams(lpProgress);
        return this;
    }

    public CommonFooter setDrawableArrowSize(float dp) {
        return setDrawableArrowSizePx(DensityUtil.dp2px(dp));
    }

    public CommonFooter setDrawableArrowSizePx(int px) {
        ViewGroup.LayoutParams lpArrow = mArrowView.getLayoutParams();
        lpArrow.width = px;
        lpArrow.height = px;
        mArrowView.setLayoutParams(lpArrow);
        return this;
    }

    public CommonFooter setDrawableProgressSize(float dp) {
        return setDrawableProgressSizePx(DensityUtil.dp2px(dp));
    }

    public CommonFooter setDrawableProgressSizePx(int px) {
        ViewGroup.LayoutParams lpProgress = mProgressView.getLayoutParams();
        lpProgress.width = px;
        lpProgress.height = px;
        mProgressView.setLayoutParams(lpProgress);
        return this;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    public ImageView getArrowView() {
        return mArrowView;
    }

    public ImageView getProgressView() {
        return mProgressView;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle;
    }

    @Override
    @Deprecated
    public void setPrimaryColors(@ColorInt int... colors) {
        // This method acts only in the FixedBehind style. The first colour becomes the background
        // unless the background is a bitmap; the second becomes the accent. Given a single colour,
        // the accent is 0xffffffff, or 0xff666666 when that colour is exactly 0xffffffff.
        if (mSpinnerStyle == SpinnerStyle.FixedBehind) {
            if (colors.length > 0) {
                if (!(getBackground() instanceof BitmapDrawable)) {
                    setPrimaryColor(colors[0]);
                }
                if (colors.length > 1) {
                    setAccentColor(colors[1]);
                } else {
                    setAccentColor(colors[0] == 0xffffffff ? 0xff666666 : 0xffffffff);
                }
            }
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // an exact height leaves no room for the vertical padding
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        } else {
            // Otherwise the recorded paddings are put back, since an earlier exact-height pass may
            // have set them to zero.
            setPadding(getPaddingLeft(), mPaddingTop, getPaddingRight(), mPaddingBottom);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        mRefreshKernel = kernel;
        // mBackgroundColor is 0 if no primary colour was set before this point.
        mRefreshKernel.requestDrawBackgroundForFooter(mBackgroundColor);
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        // While no more data is flagged, no progress image is shown.
        if (!mNoMoreData) {
            mProgressView.setVisibility(VISIBLE);
            if (mProgressDrawable != null) {
                mProgressDrawable.start();
            } else {
                Drawable drawable = mProgressView.getDrawable();
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                } else {
                    // Fallback spin: 36000 degrees over 100000 ms is 100 turns in 100 seconds, one
                    // turn per second at constant speed.
                    mProgressView.animate().rotation(36000).setDuration(100000);
                }
            }
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // In the no-more-data state the title is left as it is and 0 is returned; otherwise the
        // progress stops, the title shows success or failure, and mFinishDuration is returned.
        if (!mNoMoreData) {
            if (mProgressDrawable != null) {
                mProgressDrawable.stop();
            } else {
                // A custom progress image is rotated back to 0 over 300 ms rather than stopped.
                mProgressView.animate().rotation(0).setDuration(300);
            }
            mProgressView.setVisibility(GONE);
            if (success) {
                mTitleText.setText(REFRESH_FOOTER_FINISH);
            } else {
                mTitleText.setText(REFRESH_FOOTER_FAILED);
            }
            return mFinishDuration;
        }
        return 0;
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (!mNoMoreData) {
            switch (newState) {
                case None:
                    // None has no break, so it also runs the PullUpToLoad branch: it shows the
                    // arrow, resets the title and turns the arrow to 180.
                    mArrowView.setVisibility(VISIBLE);
                case PullUpToLoad:
                    mTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mTitleText.setText(REFRESH_FOOTER_PULLUP);
                    // The arrow turns to 180 degrees for pull-up and back to 0 for
                    // release-to-load.
                    mArrowView.animate().rotation(180);
                    break;
                case Loading:
                // Loading and LoadReleased share one branch that hides the arrow and shows the
                // loading text.
                case LoadReleased:
                    mArrowView.setVisibility(GONE);
                    mTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mTitleText.setText(REFRESH_FOOTER_LOADING);
                    break;
                case ReleaseToLoad:
                    mTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mTitleText.setText(REFRESH_FOOTER_RELEASE);
                    mArrowView.animate().rotation(0);
                    break;
                // States not listed leave the views unchanged.
                case Refreshing:
                    mTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mTitleText.setText(REFRESH_FOOTER_REFRESHING);
                    mProgressView.setVisibility(GONE);
                    mArrowView.setVisibility(GONE);
                    break;
            }
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Only an actual change updates the views, so repeating the same value does nothing; true
        // is returned either way.
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            if (noMoreData) {
                String noMoreText = (mNoMoreDataText == null ? REFRESH_FOOTER_ALLLOADED : mNoMoreDataText);
                mTitleText.setText(noMoreText);
                // footer_drawable is placed on both the left and right of the no-more-data text.
                mTitleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.footer_drawable, 0, R.drawable.footer_drawable, 0);
                mArrowView.setVisibility(GONE);
            } else {
                mTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mTitleText.setText(REFRESH_FOOTER_PULLUP);
                mArrowView.setVisibility(VISIBLE);
            }


            // Any progress animation is stopped on both transitions, and the progress image is
            // hidden.
            if (mProgressDrawable != null) {
                mProgressDrawable.stop();
            } else {
                mProgressView.animate().rotation(0).setDuration(300);
            }
            mProgressView.setVisibility(GONE);
        }
        return true;
    }
    public void setNoMoreDataText(String noMoreDataText) {
        // Takes effect only at the next switch into the no-more-data state; text already on screen
        // is not updated.
        mNoMoreDataText = noMoreDataText;
    }
}
