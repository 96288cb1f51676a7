/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.di.component;

import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.integration.cache.Cache;
import me.jessyan.art.mvp.IRepositoryManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * The app-wide objects built by BaseApplication from the ConfigModule's options; reached with
 * {@code ArtUtils.obtainAppComponentFromContext(context)}.
 */
public final class AppComponent {

    private final IRepositoryManager repositoryManager;
    private final RxErrorHandler rxErrorHandler;
    private final ImageLoader imageLoader;
    private final Cache.Factory cacheFactory;

    public AppComponent(IRepositoryManager repositoryManager, RxErrorHandler rxErrorHandler,
            ImageLoader imageLoader, Cache.Factory cacheFactory) {
        this.repositoryManager = repositoryManager;
        this.rxErrorHandler = rxErrorHandler;
        this.imageLoader = imageLoader;
        this.cacheFactory = cacheFactory;
    }

    /** Retrofit services and repositories. */
    public IRepositoryManager repositoryManager() {
        return repositoryManager;
    }

    /** Hands errors of the app's subscriptions to its ResponseErrorListener. */
    public RxErrorHandler rxErrorHandler() {
        return rxErrorHandler;
    }

    /** Loads images with the configured strategy. */
    public ImageLoader imageLoader() {
        return imageLoader;
    }

    /** Builds the framework's caches. */
    public Cache.Factory cacheFactory() {
        return cacheFactory;
    }
}
