package app.bootstrap;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import c.d.a.d.r;
import c.n.a.a_2;
import c.n.a.b_2;
import c.n.a.i_2;
import c.n.a.k_2;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.belronex.lock.model.database.MyObjectBox;

import h.a.a.a.g.d_2;

import io.objectbox.BoxStore;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Startup hooks; the static getters return null until c has run.
 */
public class AppInitializer implements d_2 {
    public static Application application;
    public static BoxStore boxStore;

    public static Application getApplication() {
        return application;
    }

    public static BoxStore getBoxStore() {
        return boxStore;
    }

    @Override
    public void a(@NonNull Context context) {
        MultiDex.install(context);
    }

    @Override
    public void c(@NonNull Application application) {
        JPushInterface.setDebugMode(true);
        // Without the "agree_privacy" flag, collection auth is set to false before init, so it is
        // already off when init runs.
        if (!r.d().b("agree_privacy")) {
            JCollectionAuth.setAuth(application, false);
        }
        JPushInterface.init(application);
        // Undelivered Rx errors are ignored
        RxJavaPlugins.setErrorHandler(throwable -> {
        });
        // Assigned before the builders below, which read this static field.
        AppInitializer.application = application;
        boxStore = MyObjectBox.builder().a(AppInitializer.application).b();
        k_2 build = k_2.k().d(false).b(2).c(5).a();
        i_2.a(new a_2(build));
        i_2.a(new b_2() {
            @Override
            public boolean b(int i, @Nullable String str) {
                return false;
            }
        });
        c.e.a.a_2.o().w(AppInitializer.application);
        c.e.a.a_2.o().h(false);
    }

    @Override
    public void d(@NonNull Application application) {

    }
}
