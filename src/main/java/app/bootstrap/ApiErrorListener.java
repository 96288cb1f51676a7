/*
 * Error hook that logs each failed request's message under a fixed tag and then sorts the failure
 * by its exception type. HTTP errors are turned into a message chosen from their status code.
 */
package app.bootstrap;

import android.content.Context;
import android.net.ParseException;

import com.google.gson.JsonParseException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

import timber.log.Timber;

import org.json.JSONException;

import retrofit2.HttpException;

public class ApiErrorListener implements ResponseErrorListener {

    /**
     * Maps 500, 404, 403 and 307 to fixed Chinese messages meaning server error, address not
     * found, request refused and redirected, and any other code, e.g. 502, falls back to the
     * exception's own message.
     */
    public final String getErrorMessage(HttpException er) {
        return er.code() == 500 ? "服务器发生错误" : er.code() == 404 ? "请求地址不存在" : er.code() == 403 ? "请求被服务器拒绝" : er.code() == 307 ? "请求被重定向到其他页面" : er.message();
    }

    @Override
    public void handleResponseError(Context context, Throwable throwable) {
        // The log comes before any branching, so every error type reaches the log.
        Timber.tag("Catch-Error").w(throwable.getMessage());
        if (throwable instanceof java.net.UnknownHostException || throwable instanceof SocketTimeoutException) {
        } else if (throwable instanceof HttpException) {  //服务器返回的错误信息
            HttpException httpException = (HttpException) throwable;
            getErrorMessage(httpException);

        } else if (throwable instanceof JsonParseException) {
        } else if (throwable instanceof ParseException) {  //解析错误
        } else if (throwable instanceof JSONException) {
        } else {  //未知错误
        }
    }
}
