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

import h.a.a.b.b.n_2;
import h.a.a.c.e.f.d_2;
import h.a.a.c.f.c_2;
import h.a.a.d.e_2;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 框架的全局配置：网络请求参数以及 Application、Activity、Fragment 的生命周期回调
 */
public final class GlobalConfiguration implements e_2 {

    /**
     * 给框架配置一些配置参数
     */
    @Override
    public void applyOptions(Context context, n_2.b_2 builder) {
        builder.v(c_2.a_2.NONE);
        // Base address for all requests; it keeps its trailing slash so relative paths resolve
        // under it.
        builder.p("https://api.service.example/")
                .t(new d_2())
                .r(new GlobalHttpHandlerImpl(context))
                .w(new ApiErrorListener())
                // 注册 HardwareVersionResponse 的自定义解析
                .s((cxt, gsonBuilder) -> gsonBuilder.e(HardwareVersionResponse.class, new HardwareVersionDeserializer()).f().d())
                .x((cxt, retrofitBuilder) -> {
                })
                // 读写超时
                .u((context1, builder1) -> {
                    // Write and read both time out after 15 seconds; the connect timeout is left
                    // unchanged here.
                    builder1.writeTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS);
                })
                .y((cxt, rxCacheBuilder) -> {
                    rxCacheBuilder.b(true);
                    return null;
                });
    }

    @Override
    public void injectAppLifecycle(Context context, List<h.a.a.a.g.d_2> lifecycles) {
        // Registered once for the whole application.
        lifecycles.add(new AppInitializer());
    }

    @Override
    public void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles) {
        // Receives callbacks for every activity in the app.
        lifecycles.add(new ActivityLifecycleHandler());
    }

    @Override
    public void injectFragmentLifecycle(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles) {
        lifecycles.add(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                // Applies to every fragment as soon as it is created, so all of them are retained
                // across configuration changes.
                f.setRetainInstance(true);
            }

            @Override
            public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
            }
        });
    }

}
