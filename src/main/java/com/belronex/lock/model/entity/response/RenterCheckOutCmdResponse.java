package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * The answer to a tenant's own check-out; callers read only the code and the message (4502 also
 * counts as done).
 */
public class RenterCheckOutCmdResponse extends BaseResponse {

    /** With code 4502: the key commands still to be sent to the lock (hex strings). */
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
