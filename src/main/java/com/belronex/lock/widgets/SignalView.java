/*
 * Draws a four-bar signal strength indicator whose bars grow taller from left to right. setSignal
 * maps a raw value onto a level from -1 to 3 and redraws. onDraw then paints each bar up to that
 * level in the active colour and the rest in the inactive colour.
 */
package com.belronex.lock.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import static com.blankj.utilcode.util.SizeUtils.dp2px;

public class SignalView extends View {
    private static final int SIGNAL_COUNT = 4;
    private static final int SIGNAL_COLOR = Color.parseColor("#DADADA");
    private static final int DEFAULT_COLOR = Color.parseColor("#2A9F93");
    private Paint mPaint;
    private Rect mRect;
    /**
     * Index of the highest active bar; -1 leaves all four bars inactive.
     */
    private int mLevel = -1;

    public SignalView(Context context) {
        this(context, null);
    }

    private void drawSignal(Canvas canvas, int signalLevel) {
        int color = mLevel >= signalLevel ? DEFAULT_COLOR : SIGNAL_COLOR;
        // Bar i is 2dp wide, starts at 4dp times i, and reaches down to 9dp with a height of 3dp
        // plus 2dp times i. Bar 0 spans 3dp, and bar 3 runs from 12dp to 14dp across and from 0 to
        // 9dp down.
        mRect.set(dp2px(2) * signalLevel * 2, dp2px(9) - dp2px(3) - dp2px(2) * signalLevel, dp2px(2) * signalLevel * 2 + dp2px(2), dp2px(9));
        mPaint.setColor(color);
        canvas.drawRect(mRect, mPaint);
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(DEFAULT_COLOR);
        mRect = new Rect();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < SIGNAL_COUNT; i++) {
            drawSignal(canvas, i);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mw;
        int mh;
        // wrap-content gets exactly 16dp by 9dp, enough for the 14dp-wide bars; any other spec is
        // honoured but never allowed below that size.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            mw = dp2px(16);
        } else {
            mw = MeasureSpec.getSize(widthMeasureSpec);
            if (mw < dp2px(16)) {
                mw = dp2px(16);
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            mh = dp2px(9);
        } else {
            mh = MeasureSpec.getSize(heightMeasureSpec);
            if (mh < dp2px(9)) {
                mh = dp2px(9);
            }
        }
        setMeasuredDimension(mw, mh);
    }

    public void setSignal(int signal) {
        // 99 leaves every bar in the inactive color
        if (signal == 99) {
            mLevel = -1;
        } else if (signal <= 7) {
            mLevel = 0;
        } else if (signal <= 15) {
            mLevel = 1;
        } else if (signal <= 23) {
            mLevel = 2;
        } else {
            mLevel = 3;
        }
        invalidate();
    }

    public SignalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
