/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.di.module;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Builds the app-wide Gson.
 */
public final class AppModule {

    private AppModule() {
    }

    /** A Gson from a fresh GsonBuilder after the app's {@link GsonConfiguration}. */
    public static Gson provideGson(Application application, GsonConfiguration configuration) {
        GsonBuilder builder = new GsonBuilder();
        if (configuration != null) {
            configuration.configGson(application, builder);
        }
        return builder.create();
    }

    /** The app's changes to the GsonBuilder. */
    public interface GsonConfiguration {
        void configGson(Context context, GsonBuilder builder);
    }
}
