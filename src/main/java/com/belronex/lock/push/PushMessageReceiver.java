/*
 * Receives JPush callbacks for alias binding, custom messages and system notifications, and turns
 * them into app actions. A successful alias result is stored in SPUtils, and two retryable error
 * codes schedule a one-minute rebind through the shared handler. Custom messages branch on their
 * title. A logout notice opens ForceExitActivity for the matching user, and a remote-unlock reply
 * is rebroadcast inside the app. Other messages with parseable extras go to EventBus when an
 * activity is on screen, or to a local notification otherwise. JPush's own notifications are
 * cleared while the app is in the foreground, or once they are opened.
 */
package com.belronex.lock.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.belronex.lock.R;
import com.belronex.lock.activity.ForceExitActivity;
import com.belronex.lock.activity.MessageDetailActivity;
import com.belronex.lock.model.ForceExitExtra;
import com.belronex.lock.model.entity.PushMessage;

import app.common.EventMessage;
import app.common.LocationUtils;
import me.jessyan.art.integration.AppManager;
import me.jessyan.art.integration.EventBusManager;

public class PushMessageReceiver extends JPushMessageReceiver {

    /**
     * Handler bound to the looper of the thread that constructs the receiver; it is used only to
     * delay the alias rebinding.
     */
    public Handler handler = new Handler();

    /**
     * Does nothing when no user id is stored, so a logged-out user is never re-bound; the sequence
     * argument given to setAlias is always 0.
     */
    public final void setAliasDelayed(final Context context) {
        String userId = SPUtils.getInstance().getString("user_id", null);
        //1min后重新绑定别名
        if (userId != null) {
            handler.postDelayed(() -> JPushInterface.setAlias(context, 0, LocationUtils.formatAlias(userId)), 60 * 1000);
        }
    }

    /**
     * Builds and posts a high-priority local notification that opens MessageDetailActivity with
     * the message id; extras must be non-null because its id and type are read unconditionally.
     */
    public final void showNotification(Context context, String title, String content, PushMessage.Extras extras) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("message_id", extras.getId());
        // Type 0 selects one detail-screen title, and every other type selects the generic one.
        intent.putExtra("title", extras.getType() == 0 ? "电量" : "消息详情");
        // The request code comes from the current time, so each notification gets its own
        // PendingIntent. With a shared code, FLAG_UPDATE_CURRENT would overwrite the earlier
        // extras, and older notifications would open the newest message. FLAG_IMMUTABLE is
        // mandatory for PendingIntents on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "acme")
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(title)
                .setContentText(content)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        // From Android 8 on, a notification only appears on an existing channel, so the channel
        // whose id the builder uses is created here. Recreating an existing channel id leaves the
        // user's channel settings in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("acme",
                    "acme", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("acme");
            channel.enableLights(false);
            channel.enableVibration(true);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        // The notification id is also time-based, so a new message adds a notification instead of
        // replacing the previous one; the long-to-int cast just truncates the milliseconds.
        NotificationManagerCompat.from(context).notify((int) System.currentTimeMillis(), builder.build());
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        // Error code 0 means the alias was bound; the alias is persisted, with the third argument
        // requesting a synchronous commit.
        int code = jPushMessage.getErrorCode();
        if (code == 0) { //绑定成功
            SPUtils.getInstance().put("jpush_alias", jPushMessage.getAlias(), true);
        } else if (NetworkUtils.isConnected()) { //有网络情况下
            switch (code) {
                case 6002:
                case 6014:
                    setAliasDelayed(context);
                    break;
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        Logger.d("custom message ----> " + customMessage.toString());
        // message collects the title and content for every branch, but its extras are filled in
        // only in the last branch.
        Gson parser = new Gson();
        PushMessage message = new PushMessage();
        message.setTitle(customMessage.title);
        message.setContent(customMessage.message);
        // The logout branch needs a non-empty extra whose user_id equals the stored one, so a
        // notice for another account is ignored. Nothing is shown when no activity is current.
        if ("下线通知".equals(customMessage.title)) { //退出登录
            String extra = customMessage.extra;
            if (!TextUtils.isEmpty(extra)) {
                ForceExitExtra forceExitExtra = parser.fromJson(extra, ForceExitExtra.class);
                if (SPUtils.getInstance().getString("user_id").equals(forceExitExtra.getUser_id())) {
                    if (AppManager.getAppManager().getCurrentActivity() != null) {
                        Intent intent = new Intent(context, ForceExitActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("content", message.getContent());
                        context.startActivity(intent);
                    }
                }
            }
        } else if ("远程开锁".equals(message.getTitle())) {
            //nb锁需要的开锁响应
            Intent intent = new Intent("action_nb_unlock");
            // setPackage limits the broadcast to this app's receivers. The whole CustomMessage is
            // serialized, so the listener gets the title, message and extra together.
            intent.setPackage(context.getPackageName());
            intent.putExtra("unlock_response", parser.toJson(customMessage));
            context.sendBroadcast(intent);
        } else {
            if (!TextUtils.isEmpty(customMessage.extra)) {
                PushMessage.Extras extras = null;
                // A malformed extra is logged and leaves extras null, which drops the message.
                try {
                    extras = parser.fromJson(customMessage.extra, PushMessage.Extras.class);
                } catch (Exception e) {
                    Log.e("PushMessageReceiver", "parse message extra error ---> " + e.getMessage());
                }
                if (extras != null) {
                    // With an activity on screen, the message goes to EventBus with code 16
                    // instead of to a system notification.
                    if (AppManager.getAppManager().getCurrentActivity() != null) {
                        message.setExtras(extras);
                        EventBusManager.getInstance().post(new EventMessage(16, message));
                    } else {
                        showNotification(context, customMessage.title, customMessage.message, extras);
                    }
                }
            }
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
        int id = message.notificationId; //消息id，移除通知时使用
        // When an activity is current, the JPush notification is removed right after it arrives,
        // so a user who is inside the app sees only the in-app handling.
        if (AppManager.getAppManager().getCurrentActivity() != null) {
            JPushInterface.clearNotificationById(context, id);
        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        super.onNotifyMessageOpened(context, message);
        // Clears the tapped notification from the tray after the default open handling in super.
        JPushInterface.clearNotificationById(context, message.notificationId);
    }
}
