/* Stand-in for JCore (cn.jiguang), the base of JPush, not served by any registry: only the members this app calls. */
package cn.jiguang.api.utils;

import android.content.Context;

/**
 * The user's consent to the push SDK. It is kept across launches and is true until set false;
 * while it is false the push service delivers nothing.
 */
public class JCollectionAuth {

    private static final String PREFS = "cn.jiguang.auth";

    public static void setAuth(Context context, boolean auth) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("auth", auth).apply();
    }

    public static boolean getAuth(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("auth", true);
    }
}
