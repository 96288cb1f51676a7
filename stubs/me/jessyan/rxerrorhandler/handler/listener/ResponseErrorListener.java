/* Stand-in for RxErrorHandler 2.x (me.jessyan.rxerrorhandler), not served by any registry: only the members this app calls. */
package me.jessyan.rxerrorhandler.handler.listener;

import android.content.Context;

/**
 * The app's handling of errors from its subscriptions.
 */
public interface ResponseErrorListener {

    void handleResponseError(Context context, Throwable t);
}
