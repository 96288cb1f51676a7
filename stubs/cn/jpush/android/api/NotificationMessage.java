/* Stand-in for JPush (cn.jpush.android), not served by any registry: only the members this app calls. */
package cn.jpush.android.api;

/**
 * A notification push; {@link #notificationId} is the id the notification is shown under.
 */
public class NotificationMessage {

    public int notificationId;
}
