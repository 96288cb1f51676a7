/*
 * Draws a row of outlined circles for a pager and fills the circle of the current page. onMeasure
 * sizes the view to fit the circles, their stroke and the gaps, and ignores the parent's measure
 * specs. onPageSelected stores the page and calls invalidate, which triggers onDraw.
 */
package com.belronex.lock.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;

public class Indicator extends View {
    /**
     * An opaque ARGB colour, used for both the outlines and the filled circle.
     */
    private int mCircleColor = 0xff2a9f93;
    private int mRadius = SizeUtils.dp2px(7);
    /**
     * The number of circles drawn and measured; pages are numbered 0 to 3.
     */
    private int mCircleCount = 4;
    private int mCircleGap = SizeUtils.dp2px(20);
    private int mCurrentPage = 0;


    private Paint mPaint;

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Indicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mCircleColor);
        mPaint.setStrokeWidth(SizeUtils.dp2px(1));
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // The style is set back to STROKE because the fill pass at the end of the last draw left
        // the paint in FILL.
        mPaint.setStyle(Paint.Style.STROKE);

        // Each centre is shifted by the stroke width so the stroke is not clipped at x 0. The step
        // between centres is diameter + 2 strokes + gap, for example 14 + 2 + 20 = 36dp.
        float center = mRadius;
        for (int i = 0; i < mCircleCount; i++) {
            canvas.drawCircle(mPaint.getStrokeWidth() + center, mRadius + mPaint.getStrokeWidth(), mRadius, mPaint);
            center += (mRadius * 2 + mPaint.getStrokeWidth() * 2 + mCircleGap);
        }


        mPaint.setStyle(Paint.Style.FILL);

        // The filled circle uses the loop's x formula with mCurrentPage as the index, so it sits
        // on top of that page's outline.
        canvas.drawCircle(mPaint.getStrokeWidth() + mRadius + (mRadius * 2 + mPaint.getStrokeWidth() * 2 + mCircleGap) * mCurrentPage, mRadius + mPaint.getStrokeWidth(), mRadius, mPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = mRadius * 2 + (int) (mPaint.getStrokeWidth() * 2);
        // Four diameters, eight strokes and three gaps. With the defaults that is about 56 + 8 +
        // 60 = 124dp, and the height is 14 + 2 = 16dp.
        int width = mRadius * 2 * mCircleCount + (int) (mPaint.getStrokeWidth() * mCircleCount * 2) + mCircleGap * (mCircleCount - 1);
        setMeasuredDimension(width, height);
    }

    public void onPageSelected(int position) {
        // The position is zero-based and matches the loop index used in onDraw.
        mCurrentPage = position;
        invalidate();
    }
}
