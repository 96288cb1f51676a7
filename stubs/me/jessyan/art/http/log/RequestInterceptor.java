/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.http.log;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;

import me.jessyan.art.http.GlobalHttpHandler;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * OkHttp interceptor of the framework: passes each request and each response (with its body read as text,
 * the body left intact) through the {@link GlobalHttpHandler}, and logs them at the chosen {@link Level}.
 */
public class RequestInterceptor implements Interceptor {

    private static final String TAG = "RequestInterceptor";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final GlobalHttpHandler handler;
    private final Level level;

    public RequestInterceptor(GlobalHttpHandler handler, Level level) {
        this.handler = handler;
        this.level = level == null ? Level.NONE : level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (handler != null) {
            request = handler.onHttpRequestBefore(chain, request);
        }
        if (level == Level.REQUEST || level == Level.ALL) {
            Log.d(TAG, "--> " + request.method() + " " + request.url() + "\n" + request.headers());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        String bodyString = readBody(response);
        if (level == Level.RESPONSE || level == Level.ALL) {
            Log.d(TAG, "<-- " + response.code() + " " + response.request().url() + " ("
                    + (System.nanoTime() - start) / 1000000 + " ms)\n" + response.headers() + bodyString);
        }
        return handler == null ? response : handler.onHttpResultResponse(bodyString, chain, response);
    }

    /** The body as text if it is text (json, xml, html, plain), read from a copy of its buffer; else null. */
    private static String readBody(Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        MediaType type = body.contentType();
        if (type != null && !"text".equals(type.type()) && !type.subtype().contains("json")
                && !type.subtype().contains("xml") && !type.subtype().contains("plain")
                && !type.subtype().contains("html")) {
            return null;
        }
        BufferedSource source = body.source();
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.getBuffer();
        Charset charset = type == null ? UTF8 : type.charset(UTF8);
        return buffer.clone().readString(charset);
    }

    /** How much of each exchange is logged. */
    public enum Level {
        NONE,
        REQUEST,
        RESPONSE,
        ALL
    }
}
