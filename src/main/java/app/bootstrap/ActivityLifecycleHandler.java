package app.bootstrap;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import c.d.a.d.e_2;

import c.n.a.i_2;

import com.belronex.lock.R;
import com.belronex.lock.activity.ForceExitActivity;
import com.belronex.lock.activity.MerchantActivity;
import com.belronex.lock.activity.UnlockRecordActivity;

/**
 * Logs every lifecycle callback and applies shared window and header setup each time an activity
 * starts.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        i_2.d(activity + " - onActivityCreated");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        i_2.d(activity + " - onActivityDestroyed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        i_2.d(activity + " - onActivityPaused");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        i_2.d(activity + " - onActivityResumed");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        i_2.d(activity + " - onActivitySaveInstanceState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        i_2.d(activity + " - onActivityStarted");
        // ForceExitActivity keeps its own orientation; every other activity is forced to portrait
        // (1 is SCREEN_ORIENTATION_PORTRAIT).
        if (!(activity instanceof ForceExitActivity)) {
            activity.setRequestedOrientation(1);
        }
        e_2.g(activity, Color.argb(0, 0, 0, 0));
        // UnlockRecordActivity and MerchantActivity keep their own tv_title text; other layouts
        // with tv_title show the activity title.
        if (activity.findViewById(R.id.tv_title) != null && !(activity instanceof UnlockRecordActivity) && !(activity instanceof MerchantActivity)) {
            ((TextView) activity.findViewById(R.id.tv_title)).setText(activity.getTitle());
        }
        if (activity.findViewById(R.id.iv_back) != null) {
            // This runs on every start, and setOnClickListener replaces the previous listener
            // rather than adding another.
            activity.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    activity.onBackPressed();
                }
            });
        }
        FrameLayout frameLayout2 = (FrameLayout) activity.findViewById(R.id.toolbar);
        // Top padding is written only when it differs from e_2.e(); left, right and bottom are
        // reset to 0.
        if (frameLayout2 != null && frameLayout2.getPaddingTop() != e_2.e()) {
            frameLayout2.setPadding(0, e_2.e(), 0, 0);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        i_2.d(activity + " - onActivityStopped");
    }
}
