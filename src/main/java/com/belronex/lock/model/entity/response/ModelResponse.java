package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * The hardware versions a lock under test may be set to.
 */
public class ModelResponse extends BaseResponse {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
