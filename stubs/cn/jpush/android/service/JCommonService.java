/* Stand-in for JPush (cn.jpush.android), not served by any registry: only the members this app calls. */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service JPush keeps its server connection in. The stand-in has no server connection, so it
 * runs empty and cannot be bound.
 */
public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
