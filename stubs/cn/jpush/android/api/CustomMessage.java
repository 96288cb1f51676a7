/* Stand-in for JPush (cn.jpush.android), not served by any registry: only the members this app calls. */
package cn.jpush.android.api;

/**
 * A custom (pass-through) push message.
 */
public class CustomMessage {

    public String title;
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{title='" + title + "', message='" + message + "', extra='" + extra + "'}";
    }
}
