package com.belronex.lock.auth;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belronex.lock.CloudTestBase;
import com.blankj.utilcode.util.SPUtils;

import org.junit.After;
import org.junit.Before;

/**
 * Screens against the lock cloud stand-in: the server answers on real threads, so waiting runs the
 * main looper in small steps while real time passes, until the screen shows what is awaited.
 */
public abstract class ScreenTestBase extends CloudTestBase {

    /** SPUtils keeps its preferences in a static instance, which outlives each test's application. */
    @Before
    @After
    public void clearPreferences() {
        SPUtils.getInstance().clear(true);
    }

    /** A finger drag on the view: positive pulls down (refresh), negative pulls up (load more). */
    protected static void drag(View view, int distance) {
        float from = distance > 0 ? 10 : 400;
        long t = SystemClock.uptimeMillis();
        float[] ys = {from, from + distance / 3f, from + distance};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, ys[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 50, ys[2], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, ys[2], 0));
    }
}
