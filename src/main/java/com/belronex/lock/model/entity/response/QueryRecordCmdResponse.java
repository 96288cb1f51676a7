package com.belronex.lock.model.entity.response;

/**
 * The two commands that ask a lock for its unlock records: one for online and one for offline
 * records.
 */
public class QueryRecordCmdResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String online_cmd;
        private String offline_cmd;

        public String getOnline_cmd() {
            return online_cmd;
        }

        public String getOffline_cmd() {
            return offline_cmd;
        }
    }
}
