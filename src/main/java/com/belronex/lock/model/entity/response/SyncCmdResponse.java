package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * The commands (hex strings) to write into a lock, in order, to bring it in step with the server.
 */
public class SyncCmdResponse extends BaseResponse {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
