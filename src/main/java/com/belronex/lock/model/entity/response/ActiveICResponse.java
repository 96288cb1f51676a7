package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * Result of activating IC cards: the names that succeeded and the names that failed.
 */
public class ActiveICResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Names of the activated and of the failed cards; either list may be null.
     */
    public static class DataBean {

        private List<String> success;
        private List<String> failure;

        public List<String> getSuccess() {
            return success;
        }

        public List<String> getFailure() {
            return failure;
        }
    }
}
