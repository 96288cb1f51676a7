/*
 * Bundles a BaseResponse and a query-record response in one object that is itself a BaseResponse,
 * so a single result can carry both. Either part stays null until its setter runs.
 */
package com.belronex.lock.model.entity.response;

public class BaseAndQueryCmdResponse extends BaseResponse {
    private BaseResponse baseResponse;
    private QueryRecordCmdResponse queryRecordCmdResponse;

    public BaseResponse getBaseResponse() {
        return baseResponse;
    }

    public void setBaseResponse(BaseResponse baseResponse) {
        this.baseResponse = baseResponse;
    }

    public QueryRecordCmdResponse getQueryRecordCmdResponse() {
        return queryRecordCmdResponse;
    }

    public void setQueryRecordCmdResponse(QueryRecordCmdResponse queryRecordCmdResponse) {
        this.queryRecordCmdResponse = queryRecordCmdResponse;
    }
}
