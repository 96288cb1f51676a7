/*
 * Draws a horizontal battery icon whose fill shows the level passed to setPower. onMeasure records
 * the spec width and height, and onDraw uses them as the icon's bounds. onDraw picks a colour by
 * level band and draws the fill or the empty-state shape, then drawEdge draws the outline and
 * terminal over it. One Paint and preallocated Rect, RectF and Path objects are reused on every
 * draw, so the paint's colour and style carry over from step to step.
 */
package com.belronex.lock.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntRange;

import com.blankj.utilcode.util.SizeUtils;

public class BatteryView extends View {

    /**
     * Fill colours chosen in onDraw, one for each level band: unknown (-1), empty (0), 1 to 10,
     * and above 10.
     */
    private static final int UNKNOWN_POWER_COLOR = Color.parseColor("#D8D8D8");
    private static final int NO_POWER_COLOR      = Color.parseColor("#DB583C");
    private static final int LOWER_POWER_COLOR   = Color.parseColor("#F5394C");
    private static final int NORMAL_POWER_COLOR  = Color.parseColor("#2A9F93");

    private Path  mPath;
    private Rect  mEdgeRect;
    private Rect  mEndRect;
    private RectF mPowerRect;

    private Paint mPaint;

    /**
     * Starts at -1, so a view that never had setPower called draws the unknown state.
     */
    private int mPower  = -1;
    /**
     * Both stay 0 until the first onMeasure; every drawing step computes its bounds from them.
     */
    private int mHeight = 0;
    private int mWidth  = 0;


    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mEdgeRect = new Rect();
        mPowerRect = new RectF();
        mEndRect = new Rect();
        mPath = new Path();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These are the raw spec sizes, not the resolved measured size, and the drawing code
        // treats them as the icon's full bounds.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // -1 means the level is unknown, 0 means empty
        if (mPower == -1) {
            mPaint.setColor(UNKNOWN_POWER_COLOR);
            drawUnknownPower(canvas);
        } else if (mPower == 0) {
            mPaint.setColor(NO_POWER_COLOR);
            drawNoPower(canvas);
        } else if (mPower <= 10) {
            mPaint.setColor(LOWER_POWER_COLOR);
            drawPower(canvas);
        } else {
            mPaint.setColor(NORMAL_POWER_COLOR);
            drawPower(canvas);
        }
        // The outline and terminal are drawn after the fill so they sit on top of it.
        drawEdge(canvas);

    }

    /**
     * Only stores the level and requests a redraw; the colour and fill width are worked out in the
     * next onDraw.
     */
    public void setPower(@IntRange(from = -1, to = 100) int power) {
        mPower = power;
        invalidate();
    }

    private void drawUnknownPower(Canvas canvas) {
        // The fill covers the whole body: 1dp in from the top, left and bottom, and it stops 3dp
        // short of the right edge, where the terminal sits.
        mPowerRect.left = SizeUtils.dp2px(1.0f);
        mPowerRect.top = SizeUtils.dp2px(1.0f);
        mPowerRect.right = mWidth - SizeUtils.dp2px(3.0f);
        mPowerRect.bottom = mHeight - SizeUtils.dp2px(1.0f);
        canvas.drawRect(mPowerRect, mPaint);
    }

    private void drawPower(Canvas canvas) {
        mPowerRect.left = SizeUtils.dp2px(1.0f);
        mPowerRect.top = SizeUtils.dp2px(1.0f);
        // The fill scales linearly with the level. If mWidth - SizeUtils.dp2px(3.0f) is 70, a level of 50 puts
        // the right edge at 35.
        mPowerRect.right = (mWidth - SizeUtils.dp2px(3.0f)) * mPower * 0.01f;
        mPowerRect.bottom = mHeight - SizeUtils.dp2px(1.0f);
        canvas.drawRect(mPowerRect, mPaint);
    }

    private void drawEdge(Canvas canvas) {
        // The shared paint switches to a 2dp stroke for the outline and is set back to FILL below,
        // so the next onDraw's rectangles are filled again.
        mPaint.setColor(0xffe2e2e2);
        mPaint.setStrokeWidth(SizeUtils.dp2px(2.0f));
        mPaint.setStyle(Paint.Style.STROKE);
        mEdgeRect.left = 0;
        mEdgeRect.top = 0;
        mEdgeRect.right = mWidth - SizeUtils.dp2px(3.0f);
        mEdgeRect.bottom = mHeight;
        canvas.drawRect(mEdgeRect, mPaint);

        // battery terminal on the right side
        mPaint.setColor(0xff9f9f9f);
        mPaint.setStyle(Paint.Style.FILL);
        // The terminal starts where the outline ends and takes the last SizeUtils.dp2px(3.0f) of the width.
        mEndRect.left = mEdgeRect.right;
        // The terminal is inset 3dp at the top and bottom, so it is shorter than the body.
        mEndRect.top = SizeUtils.dp2px(3.0f);
        mEndRect.right = mWidth;
        mEndRect.bottom = mHeight - SizeUtils.dp2px(3.0f);
        canvas.drawRect(mEndRect, mPaint);
    }

    private void drawNoPower(Canvas canvas) {
        // The empty-state shape is a closed six-point outline at fixed dp coordinates that do not
        // depend on mWidth or mHeight, drawn in the colour onDraw has just set.
        mPath.moveTo(SizeUtils.dp2px(6.0f), SizeUtils.dp2px(9.0f));
        mPath.lineTo(SizeUtils.dp2px(13.0f), SizeUtils.dp2px(3.0f));
        mPath.lineTo(SizeUtils.dp2px(13.0f), SizeUtils.dp2px(5.0f));
        mPath.lineTo(SizeUtils.dp2px(18.0f), SizeUtils.dp2px(3.0f));
        mPath.lineTo(SizeUtils.dp2px(11.0f), SizeUtils.dp2px(9.0f));
        mPath.lineTo(SizeUtils.dp2px(11.0f), SizeUtils.dp2px(7.0f));
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
