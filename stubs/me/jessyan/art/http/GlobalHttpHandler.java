/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.http;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's hook on every HTTP exchange, called by {@link me.jessyan.art.http.log.RequestInterceptor}.
 */
public interface GlobalHttpHandler {

    /** Sees, and may replace, each response; {@code httpResult} is its body as text (null if not text). */
    Response onHttpResultResponse(String httpResult, Interceptor.Chain chain, Response response);

    /** Sees, and may replace, each request before it is sent. */
    Request onHttpRequestBefore(Interceptor.Chain chain, Request request);
}
