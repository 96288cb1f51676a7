/*
 * Application-wide lifecycle callbacks that log each activity transition and, on every start,
 * apply shared screen setup: a portrait lock, a transparent status bar, the title text, a back
 * button and toolbar padding. Each setup step looks its view up by a fixed id, so it runs only for
 * activities whose layout contains that view.
 */
package app.bootstrap;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;

import com.orhanobut.logger.Logger;

import com.belronex.lock.R;
import com.belronex.lock.activity.ForceExitActivity;
import com.belronex.lock.activity.MerchantActivity;
import com.belronex.lock.activity.UnlockRecordActivity;

public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Logger.i(activity + " - onActivityCreated");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.i(activity + " - onActivityDestroyed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.i(activity + " - onActivityPaused");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.i(activity + " - onActivityResumed");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Logger.i(activity + " - onActivitySaveInstanceState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.i(activity + " - onActivityStarted");
        // ForceExitActivity may rotate freely, and every other activity is forced to portrait,
        // since 1 is the portrait orientation constant.
        if (!(activity instanceof ForceExitActivity)) {
            activity.setRequestedOrientation(1);
        }
        BarUtils.setStatusBarColor(activity, Color.argb(0, 0, 0, 0));
        // The title view gets the activity's label, except in the two activities excluded here,
        // whose title text this handler leaves untouched.
        if (activity.findViewById(R.id.tv_title) != null && !(activity instanceof UnlockRecordActivity) && !(activity instanceof MerchantActivity)) {
            ((TextView) activity.findViewById(R.id.tv_title)).setText(activity.getTitle());
        }
        if (activity.findViewById(R.id.iv_back) != null) {
            // Clicks on the back view go to onBackPressed, so it acts like the system back key,
            // and each start sets a fresh listener in place of the old one.
            activity.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    activity.onBackPressed();
                }
            });
        }
        // The view with this id is cast to FrameLayout, so a layout that uses the toolbar id for
        // another view type fails here with a ClassCastException.
        FrameLayout toolbar = (FrameLayout) activity.findViewById(R.id.toolbar);
        // Top padding is written only when it differs from BarUtils.getStatusBarHeight(); left, right and bottom are
        // reset to 0.
        if (toolbar != null && toolbar.getPaddingTop() != BarUtils.getStatusBarHeight()) {
            toolbar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.i(activity + " - onActivityStopped");
    }
}
