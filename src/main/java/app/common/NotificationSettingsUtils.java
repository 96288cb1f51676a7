package app.common;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens this app's notification settings (Android 7.1 and lower; Android 8 callers use the
 * channel extras themselves).
 */
public class NotificationSettingsUtils {

    public static void open(Activity activity, int requestCode) {
        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("app_package", activity.getPackageName());
        intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        activity.startActivityForResult(intent, requestCode);
    }
}
