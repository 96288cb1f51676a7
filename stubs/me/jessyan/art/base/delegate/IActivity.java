/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.base.delegate;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import me.jessyan.art.integration.cache.Cache;
import me.jessyan.art.mvp.IPresenter;

/**
 * An activity run by the framework: when it is created the framework registers it with EventBus
 * ({@link #useEventBus()}), gives it its presenter ({@link #createPresenter()} then {@link #setPresenter}),
 * watches its fragments ({@link #useFragment()}), and destroys the presenter with the activity.
 */
public interface IActivity<P extends IPresenter> {

    /** The activity's own cache; the framework keeps the presenter in it. */
    @NonNull
    Cache<String, Object> provideCache();

    boolean useEventBus();

    /** The content layout, or 0 for none. */
    int getLayoutId(@Nullable Bundle savedInstanceState);

    void initData(@Nullable Bundle savedInstanceState);

    @Nullable
    P createPresenter();

    void setPresenter(@Nullable P presenter);

    boolean useFragment();
}
