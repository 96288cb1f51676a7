/*
 * Checks the about page and its links into WebActivity, the guide's consent dialog, page flow and
 * skip once seen, and a splash run with a token the server does not know, which passes through
 * ForceExitActivity to the login. Within a test, preferences such as agree_privacy and token carry
 * from one screen to the next. Between tests ScreenTestBase clears them.
 */
package com.belronex.lock.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.activity.AboutActivity;
import com.belronex.lock.activity.ForceExitActivity;
import com.belronex.lock.activity.GuideActivity;
import com.belronex.lock.activity.LogInActivity;
import com.belronex.lock.activity.SplashActivity;
import com.belronex.lock.activity.WebActivity;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The about, web and guide pages, and the forced sign-out when the server no longer knows the token. */
public class PagesAndExitTest extends ScreenTestBase {

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyAndAgreementPages() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("v1.0.0", about.mTvVersion.getText().toString());
        about.mTvAgreements.performClick();
        // Each click's intent is taken right after the click, because getNextStartedActivity hands
        // them out in the order they were started.
        Intent agreement = shadowOf(about).getNextStartedActivity();
        about.mTvPrivacy.performClick();
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals("用户服务协议", agreement.getStringExtra("title"));

        // WebActivity takes its title and URL from the intent's "title" and "url" extras, as the
        // two checks that follow show.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, privacy).setup().get();
        assertEquals("隐私条款", web.mTvTitle.getText().toString());
        assertEquals(privacy.getStringExtra("url"), shadowOf(web.mWebView).getLastLoadedUrl());
    }

    @Test
    public void theGuideAsksForConsentShowsItsPagesAndIsSkippedOnceSeen() {
        GuideActivity declined = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Declining consent finishes the guide at once.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(declined.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户协议与隐私条款", ((TextView) consent.findViewById(R.id.tv_title)).getText().toString());
        // Confirming stores agree_privacy; the next button stays hidden until the last page.
        consent.findViewById(R.id.tv_confirm).performClick();
        assertTrue(SPUtils.getInstance().getBoolean("agree_privacy"));
        assertEquals(View.GONE, guide.mTvNext.getVisibility());
        // Page index 3 is the last of the guide's four pages; the jump is made without smooth
        // scrolling, and the idle lets the page-change callback show the button.
        guide.mViewPager.setCurrentItem(3, false);
        idle(100);
        assertEquals(View.VISIBLE, guide.mTvNext.getVisibility());
        guide.mTvNext.performClick();
        assertEquals(SplashActivity.class.getName(), className(shadowOf(guide).getNextStartedActivity()));

        // With consent and the pages done, a new guide goes straight to the splash and finishes
        // itself.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(), className(shadowOf(again).getNextStartedActivity()));
        assertTrue(again.isFinishing());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsEndsTheSessionAndLeadsToTheLogin() {
        // A token the server never issued fails the splash's check, which opens ForceExitActivity
        // and finishes.
        SPUtils.getInstance().put("token", "expired-token");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent exit = awaitStarted(splash);
        assertEquals(ForceExitActivity.class.getName(), className(exit));
        assertTrue(splash.isFinishing());

        ForceExitActivity force = Robolectric.buildActivity(ForceExitActivity.class, exit).setup().get();
        assertEquals("登录已过期，请重新登录", force.mTvContent.getText().toString());
        // Confirming the forced exit clears the stored token and opens the login.
        force.mTvOk.performClick();
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertEquals(LogInActivity.class.getName(), className(shadowOf(force).getNextStartedActivity()));
    }
}
