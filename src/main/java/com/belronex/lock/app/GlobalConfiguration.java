/*
 * Supplies the MVP framework's app-wide setup: network options for the HTTP stack, JSON parsing
 * and caching, plus the lifecycle callbacks registered for the application, every activity and
 * every fragment. The framework calls applyOptions with a builder and calls each inject method
 * with a list to append to.
 */
package com.belronex.lock.app;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.bootstrap.ActivityLifecycleHandler;
import app.bootstrap.ApiErrorListener;
import app.bootstrap.AppInitializer;
import app.bootstrap.HardwareVersionDeserializer;

import com.belronex.lock.model.autotest.HardwareVersionResponse;

import me.jessyan.art.base.delegate.AppLifecycles;
import me.jessyan.art.di.module.GlobalConfigModule;
import me.jessyan.art.http.imageloader.glide.GlideImageLoaderStrategy;
import me.jessyan.art.http.log.RequestInterceptor;
import me.jessyan.art.integration.ConfigModule;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 框架的全局配置：网络请求参数以及 Application、Activity、Fragment 的生命周期回调
 */
public final class GlobalConfiguration implements ConfigModule {

    /**
     * 给框架配置一些配置参数
     */
    @Override
    public void applyOptions(Context context, GlobalConfigModule.Builder builder) {
        // Logging level NONE keeps request and response bodies out of the log.
        builder.printHttpLogLevel(RequestInterceptor.Level.NONE);
        // Every response passes through GlobalHttpHandlerImpl and ApiErrorListener. Gson uses a
        // custom deserializer for HardwareVersionResponse, writes null fields, and serializes map
        // keys that are objects as arrays.
        builder.baseurl("https://api.service.example/")
                .imageLoaderStrategy(new GlideImageLoaderStrategy())
                .globalHttpHandler(new GlobalHttpHandlerImpl(context))
                .responseErrorListener(new ApiErrorListener())
                // 注册 HardwareVersionResponse 的自定义解析
                .gsonConfiguration((cxt, gsonBuilder) -> gsonBuilder.registerTypeAdapter(HardwareVersionResponse.class, new HardwareVersionDeserializer()).serializeNulls().enableComplexMapKeySerialization())
                .retrofitConfiguration((cxt, retrofitBuilder) -> {
                })
                // 读写超时
                .okhttpConfiguration((context1, builder1) -> {
                    // Writes and reads each give up after 15 seconds without progress; the connect
                    // timeout keeps the client default.
                    builder1.writeTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS);
                })
                .rxCacheConfiguration((cxt, rxCacheBuilder) -> {
                    // When the loader is unavailable, RxCache serves cached data even if it has
                    // expired, instead of failing.
                    rxCacheBuilder.useExpiredDataIfLoaderNotAvailable(true);
                    return null;
                });
    }

    @Override
    public void injectAppLifecycle(Context context, List<AppLifecycles> lifecycles) {
        lifecycles.add(new AppInitializer());
    }

    @Override
    public void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles) {
        lifecycles.add(new ActivityLifecycleHandler());
    }

    @Override
    public void injectFragmentLifecycle(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles) {
        lifecycles.add(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                // Every fragment created in the app is marked retained, so its instance is kept
                // across activity recreation such as rotation.
                f.setRetainInstance(true);
            }

            @Override
            public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
            }
        });
    }

}
