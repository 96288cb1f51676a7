/* Stand-in for JPush (cn.jpush.android), not served by any registry: only the members this app calls. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Base of the app's push receiver. It is registered in the manifest for
 * {@link JPushInterface#ACTION_RECEIVE_MESSAGE}; each broadcast {@link JPushInterface} sends is
 * turned back into the event's callback.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getIntExtra(JPushInterface.EXTRA_EVENT, -1)) {
            case JPushInterface.EVENT_MESSAGE:
                CustomMessage message = new CustomMessage();
                message.title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
                message.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
                message.extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
                onMessage(context, message);
                break;
            case JPushInterface.EVENT_NOTIFICATION_ARRIVED:
            case JPushInterface.EVENT_NOTIFICATION_OPENED:
                NotificationMessage notification = new NotificationMessage();
                // Only the id is filled in here, while the real JPush NotificationMessage also
                // carries the notification's title, content and extras.
                notification.notificationId = intent.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0);
                if (intent.getIntExtra(JPushInterface.EXTRA_EVENT, -1) == JPushInterface.EVENT_NOTIFICATION_OPENED) {
                    onNotifyMessageOpened(context, notification);
                } else {
                    onNotifyMessageArrived(context, notification);
                }
                break;
            case JPushInterface.EVENT_ALIAS:
                // Only the alias and error code are passed on, while the real JPushMessage also
                // reports the sequence given to setAlias, which this stub drops.
                onAliasOperatorResult(context, new JPushMessage(intent.getStringExtra(JPushInterface.EXTRA_ALIAS),
                        intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0)));
                break;
            default:
                break;
        }
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
