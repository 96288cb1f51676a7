/* Stand-in for JPush (cn.jpush.android), not served by any registry: only the members this app calls. */
package cn.jpush.android.api;

/**
 * Result of an alias operation; error code 0 means success.
 */
public class JPushMessage {

    private final String alias;
    private final int errorCode;

    public JPushMessage(String alias, int errorCode) {
        this.alias = alias;
        this.errorCode = errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
