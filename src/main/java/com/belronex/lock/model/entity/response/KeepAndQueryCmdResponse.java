/*
 * Pairs a keep string with a single query-record data bean rather than a whole
 * QueryRecordCmdResponse. Both stay null until set.
 */
package com.belronex.lock.model.entity.response;

public class KeepAndQueryCmdResponse extends BaseResponse {
    private String keep;
    private QueryRecordCmdResponse.DataBean queryCmd;

    public String getKeep() {
        return keep;
    }

    public QueryRecordCmdResponse.DataBean getQueryCmd() {
        return queryCmd;
    }

    public void setKeep(String keep) {
        this.keep = keep;
    }

    public void setQueryCmd(QueryRecordCmdResponse.DataBean queryCmd) {
        this.queryCmd = queryCmd;
    }
}
