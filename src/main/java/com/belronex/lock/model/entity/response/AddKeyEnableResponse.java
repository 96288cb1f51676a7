package com.belronex.lock.model.entity.response;

/**
 * Answer to whether a key may still be added to a device: data is true when the key limit is
 * reached.
 */
public class AddKeyEnableResponse extends BaseResponse {

    private boolean data;

    public boolean getData() {
        return data;
    }
}
