package com.belronex.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.bootstrap.AppInitializer;

import com.blankj.utilcode.util.SPUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app starts: the framework runs GlobalConfiguration's lifecycles, the launcher opens the guide's pages, and a
 * later launch goes on through the splash, which opens the login without a token.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theLauncherShowsTheGuideFirstAndLaterLaunchesTheLogin() {
        // blankj's SPUtils keeps its instance across the tests of one run: start without a token
        SPUtils.getInstance().clear();
        assertNotNull(AppInitializer.getApplication());
        assertNotNull(AppInitializer.getBoxStore());
        Context app = ApplicationProvider.getApplicationContext();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());

        GuideActivity first = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        assertEquals(4, first.mViewPager.getAdapter().getItemCount());
        assertNull(shadowOf(first).getNextStartedActivity());

        SPUtils.getInstance().put("guide", true);
        GuideActivity later = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        Intent splashIntent = shadowOf(later).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(LogInActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
