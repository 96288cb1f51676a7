/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.integration;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import me.jessyan.art.base.delegate.IFragment;
import me.jessyan.art.mvp.IPresenter;

/**
 * The framework's own fragment callbacks: runs the {@link IFragment} hooks.
 */
public class FragmentLifecycle extends FragmentManager.FragmentLifecycleCallbacks {

    private static final String UNBINDER_KEY = Unbinder.class.getName();

    @Override
    @SuppressWarnings("unchecked")
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        if (f instanceof IFragment) {
            IFragment<IPresenter> iFragment = (IFragment<IPresenter>) f;
            if (iFragment.useEventBus()) {
                EventBusManager.getInstance().register(f);
            }
            IPresenter presenter = iFragment.createPresenter();
            iFragment.setPresenter(presenter);
            if (presenter != null) {
                iFragment.provideCache().put(ActivityLifecycle.PRESENTER_KEY, presenter);
            }
        }
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        if (f instanceof IFragment && v != null) {
            ((IFragment<?>) f).provideCache().put(UNBINDER_KEY, ButterKnife.bind(f, v));
        }
    }

    @Override
    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        if (f instanceof IFragment) {
            ((IFragment<?>) f).initData(savedInstanceState);
        }
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        if (f instanceof IFragment) {
            Object unbinder = ((IFragment<?>) f).provideCache().remove(UNBINDER_KEY);
            if (unbinder != null && unbinder != Unbinder.EMPTY) {
                ((Unbinder) unbinder).unbind();
            }
        }
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        if (f instanceof IFragment) {
            IFragment<?> iFragment = (IFragment<?>) f;
            if (iFragment.useEventBus()) {
                EventBusManager.getInstance().unregister(f);
            }
            Object presenter = iFragment.provideCache().remove(ActivityLifecycle.PRESENTER_KEY);
            if (presenter != null) {
                ((IPresenter) presenter).onDestroy();
            }
        }
    }
}
