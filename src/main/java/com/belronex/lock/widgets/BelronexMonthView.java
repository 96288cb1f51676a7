/*
 * Draws each day cell of a month grid for the haibin calendar library. The constructor fixes the
 * size and font of the shared current-month text paint, and `onDrawText` then changes only its
 * colour for each cell. `onDrawScheme` picks an icon from the cell's scheme string and draws it at
 * the cell's top-left corner. `onDrawSelected` draws nothing.
 */
package com.belronex.lock.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import androidx.core.content.res.ResourcesCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.haibin.calendarview.Calendar;
import com.orhanobut.logger.Logger;

import com.haibin.calendarview.MonthView;
import com.belronex.lock.R;

public class BelronexMonthView extends MonthView {

    /**
     * The bitmap decoded on the most recent `onDrawScheme` call. A scheme string that matches no
     * case keeps the icon from the previous call.
     */
    private Bitmap mBitmap;

    public BelronexMonthView(Context context) {
        super(context);

        // The size is converted from 13sp to pixels once and applies to every cell. Later,
        // `onDrawText` only changes this paint's colour and shadow.
        mCurMonthTextPaint.setTextSize(SizeUtils.sp2px(13f));
        mCurMonthTextPaint.setTypeface(ResourcesCompat.getFont(context, R.font.sourcehansanscn_regular));
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        Logger.d("onDrawScheme ---------");
        // Each call decodes a fresh bitmap from resources. Nothing is cached per scheme.
        switch (calendar.getScheme()) {
            case "all":
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_caendar_all);
                break;

            case "completed":
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_calendar_completed);
                break;

            case "checked_in":
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_checked_in);
                break;

            case "not_check_in":
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_not_check_in);
                break;

            case "completed_checked_in":
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_calendar_completed_check_in);
                break;

            case "completed_not_check_in":
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_calendar_completed_not_check_in);
                break;

            case "checked_in_not_check_in":
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_calendar_check_in_and_not);
                break;
        }
        // The icon is drawn at the cell's x and at the cell's y.
        canvas.drawBitmap(mBitmap, (float) x, y, mSchemePaint);
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        // `cx` is the horizontal centre of the cell. `cy` lifts the text by one sixth of the cell
        // height; for example, a cell 120px tall gives cy = y - 20.
        int cx = x + mItemWidth / 2;
        int cy = y - mItemHeight / 6;

        // For today's cell, a blue 12dp-radius disc with a drop shadow is drawn 6dp above the text
        // baseline, using the same paint. The paint then turns white and its shadow is cleared, so
        // the number shows white on blue and later cells draw without a shadow. Every branch sets
        // a colour because the paint is shared across cells.
        if (calendar.isCurrentDay()) {
            mCurMonthTextPaint.setColor(0xFF0971F6);
            mCurMonthTextPaint.setShadowLayer(3, 0, 2, 0xFF000000);
            canvas.drawCircle(cx, mTextBaseLine + cy - SizeUtils.dp2px(6f), SizeUtils.dp2px(12f), mCurMonthTextPaint);
            mCurMonthTextPaint.setColor(0xFFFFFFFF);
            mCurMonthTextPaint.clearShadowLayer();
        } else if (onCalendarIntercept(calendar)) {
            mCurMonthTextPaint.setColor(0xFF000000);
        } else {
            mCurMonthTextPaint.setColor(0xFFBCBCBC);
        }

        canvas.drawText(String.valueOf(calendar.getDay()),
                cx,
                mTextBaseLine + cy,
                mCurMonthTextPaint);
    }

    /**
     * Draws nothing for the selected state and returns false.
     */
    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        return false;
    }
}
