/* Stand-in for JPush (cn.jpush.android), not served by any registry: only the members this app calls, plus the
   stand-in's entry for tests: JPushInterface.deliverMessage(CustomMessage) and
   JPushInterface.deliverNotification(int notificationId, boolean opened) push a message to the app. */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;

/**
 * The push service without a push server: messages come from {@link #deliverMessage} and
 * {@link #deliverNotification}, and an alias is accepted at once. Each event reaches the app as a
 * broadcast of {@link #ACTION_RECEIVE_MESSAGE} to its own package, which the manifest routes to
 * the app's JPushMessageReceiver. Nothing is delivered before {@link #init} or while
 * {@link JCollectionAuth} consent is off.
 */
public class JPushInterface {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_EVENT = "cn.jpush.android.EVENT";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final int EVENT_MESSAGE = 0;
    public static final int EVENT_NOTIFICATION_ARRIVED = 1;
    public static final int EVENT_NOTIFICATION_OPENED = 2;
    public static final int EVENT_ALIAS = 3;

    private static boolean debug;
    private static Context appContext;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The alias is bound at once and reported to the receiver with error code 0. */
    public static void setAlias(Context context, int sequence, String alias) {
        send(new Intent().putExtra(EXTRA_EVENT, EVENT_ALIAS).putExtra(EXTRA_ALIAS, alias).putExtra(EXTRA_ERROR_CODE, 0));
    }

    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }

    /** Stand-in entry: a custom message arrives from the push server. */
    public static void deliverMessage(CustomMessage message) {
        send(new Intent().putExtra(EXTRA_EVENT, EVENT_MESSAGE).putExtra(EXTRA_TITLE, message.title)
                .putExtra(EXTRA_MESSAGE, message.message).putExtra(EXTRA_EXTRA, message.extra));
    }

    /** Stand-in entry: a notification with this id was shown, or the user opened it. */
    public static void deliverNotification(int notificationId, boolean opened) {
        send(new Intent().putExtra(EXTRA_EVENT, opened ? EVENT_NOTIFICATION_OPENED : EVENT_NOTIFICATION_ARRIVED)
                .putExtra(EXTRA_NOTIFICATION_ID, notificationId));
    }

    private static void send(Intent intent) {
        if (appContext == null || !JCollectionAuth.getAuth(appContext)) {
            if (debug) {
                Log.d("JPush", "push service not running, dropped event " + intent.getIntExtra(EXTRA_EVENT, -1));
            }
            return;
        }
        intent.setAction(ACTION_RECEIVE_MESSAGE).setPackage(appContext.getPackageName());
        if (debug) {
            Log.d("JPush", "deliver event " + intent.getIntExtra(EXTRA_EVENT, -1));
        }
        appContext.sendBroadcast(intent);
    }
}
