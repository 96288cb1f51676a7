package com.belronex.lock.model.entity.response;

/**
 * The answer to uploading records read from a lock. data is kept as Gson reads it (any JSON
 * value); callers only put it on the message.
 */
public class UploadRecordResponse extends BaseResponse {

    private Object data;

    public Object getData() {
        return data;
    }
}
