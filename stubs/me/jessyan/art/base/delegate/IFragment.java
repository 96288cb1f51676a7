/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.base.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import me.jessyan.art.integration.cache.Cache;
import me.jessyan.art.mvp.IPresenter;

/**
 * A fragment run by the framework: it gets its presenter and EventBus registration when created, its
 * views bound (ButterKnife) when its view is made, {@link #initData} once its activity is created, and its
 * presenter destroyed with it.
 */
public interface IFragment<P extends IPresenter> {

    /** The fragment's own cache; the framework keeps the presenter and view binding in it. */
    @NonNull
    Cache<String, Object> provideCache();

    boolean useEventBus();

    View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    void initData(@Nullable Bundle savedInstanceState);

    @Nullable
    P createPresenter();

    void setPresenter(@Nullable P presenter);
}
