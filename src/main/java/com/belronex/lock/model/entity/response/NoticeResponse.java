package com.belronex.lock.model.entity.response;

/**
 * The room notice text of a merchant, or the template to start one from.
 */
public class NoticeResponse extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }
}
