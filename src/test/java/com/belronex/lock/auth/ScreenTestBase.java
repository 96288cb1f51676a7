package com.belronex.lock.auth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belronex.lock.CloudTestBase;
import com.blankj.utilcode.util.SPUtils;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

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

    /** Runs the looper (50 ms of looper time per 5 ms of real time) until done, for at most 10 s. */
    protected static void awaitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle(50);
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent awaitStarted(Activity activity) {
        awaitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String className(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The text of the latest toast, plain or with an icon (ToastUtils2.showWithIcon). */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : textIn(toast.getView());
    }

    /** Waits until the latest toast shows the text; returns the latest toast text. */
    protected static String awaitToast(String text) {
        awaitUntil(() -> text.equals(toast()));
        return toast();
    }

    private static String textIn(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = textIn(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
