package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * Answer to the check-out of a rent order. With code 7004 data holds the lock commands that finish
 * the check-out, in order.
 */
public class CheckOutResponse extends BaseResponse {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
