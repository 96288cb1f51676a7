package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * The words offered as quick searches in the unlock records of a lock.
 */
public class SearchKeywordResponse extends BaseResponse {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
