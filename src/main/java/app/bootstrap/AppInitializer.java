/*
 * Application startup hook that installs multidex first, then in onCreate sets up push messaging,
 * the Rx error handler, the ObjectBox store, logging and the BLE manager. The application and the
 * store are published through static fields for the rest of the app.
 */
package app.bootstrap;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.SPUtils;
import com.clj.fastble.BleManager;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.belronex.lock.model.database.MyObjectBox;

import me.jessyan.art.base.delegate.AppLifecycles;

import io.objectbox.BoxStore;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Startup hooks; the static getters return null until onCreate has run.
 */
public class AppInitializer implements AppLifecycles {
    public static Application application;
    public static BoxStore boxStore;

    public static Application getApplication() {
        return application;
    }

    public static BoxStore getBoxStore() {
        return boxStore;
    }

    @Override
    public void attachBaseContext(@NonNull Context context) {
        // Runs before onCreate, so the secondary dex files are loaded before any other startup
        // code needs classes from them.
        MultiDex.install(context);
    }

    @Override
    public void onCreate(@NonNull Application application) {
        JPushInterface.setDebugMode(true);
        // Unless the saved privacy flag is true, and it reads false when absent, push data
        // collection is switched off before init, so init starts with collection disabled.
        if (!SPUtils.getInstance().getBoolean("agree_privacy")) {
            JCollectionAuth.setAuth(application, false);
        }
        JPushInterface.init(application);
        // Undelivered Rx errors are ignored
        RxJavaPlugins.setErrorHandler(throwable -> {
        });
        // The static field is set before the store is built because the builder takes it as its
        // Android context.
        AppInitializer.application = application;
        boxStore = MyObjectBox.builder().androidContext(AppInitializer.application).build();
        // The pretty format hides thread info and prints two stack frames, skipping the first
        // five.
        FormatStrategy build = PrettyFormatStrategy.newBuilder().showThreadInfo(false).methodCount(2).methodOffset(5).build();
        Logger.addLogAdapter(new AndroidLogAdapter(build));
        // This second adapter reports nothing as loggable, so it never prints, and only the pretty
        // adapter above produces output.
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int i, @Nullable String str) {
                return false;
            }
        });
        // The BLE manager is bound to the application, with its own logging turned off.
        BleManager.getInstance().init(AppInitializer.application);
        BleManager.getInstance().enableLog(false);
    }

    @Override
    public void onTerminate(@NonNull Application application) {

    }
}
