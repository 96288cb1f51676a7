/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.utils;

import android.content.Context;

import me.jessyan.art.base.BaseApplication;
import me.jessyan.art.di.component.AppComponent;

/**
 * Framework helpers.
 */
public final class ArtUtils {

    private ArtUtils() {
    }

    /** The AppComponent of the application the context belongs to, which must be a BaseApplication. */
    public static AppComponent obtainAppComponentFromContext(Context context) {
        Context app = context.getApplicationContext();
        if (!(app instanceof BaseApplication)) {
            throw new IllegalStateException(app.getClass().getName() + " must extend "
                    + BaseApplication.class.getName());
        }
        return ((BaseApplication) app).getAppComponent();
    }
}
