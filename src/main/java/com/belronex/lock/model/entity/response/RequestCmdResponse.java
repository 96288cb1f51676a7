package com.belronex.lock.model.entity.response;

/**
 * One command for the lock, made by the server; data is the command as a hex string.
 */
public class RequestCmdResponse extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }
}
