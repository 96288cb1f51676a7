/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import me.jessyan.art.integration.EventBusManager;

/**
 * Base service: registered with EventBus while it runs ({@link #useEventBus()}); {@link #init()} runs when
 * it is created. Not bindable.
 */
public abstract class BaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (useEventBus()) {
            EventBusManager.getInstance().register(this);
        }
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (useEventBus()) {
            EventBusManager.getInstance().unregister(this);
        }
    }

    public boolean useEventBus() {
        return true;
    }

    /** Sets the service up; called from {@link #onCreate()}. */
    public abstract void init();
}
