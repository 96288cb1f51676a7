package com.belronex.lock.model.entity.response;

/**
 * Whether the "me" tab shows a red dot: a count, where 0 means no dot.
 */
public class ShowRedDotResponse extends BaseResponse {

    private int data;

    public int getData() {
        return data;
    }
}
