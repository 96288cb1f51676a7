/*
 * A line chart that scrolls horizontally and lets the user select a point with a tap.
 * `setDataList` stores the list and builds `mPointers`, one pixel (x, y) pair per item, spaced
 * 56dp apart and scaled against the largest value. `onDraw` reads that array in a fixed order: x
 * labels, connecting path, guide lines, dots, then value labels. Each step sets its own style,
 * colour and font on the single shared `mPaint`. Touch handling scrolls the view on horizontal
 * drags, clamped to the content width. A tap without a drag moves `mSelectedIndex` through
 * `hitPointer` and redraws.
 */
package com.belronex.lock.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.belronex.lock.R;
import com.belronex.lock.model.LineChartData;

import java.util.List;

public class LineChartView extends View {
    private final static String TAG = "LineChartView";

    // color
    private int mColor = 0xFF565B6D;

    /**
     * Shared by every draw step, so each step must set style, colour and, for text, size and
     * typeface before it draws.
     */
    private Paint mPaint;
    private Path mPath;
    private float mWidth, mHeight;
    /**
     * Starts at 0, so the first point is highlighted until a tap selects another.
     */
    private int mSelectedIndex;

    /**
     * Raw screen coordinates from `ACTION_DOWN` measure drag distance, while `mXDown` is
     * view-relative and is used for hit testing. `mMove` records whether the current gesture
     * scrolled.
     */
    private float mRawXDown, mYDown, mCurrentMoveX;
    private float mXDown;
    private boolean mMove;


    // data
    private List<LineChartData> mList;

    /**
     * `mPointers[i]` holds {x, y} in pixels for item i. Only `createPointer` rebuilds it.
     */
    private float[][] mPointers;

    private Scroller mScroller;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPath = new Path();
        mScroller = new Scroller(context);
    }

    /**
     * Points sit in a 44dp band whose top is at 72dp. With max 100, a value of 100 lands at 72dp,
     * 50 at 94dp and 0 at 116dp. When max is not positive, every point sits at 116dp and no
     * division happens. A null or empty list returns without touching `mPointers`.
     */
    private void createPointer() {
        if (mList == null || mList.isEmpty()) {
            return;
        }

        final float dx = dp2px(56f);
        final float startYPos = dp2px(72f);
        final int size = mList.size();
        final float max = getMaxValue();
        mPointers = new float[size][2];
        for (int i = 0; i < mList.size(); i++) {
            final LineChartData data = mList.get(i);
            mPointers[i] = new float[]{
                    i * dx,
                    startYPos + dp2px(44f) - (max > 0 ? data.getValue() / max * dp2px(44f) : 0)
            };
        }
    }

    /**
     * Draws a faint, 1px-wide vertical line from each dot's centre (x + 5dp) down to 203dp.
     */
    private void drawGuideLine(Canvas canvas) {
        if (mList == null || mList.isEmpty()) {
            return;
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x14707070);
        for (int i = 0; i < mPointers.length; i++) {
            final float x = mPointers[i][0];
            canvas.drawLine(
                    x + dp2px(5f),
                    mPointers[i][1],
                    x + dp2px(5f) + 1,
                    dp2px(203f),
                    mPaint);
        }
    }

    /**
     * The path is reset first so segments from earlier frames are not redrawn. It runs through the
     * dot centres, moving to point 0 and drawing lines to the rest.
     */
    private void drawLine(Canvas canvas) {
        if (mList == null || mList.isEmpty()) {
            return;
        }

        mPath.reset();
        for (int i = 0; i < mPointers.length; i++) {
            if (i == 0) {
                mPath.moveTo(mPointers[i][0] + dp2px(5f), mPointers[i][1]);
            } else {
                mPath.lineTo(mPointers[i][0] + dp2px(5f), mPointers[i][1]);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp2px(1f));
        mPaint.setColor(mColor);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Each point is a filled dot of radius 5dp. The selected point first gets a half-alpha ring
     * with a 2dp stroke on the same radius, spanning 4dp to 6dp. The fill then covers the inner
     * half, leaving a halo from 5dp to 6dp.
     */
    private void drawPointer(Canvas canvas) {
        if (mList == null || mList.isEmpty()) {
            return;
        }

        for (int i = 0; i < mPointers.length; i++) {
            if (i == mSelectedIndex) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp2px(2));
                mPaint.setColor(getColorWithAlpha(0.5f, mColor));
                canvas.drawCircle(
                        mPointers[i][0] + dp2px(5f),
                        mPointers[i][1],
                        dp2px(5f),
                        mPaint);
            }
            mPaint.setColor(mColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(
                    mPointers[i][0] + dp2px(5f),
                    mPointers[i][1],
                    dp2px(5f),
                    mPaint);
        }
    }

    /**
     * Labels start at the point's left x rather than its centre, with their baseline 7dp above the
     * dot centre (5dp + 2dp).
     */
    private void drawValueLabel(Canvas canvas) {
        if (mList == null || mList.isEmpty()) {
            return;
        }

        mPaint.setTextSize(sp2px(12));
        mPaint.setColor(0xFF000000);
        mPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.bebas));
        for (int i = 0; i < mPointers.length; i++) {
            final float x = mPointers[i][0];
            final float y = mPointers[i][1];

            final String label = mList.get(i).getValueLabel();
            canvas.drawText(
                    label,
                    x,
                    y - dp2px(5f) - dp2px(2),
                    mPaint);
        }
    }

    /**
     * X labels sit 2px above the bottom of the view and step 56dp, matching the point spacing. The
     * selected label uses the chart colour and the bold font.
     */
    private void drawXLabel(Canvas canvas) {
        if (mList == null || mList.isEmpty()) {
            return;
        }

        float x = 0;
        mPaint.setColor(0xFF000000);
        mPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.sourcehansanscn_regular));
        mPaint.setTextSize(sp2px(12));
        for (int i = 0; i < mList.size(); i++) {
            final LineChartData data = mList.get(i);
            if (mSelectedIndex == i) {
                mPaint.setColor(mColor);
                mPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.sourcehansanscn_bold));
            } else {
                mPaint.setColor(0xFF000000);
                mPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.sourcehansanscn_regular));
            }
            canvas.drawText(data.getLabel(), x, mHeight - 2, mPaint);
            x += dp2px(56);
        }
    }

    /**
     * Starts from 0, so a list with no positive value gives 0. `createPointer` then puts every
     * point on the baseline.
     */
    private float getMaxValue() {
        float max = 0;
        for (LineChartData data : mList) {
            if (max < data.getValue()) {
                max = data.getValue();
            }
        }
        return max;
    }

    /**
     * The content width is 56dp per item; for example, 10 items give 560dp. This is the right
     * limit for drag scrolling.
     */
    private float getRightBorder() {
        if (mList == null || mList.isEmpty()) {
            return 0;
        }

        return mList.size() * dp2px(56f);
    }

    public float dp2px(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics());
    }

    private float sp2px(int i) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                i,
                getResources().getDisplayMetrics());
    }

    /**
     * Clamps alpha × 255 to the range 0–255, shifts it into the top byte and adds the base RGB.
     * For example, 0.5 gives 127 (0x7F), so 0xFF565B6D becomes 0x7F565B6D.
     */
    private int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }

    /**
     * The order sets the layering: dots cover the line and the tops of the guide lines, and value
     * labels go on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawXLabel(canvas);
        drawLine(canvas);
        drawGuideLine(canvas);
        drawPointer(canvas);
        drawValueLabel(canvas);
    }

    /**
     * Moves to the Scroller's current offset while it reports an animation still running.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
        }
    }

    /**
     * Width is always the spec size. Height defaults to 240dp under `AT_MOST` and otherwise
     * follows the spec. `mHeight` also places the x labels.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.AT_MOST) {
            mHeight = dp2px(240f);
        } else {
            mHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension((int) mWidth, (int) mHeight);
    }

    /**
     * Returns true for every event so the view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMove = false;
                mRawXDown = event.getRawX();
                mXDown = event.getX();
                mYDown = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                mCurrentMoveX = event.getRawX();
                // `dx` is measured from the down point, not from the last move, and is positive
                // when the finger moves left. Only moves that are more horizontal than vertical
                // scroll. Past either border the view snaps to 0, or to the content width minus
                // the view width (never below 0). Otherwise each move event scrolls by a quarter
                // of `dx`; a finger held 40px left of the start adds 10px per event.
                int dx = (int) (mRawXDown - mCurrentMoveX);
                int dy = (int) (mYDown - event.getRawY());
                if (Math.abs(dx) > Math.abs(dy)) {
                    mMove = true;
                    if (getScrollX() + dx < 0) {
                        // reach left border
                        scrollTo(0, 0);
                    } else if (getScrollX() + mWidth + dx > getRightBorder()) {
                        // reach right border
                        scrollTo((int) Math.max(0, getRightBorder() - mWidth), 0);
                    } else {
                        // do scroll
                        scrollBy((int) (dx * 0.25f), 0);
                    }
                    return true;
                }
                break;
            // An up event with no horizontal drag counts as a tap.
            case MotionEvent.ACTION_UP:
                if (!mMove) {
                    hitPointer();
                }
        }
        return true;
    }

    /**
     * The tap x is converted to content coordinates by adding the scroll offset. It is compared
     * with each point's left x, and the first point within 56dp wins. With points at 0, 56 and
     * 112dp, a tap at content x 70dp fails against 0 (70) and matches 56 (14), so index 1 is
     * selected.
     */
    private void hitPointer() {
        if (mPointers == null || mPointers.length == 0) {
            return;
        }
        for (int i = 0; i < mPointers.length; i++) {
            final float x = mPointers[i][0];
            if (Math.abs((mXDown + getScrollX()) - x) < dp2px(56f)) {
                mSelectedIndex = i;
                invalidate();
                return;
            }
        }
    }

    /**
     * Positions are computed now from the list as it stands. Changes made to the list later do not
     * move the points until this is called again.
     */
    public void setDataList(List<LineChartData> list) {
        mList = list;
        createPointer();
        invalidate();
    }

    /**
     * The colour applies to the line, the dots, the selection halo and the selected x label.
     */
    public void setColor(int mColor) {
        this.mColor = mColor;
        invalidate();
    }
}
