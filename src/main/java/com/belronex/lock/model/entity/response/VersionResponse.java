package com.belronex.lock.model.entity.response;

/**
 * The answer to the new app version check. data is kept as Gson reads it (any JSON value);
 * callers only hand it on to the screen.
 */
public class VersionResponse extends BaseResponse {

    private Object data;

    public Object getData() {
        return data;
    }
}
