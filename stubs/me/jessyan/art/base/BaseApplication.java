/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.delegate.AppLifecycles;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.di.module.AppModule;
import me.jessyan.art.di.module.ClientModule;
import me.jessyan.art.di.module.GlobalConfigModule;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.integration.ActivityLifecycle;
import me.jessyan.art.integration.ConfigModule;
import me.jessyan.art.integration.RepositoryManager;
import me.jessyan.art.integration.cache.Cache;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The application class of the framework (named in the manifest). It reads the app's {@link ConfigModule}s
 * from the application meta-data (key: the class name, value: {@code "ConfigModule"}), runs their
 * {@link AppLifecycles}, builds the {@link AppComponent} from their options (OkHttp with the GlobalHttpHandler
 * and log level, Gson, Retrofit with RxJava2 and Gson, RxErrorHandler with the ResponseErrorListener,
 * ImageLoader with the image strategy, caches), and registers the framework's and the modules' activity and
 * fragment lifecycle callbacks.
 * <p>
 * Setting: if the JVM system property {@value #SERVER_URL_PROPERTY} is set (for example
 * {@code -Dlock.server.url=http://127.0.0.1:8080/}), it is used as the Retrofit base URL instead of the one the
 * ConfigModule gives, so that runs and tests talk to a local server.
 */
public class BaseApplication extends Application {

    /** JVM system property that replaces the configured base URL. */
    public static final String SERVER_URL_PROPERTY = "lock.server.url";

    private static final String MODULE_VALUE = "ConfigModule";

    private List<ConfigModule> modules;
    private final List<AppLifecycles> appLifecycles = new ArrayList<>();
    private final List<ActivityLifecycleCallbacks> activityLifecycles = new ArrayList<>();
    private AppComponent appComponent;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        modules = parseModules(base);
        for (ConfigModule module : modules) {
            module.injectAppLifecycle(base, appLifecycles);
            module.injectActivityLifecycle(base, activityLifecycles);
        }
        for (AppLifecycles lifecycle : appLifecycles) {
            lifecycle.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalConfigModule.Builder builder = GlobalConfigModule.builder();
        for (ConfigModule module : modules) {
            module.applyOptions(this, builder);
        }
        String serverUrl = System.getProperty(SERVER_URL_PROPERTY);
        if (serverUrl != null && !serverUrl.isEmpty()) {
            builder.baseurl(serverUrl);
        }
        appComponent = buildAppComponent(builder.build());

        List<FragmentManager.FragmentLifecycleCallbacks> fragmentLifecycles = new ArrayList<>();
        for (ConfigModule module : modules) {
            module.injectFragmentLifecycle(this, fragmentLifecycles);
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycle(fragmentLifecycles));
        for (ActivityLifecycleCallbacks lifecycle : activityLifecycles) {
            registerActivityLifecycleCallbacks(lifecycle);
        }
        for (AppLifecycles lifecycle : appLifecycles) {
            lifecycle.onCreate(this);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (AppLifecycles lifecycle : appLifecycles) {
            lifecycle.onTerminate(this);
        }
    }

    /** The app-wide objects; built in {@link #onCreate()}. */
    public AppComponent getAppComponent() {
        if (appComponent == null) {
            throw new IllegalStateException("AppComponent is built in BaseApplication.onCreate()");
        }
        return appComponent;
    }

    private AppComponent buildAppComponent(GlobalConfigModule config) {
        OkHttpClient client = ClientModule.provideClient(this, config.provideOkhttpConfiguration(),
                config.provideGlobalHttpHandler(), config.providePrintHttpLogLevel());
        Gson gson = AppModule.provideGson(this, config.provideGsonConfiguration());
        Retrofit retrofit = ClientModule.provideRetrofit(this, config.provideRetrofitConfiguration(), client,
                config.provideBaseUrl(), gson);
        Cache.Factory cacheFactory = config.provideCacheFactory();
        return new AppComponent(new RepositoryManager(retrofit, cacheFactory),
                new RxErrorHandler(this, config.provideResponseErrorListener()),
                new ImageLoader(config.provideImageLoaderStrategy()), cacheFactory);
    }

    /** The ConfigModules named in the application meta-data, in their order there. */
    private static List<ConfigModule> parseModules(Context context) {
        List<ConfigModule> result = new ArrayList<>();
        ApplicationInfo info;
        try {
            info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Unable to read the application meta-data", e);
        }
        if (info.metaData == null) {
            return result;
        }
        for (String key : info.metaData.keySet()) {
            if (MODULE_VALUE.equals(info.metaData.getString(key))) {
                result.add(newModule(key));
            }
        }
        return result;
    }

    private static ConfigModule newModule(String className) {
        Object module;
        try {
            module = Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to instantiate ConfigModule " + className, e);
        }
        if (!(module instanceof ConfigModule)) {
            throw new RuntimeException(className + " does not implement ConfigModule");
        }
        return (ConfigModule) module;
    }
}
