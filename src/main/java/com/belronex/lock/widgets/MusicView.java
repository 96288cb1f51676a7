/*
 * Animated row of rounded vertical bars, each a `Pointer` holding one height. `onDraw` paints the
 * bars centred vertically, 3dp wide with 6dp gaps. `start` launches a background `MyRunnable` that
 * about every 40ms rewrites each bar's height from |sin(i + t)|. While `mPlaying` is set, it sends
 * a message to `StaticHandler`, which invalidates the view on the thread whose looper it is bound
 * to. Both helpers reach the view only through weak references. Detaching clears `mPlaying`,
 * interrupts the thread and drops queued messages.
 */
package com.belronex.lock.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;

import java.lang.ref.WeakReference;

public class MusicView extends View {

    private Paint mPaint;
    /**
     * Read by `onDraw` and `onMeasure` and rewritten by the worker thread. Each `Pointer.height`
     * is volatile so the worker's writes are visible when drawing.
     */
    private Pointer[] mPointers;
    private StaticHandler mHandler;
    private boolean mDetach;
    private Thread mThread;
    /**
     * Volatile because the UI thread writes it and the worker thread reads it.
     */
    private volatile boolean mPlaying;

    /**
     * Converted to pixels once, when the class loads.
     */
    private static final int LINE_WIDTH = SizeUtils.dp2px(3f);
    private static final int LINE_GAP = SizeUtils.dp2px(6f);
    private static final int LINE_MAX_HEIGHT = SizeUtils.dp2px(68f);

    public MusicView(Context context) {
        this(context, null);
    }

    public MusicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#749BF6"));
        mHandler = new StaticHandler(this);
        mPointers = createPointers();
    }

    /**
     * 45 bars with fixed starting heights, shown until the worker first rewrites them. Under
     * `AT_MOST`, `onMeasure` sizes the width as 45 × 3dp + 44 × 6dp = 399dp plus padding.
     */
    private Pointer[] createPointers() {
        return new Pointer[]{
                new Pointer(SizeUtils.dp2px(20f)),
                new Pointer(SizeUtils.dp2px(40f)),
                new Pointer(SizeUtils.dp2px(68f)),
                new Pointer(SizeUtils.dp2px(32f)),
                new Pointer(SizeUtils.dp2px(20f)),

                new Pointer(SizeUtils.dp2px(40f)),
                new Pointer(SizeUtils.dp2px(68f)),
                new Pointer(SizeUtils.dp2px(40f)),
                new Pointer(SizeUtils.dp2px(32f)),
                new Pointer(SizeUtils.dp2px(40f)),

                new Pointer(SizeUtils.dp2px(20f)),
                new Pointer(SizeUtils.dp2px(40f)),
                new Pointer(SizeUtils.dp2px(50f)),
                new Pointer(SizeUtils.dp2px(55f)),
                new Pointer(SizeUtils.dp2px(30f)),

                new Pointer(SizeUtils.dp2px(20f)),
                new Pointer(SizeUtils.dp2px(30f)),
                new Pointer(SizeUtils.dp2px(68f)),
                new Pointer(SizeUtils.dp2px(40f)),
                new Pointer(SizeUtils.dp2px(25f)),

                new Pointer(SizeUtils.dp2px(40f)),
                new Pointer(SizeUtils.dp2px(20f)),
                new Pointer(SizeUtils.dp2px(28f)),
                new Pointer(SizeUtils.dp2px(30f)),
                new Pointer(SizeUtils.dp2px(60f)),

                new Pointer(SizeUtils.dp2px(30f)),
                new Pointer(SizeUtils.dp2px(20f)),
                new Pointer(SizeUtils.dp2px(36f)),
                new Pointer(SizeUtils.dp2px(68f)),
                new Pointer(SizeUtils.dp2px(30f)),

                new Pointer(SizeUtils.dp2px(22f)),
                new Pointer(SizeUtils.dp2px(40f)),
                new Pointer(SizeUtils.dp2px(20f)),
                new Pointer(SizeUtils.dp2px(30f)),
                new Pointer(SizeUtils.dp2px(40f)),

                new Pointer(SizeUtils.dp2px(60f)),
                new Pointer(SizeUtils.dp2px(24f)),
                new Pointer(SizeUtils.dp2px(20f)),
                new Pointer(SizeUtils.dp2px(40f)),
                new Pointer(SizeUtils.dp2px(68f)),

                new Pointer(SizeUtils.dp2px(40f)),
                new Pointer(SizeUtils.dp2px(30f)),
                new Pointer(SizeUtils.dp2px(68f)),
                new Pointer(SizeUtils.dp2px(32f)),
                new Pointer(SizeUtils.dp2px(20f))
        };
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPlaying = false;
        mDetach = true;
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        // Drops queued redraw messages so none reach a detached view; the worker thread is
        // stopped above.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each bar's top is (view height − bar height) / 2, and its bottom adds the bar height. For
     * example, a 68dp view and a 20dp bar give a top of 24dp and a bottom of 44dp. A corner radius
     * of half the width rounds the ends fully.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float left = getPaddingLeft();
        if (mPointers != null) {
            for (int i = 0; i < mPointers.length; i++) {
                final Pointer pointer = mPointers[i];
                final float y = (getHeight() - pointer.getHeight()) / 2f;
                canvas.drawRoundRect(
                        left,
                        y,
                        left + LINE_WIDTH,
                        (getHeight() - pointer.getHeight()) / 2f + pointer.getHeight(),
                        LINE_WIDTH / 2f,
                        LINE_WIDTH / 2f,
                        mPaint);
                left += LINE_WIDTH + LINE_GAP;
            }
        }
    }

    /**
     * Under `AT_MOST`, the width fits the bars plus padding and the height is 68dp. Otherwise the
     * spec sizes are used.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST) {
            width = mPointers.length * LINE_WIDTH + (mPointers.length - 1) * LINE_GAP + getPaddingLeft() + getPaddingRight();
        }
        setMeasuredDimension(width, heightMode == MeasureSpec.AT_MOST ? LINE_MAX_HEIGHT : height);
    }

    /**
     * Does not trigger a redraw or re-measure. The worker picks up the new array on its next pass.
     */
    public void setPointers(Pointer[] pointers) {
        mPointers = pointers;
    }

    /**
     * Sets `mPlaying` and starts a worker thread only if none is stored in `mThread`. That thread
     * keeps running until it is interrupted.
     */
    public void start() {
        if (!mPlaying) {
            // Only one thread runs at a time. Later calls just set mPlaying, which the running
            // thread checks.
            if (mThread == null) {
                mDetach = false;
                mThread = new Thread(new MyRunnable(this));
                mThread.start();
            }
            mPlaying = true;
        }
    }

    /**
     * Holds one bar's height in pixels. The field is volatile because the worker writes it while
     * the UI thread reads it.
     */
    public static class Pointer {
        private volatile float height;

        public Pointer(float height) {
            this.height = height;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }

    /**
     * Ignores the message content; any message just invalidates the view, if it is still
     * referenced.
     */
    public static class StaticHandler extends Handler {
        private WeakReference<MusicView> mReference;

        public StaticHandler(MusicView view) {
            mReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (mReference.get() != null) {
                mReference.get().invalidate();
            }
        }
    }

    /**
     * Runs until interrupted, either through the loop check or through `InterruptedException`
     * thrown during sleep. Each bar's height is (view height − 2 × `LINE_WIDTH` − top padding) ×
     * (0.1 + |sin(i + t)|), which ranges from 0.1 to 1.1 of that space. For example, 60px of space
     * and sin 0.5 give 36px. `t` advances by 0.1 only when a redraw is posted, so pausing leaves
     * the heights unchanged.
     */
    public static class MyRunnable implements Runnable {
        private WeakReference<MusicView> mReference;

        public MyRunnable(MusicView view) {
            mReference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            float t1 = 0;
            while (t1 < Integer.MAX_VALUE + 0.1f && !Thread.currentThread().isInterrupted()) {
                if (mReference.get() != null) {
                    try {
                        final int length = mReference.get().mPointers.length;
                        for (int i = 0; i < length; i++) {
                            final float v = (float) Math.abs(Math.sin(i + t1));

                            if (mReference.get() != null)
                                mReference.get().mPointers[i].setHeight(
                                        (mReference.get().getHeight() - LINE_WIDTH * 2 - mReference.get().getPaddingTop()) * (0.1f + v));
                        }
                        Thread.sleep(40);
                        if (mReference.get() != null && mReference.get().mPlaying) {
                            mReference.get().mHandler.sendEmptyMessage(0);
                            t1 += 0.1;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }
    }
}
