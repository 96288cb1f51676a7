package com.belronex.lock.model.entity.response;

/**
 * The number of unread messages of the user.
 */
public class UnreadMessageCountResponse extends BaseResponse {

    private int data;

    public int getData() {
        return data;
    }
}
