/*
 * Singleton adapter that passes both its arguments to a static handler in GlobalConfiguration and
 * always returns null.
 */
package app.bootstrap;

import android.content.Context;

import com.belronex.lock.app.GlobalConfiguration;

import e.b.a.a_2;

import h.a.a.b.b.f_2;

public final class OptionsApplier implements f_2.d_2 {
    public static final OptionsApplier INSTANCE = new OptionsApplier();

    @Override
    public final a_2 a(Context p0, a_2.b_2 p1) {
        GlobalConfiguration._lambda$applyOptions$4(p0, p1);
        return null;
    }
}
