/*
 * Inspects every HTTP response before the caller sees it. A JSON body is parsed into BaseResponse,
 * and certain codes close all activities and restart on ForceExitActivity or MainActivity, passing
 * the server message as the "content" extra. Separately, a non-empty Authorization header is saved
 * as the token in shared preferences. The response itself is returned unchanged on every path.
 */
package com.belronex.lock.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import com.belronex.lock.activity.ForceExitActivity;
import com.belronex.lock.activity.MainActivity;
import com.belronex.lock.model.entity.response.BaseResponse;

import me.jessyan.art.http.GlobalHttpHandler;
import me.jessyan.art.integration.AppManager;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class GlobalHttpHandlerImpl implements GlobalHttpHandler {

    /**
     * Used to start activities from outside any activity, which is why the intents carry
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public Context context;

    public GlobalHttpHandlerImpl(Context context) {
        this.context = context;
    }

    /**
     * 这里可以先客户端一步拿到每一次http请求的结果,可以解析成json,做一些操作,比如token超时,重新获取
     *
     * @param httpResult 服务器返回的结果
     * @param chain      参数
     * @param response   结果
     */
    @Override
    public Response onHttpResultResponse(String httpResult, Interceptor.Chain chain, Response response) {
        String type = response.header("Content-Type");
        // Matches the media type, with or without parameters such as "; charset=utf-8".
        if (type != null && type.startsWith("application/json")) {
            Gson gson = new Gson();
            BaseResponse baseResponse = gson.fromJson(httpResult, BaseResponse.class);
            if (baseResponse != null) {
                // The code is read from the body, not from the HTTP status. Code 2000 triggers the
                // restart on every path except the device keep-connection endpoint, while the
                // other listed codes trigger it on every path.
                if (baseResponse.getCode() == 401) {
                    // killAll closes every open activity before the new task starts, so the user
                    // cannot navigate back into the old screens.
                    AppManager.getAppManager().killAll();
                    Intent intent = new Intent(context, ForceExitActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("content", baseResponse.getMessage());
                    context.startActivity(intent);
                } else if ((baseResponse.getCode() == 2000 &&
                        response.request().url().url().getPath().equals("/device/keep-connection") == false) ||
                        baseResponse.getCode() == 2001 ||
                        baseResponse.getCode() == 2002 ||
                        baseResponse.getCode() == 4001 ||
                        baseResponse.getCode() == 4002 ||
                        baseResponse.getCode() == 4003 ||
                        baseResponse.getCode() == 4004 ||
                        baseResponse.getCode() == 4008 ||
                        baseResponse.getCode() == 4009) {
                    Logger.d("url ---> " + response.request().url().url().getPath());
                    AppManager.getAppManager().killAll();
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("content", baseResponse.getMessage());
                    context.startActivity(intent);
                }
            }
        }
        // Checked for every response, JSON or not, including responses that just triggered a
        // restart.
        String token = response.header("Authorization");
        if (!TextUtils.isEmpty(token)) {
            if (token.startsWith("Bearer")) {
                // Removes the first 7 characters, the length of "Bearer " including its space, so
                // "Bearer abc123" is stored as "abc123"; a header without the prefix is stored as
                // it is.
                token = token.substring(7);
            }
            SPUtils.getInstance().put("token", token);
        }
        return response;
    }

    /**
     * 请求发出前的回调，原样返回 request
     */
    @Override
    public Request onHttpRequestBefore(Interceptor.Chain chain, Request request) {
        return request;
    }
}
