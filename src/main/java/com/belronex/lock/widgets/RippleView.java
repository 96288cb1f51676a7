/*
 * Draws a lock or unlock icon centred in a square view, with two gradient rings around it that
 * either sit still or ripple outward. onDraw always decodes and draws the icon first, because
 * every ring radius is derived from that bitmap's width. start() wires two 0-to-100 integer
 * animators into one set; each animator update stores its value in a ripple index and redraws. The
 * set flips mRunning, which chooses between the static rings and the expanding ones, and stop()
 * cancels the set to return to the static rings.
 */
package com.belronex.lock.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.belronex.lock.R;

import static com.blankj.utilcode.util.SizeUtils.dp2px;

public class RippleView extends View {
    private static final int INNER_CIRCLE_COLOR_START = Color.parseColor("#BF8BA9FF");
    private static final int INNER_CIRCLE_COLOR_END = Color.parseColor("#9DB3F7");
    private static final int OUTSIDE_CIRCLE_COLOR_START = Color.parseColor("#948BA9FF");
    private static final int OUTSIDE_CIRCLE_COLOR_END = Color.parseColor("#949DB3F7");
    /**
     * Stroke paints for the inner and outer rings; each draw call replaces their shader, and the
     * outer paint's alpha is also rewritten per frame.
     */
    private Paint mInnerPaint;
    private Paint mOutsidePaint;
    /**
     * Reassigned by every drawBitmap call; the ring methods read its width, so they are valid only
     * after drawBitmap has run in the same frame.
     */
    private Bitmap mBitmap;
    private Paint mBitmapPaint;
    private AnimatorSet mAnimatorSet;
    private ValueAnimator mInnerValueAnimator;
    private ValueAnimator mOutSideValueAnimator;
    /**
     * Latest animated values in the range 0..100, written by the update listeners installed in
     * start().
     */
    private int mInnerRippleIndex;
    private int mOutRippleIndex;

    /**
     * Set true by the animator set's start callback and false by its cancel callback; onDraw
     * branches on it.
     */
    private boolean mRunning;

    private boolean mUnlock;

    public RippleView(Context context) {
        this(context, null);
    }

    /**
     * Chooses the icon from mUnlock each frame and centres it by subtracting half the bitmap size
     * from the view centre.
     */
    private void drawBitmap(Canvas canvas, int w, int h) {
        if (mUnlock) {
            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_unlock);
        } else {
            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lock);
        }
        canvas.drawBitmap(mBitmap, ((float) w) / 2 - mBitmap.getWidth() / 2f, ((float) h) / 2 - mBitmap.getHeight() / 2f, mBitmapPaint);
    }

    /**
     * Static inner ring: radius is half the icon width plus 2dp, so it hugs the icon, and the
     * gradient spans the ring's bounding square diagonally.
     */
    private void drawInnerCircle(Canvas canvas, int w, int h) {
        float innerCircleRadius = mBitmap.getWidth() / 2f + dp2px(2);
        float innerShaderLeft = (((float) w) / 2 - mBitmap.getWidth() / 2f) - dp2px(2);
        float innerShaderTop = (((float) w) / 2 - mBitmap.getWidth() / 2f) - dp2px(2);
        Shader shader = new LinearGradient(innerShaderLeft, innerShaderTop, innerShaderLeft + innerCircleRadius * 2, innerShaderTop + innerCircleRadius * 2, INNER_CIRCLE_COLOR_START, INNER_CIRCLE_COLOR_END, Shader.TileMode.MIRROR);
        mInnerPaint.setShader(shader);
        canvas.drawCircle(((float) w) / 2, ((float) h) / 2, innerCircleRadius, mInnerPaint);
    }

    /**
     * Each index step adds 0.3dp, because 30dp is split into 100 units; at index 99 the ring has
     * grown by 30dp, to half the icon width plus 32dp.
     */
    private void drawInnerScale(Canvas canvas, int w, int h) {
        float scaleUnit = dp2px(30) / 100f;
        canvas.drawCircle(((float) w) / 2, ((float) h) / 2, mBitmap.getWidth() / 2f + dp2px(2) + scaleUnit * (mInnerRippleIndex + 1), mInnerPaint);
    }

    /**
     * Alpha is reset to 255 because drawOutsideScale may have left it at 0 on the last ripple
     * frame.
     */
    private void drawOutsideCircle(Canvas canvas, int w, int h) {
        mOutsidePaint.setAlpha(255);
        float outsideCircleRadius = mBitmap.getWidth() / 2f + dp2px(30);
        float outsideShaderLeft = (((float) w) / 2 - mBitmap.getWidth() / 2f) - dp2px(30);
        float outsideShaderTop = (((float) w) / 2 - mBitmap.getWidth() / 2f) - dp2px(30);
        Shader shader = new LinearGradient(outsideShaderLeft, outsideShaderTop, outsideShaderLeft + outsideCircleRadius * 2, outsideShaderTop + outsideCircleRadius * 2, OUTSIDE_CIRCLE_COLOR_START, OUTSIDE_CIRCLE_COLOR_END, Shader.TileMode.MIRROR);
        mOutsidePaint.setShader(shader);
        canvas.drawCircle(((float) w) / 2, ((float) h) / 2, outsideCircleRadius, mOutsidePaint);
    }

    private void drawOutsideScale(Canvas canvas, int w, int h) {
        float cx = ((float) w) / 2;
        float cy = ((float) h) / 2;
        float scaleUnit = dp2px(30) / 100f;
        // Starts 2dp beyond where the static outer ring sits and grows by up to 30dp; for example
        // index 49 gives half the icon width plus 32dp plus 15dp.
        float cr = mBitmap.getWidth() / 2f + dp2px(32) + scaleUnit * (mOutRippleIndex + 1);
        // The outer ring is drawn fully transparent when the index is 99, so that frame shows no
        // outer ripple; every other index draws it opaque.
        if (mOutRippleIndex == 99) {
            mOutsidePaint.setAlpha(0);
        } else {
            mOutsidePaint.setAlpha(255);
        }
        canvas.drawCircle(cx, cy, cr, mOutsidePaint);
    }

    private void init() {
        mAnimatorSet = new AnimatorSet();
        // The set's duration is applied to both child animators, so each 0-to-100 sweep lasts 1500
        // ms and then repeats.
        mAnimatorSet.setDuration(1500);
        mInnerValueAnimator = ValueAnimator.ofInt(0, 100);
        mInnerValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mOutSideValueAnimator = ValueAnimator.ofInt(0, 100);
        mOutSideValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInnerPaint.setStrokeWidth(dp2px(2));
        mInnerPaint.setStyle(Paint.Style.STROKE);
        mOutsidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOutsidePaint.setStrokeWidth(dp2px(2));
        mOutsidePaint.setStyle(Paint.Style.STROKE);
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmapPaint.setColor(Color.WHITE);
        mBitmapPaint.setFilterBitmap(true);
    }

    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // mBitmapPaint is white, so this fills the whole view before the icon and rings are drawn
        // over it.
        canvas.drawRect(0, 0, width, height, mBitmapPaint);
        // Must come before the ring calls, which need the freshly decoded mBitmap.
        drawBitmap(canvas, width, height);
        if (mRunning) {
            drawInnerScale(canvas, width, height);
            drawOutsideScale(canvas, width, height);
        } else {
            drawInnerCircle(canvas, width, height);
            drawOutsideCircle(canvas, width, height);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int expectWidth;
        int expectHeight;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        expectWidth = dp2px(280);
        expectHeight = dp2px(280);
        // 280dp is the floor: a larger size is used only when the parent gives an EXACTLY spec,
        // otherwise 280dp is used whatever the spec says.
        int w = widthMode == MeasureSpec.EXACTLY && MeasureSpec.getSize(widthMeasureSpec) > expectWidth ? MeasureSpec.getSize(widthMeasureSpec) : expectWidth;
        int h = heightMode == MeasureSpec.EXACTLY && MeasureSpec.getSize(heightMeasureSpec) > expectHeight ? MeasureSpec.getSize(heightMeasureSpec) : expectHeight;
        // The smaller side wins, keeping the view square; an exact 300dp width with a wrap-content
        // height gives 300dp and 280dp, so the result is 280dp by 280dp.
        int size = Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    /**
     * Only stores the flag; the icon changes on the next draw.
     */
    public void setState(boolean unlock) {
        mUnlock = unlock;
    }

    public void start() {
        if (mRunning) {
            return;
        }
        // Starting always shows the lock icon, whatever setState last set.
        mUnlock = false;
        // Listeners are cleared before being re-added, so calling start() again after stop() does
        // not stack duplicate callbacks.
        mInnerValueAnimator.removeAllUpdateListeners();
        mOutSideValueAnimator.removeAllUpdateListeners();
        mAnimatorSet.removeAllListeners();
        mInnerValueAnimator.addUpdateListener(animation -> {
            mInnerRippleIndex = (int) animation.getAnimatedValue();
            invalidate();
        });
        mOutSideValueAnimator.addUpdateListener(animation -> {
            mOutRippleIndex = (int) animation.getAnimatedValue();
            invalidate();
        });
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Both animators repeat infinitely, so the set does not finish by itself; mRunning returns
        // to false only through stop()'s cancel.
        mAnimatorSet.playTogether(mInnerValueAnimator, mOutSideValueAnimator);
        mAnimatorSet.start();
    }

    public void stop() {
        mAnimatorSet.cancel();
        invalidate();
    }

    public RippleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
