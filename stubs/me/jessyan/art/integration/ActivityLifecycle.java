/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.integration;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import me.jessyan.art.base.delegate.IActivity;
import me.jessyan.art.mvp.IPresenter;

/**
 * The framework's own activity callbacks: keeps {@link AppManager} up to date, runs the
 * {@link IActivity} hooks, and registers the fragment callbacks on each FragmentActivity.
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    static final String PRESENTER_KEY = IPresenter.class.getName();

    private final FragmentLifecycle fragmentLifecycle = new FragmentLifecycle();
    private final List<FragmentManager.FragmentLifecycleCallbacks> extraFragmentLifecycles;

    public ActivityLifecycle(List<FragmentManager.FragmentLifecycleCallbacks> extraFragmentLifecycles) {
        this.extraFragmentLifecycles = extraFragmentLifecycles;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Every activity is added to the stack here. MVPArt first checks the intent and skips an
        // activity whose intent has the boolean extra AppManager.IS_NOT_ADD_ACTIVITY_LIST set to
        // true; this stub has no such check.
        AppManager.getAppManager().addActivity(activity);
        boolean useFragment = true;
        if (activity instanceof IActivity) {
            IActivity<IPresenter> iActivity = (IActivity<IPresenter>) activity;
            if (iActivity.useEventBus()) {
                EventBusManager.getInstance().register(activity);
            }
            IPresenter presenter = iActivity.createPresenter();
            iActivity.setPresenter(presenter);
            if (presenter != null) {
                iActivity.provideCache().put(PRESENTER_KEY, presenter);
            }
            useFragment = iActivity.useFragment();
        }
        if (useFragment && activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            fm.registerFragmentLifecycleCallbacks(fragmentLifecycle, true);
            for (FragmentManager.FragmentLifecycleCallbacks callbacks : extraFragmentLifecycles) {
                fm.registerFragmentLifecycleCallbacks(callbacks, true);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppManager.getAppManager().setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (AppManager.getAppManager().getCurrentActivity() == activity) {
            AppManager.getAppManager().setCurrentActivity(null);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppManager.getAppManager().removeActivity(activity);
        if (activity instanceof IActivity) {
            IActivity<?> iActivity = (IActivity<?>) activity;
            if (iActivity.useEventBus()) {
                EventBusManager.getInstance().unregister(activity);
            }
            Object presenter = iActivity.provideCache().remove(PRESENTER_KEY);
            if (presenter != null) {
                ((IPresenter) presenter).onDestroy();
            }
        }
    }
}
