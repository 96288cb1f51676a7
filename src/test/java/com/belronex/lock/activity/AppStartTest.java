package com.belronex.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.bootstrap.AppInitializer;

import com.blankj.utilcode.util.SPUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app starts: the framework runs GlobalConfiguration's lifecycles, and the splash opens the login without a token. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsAndOpensTheLoginWithoutAToken() {
        // blankj's SPUtils keeps its instance across the tests of one run: start without a token
        SPUtils.getInstance().clear();
        assertNotNull(AppInitializer.getApplication());
        assertNotNull(AppInitializer.getBoxStore());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(LogInActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
