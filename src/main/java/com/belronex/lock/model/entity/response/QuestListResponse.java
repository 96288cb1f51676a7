package com.belronex.lock.model.entity.response;

/**
 * The questions the user has asked. The list screen binds no field of an entry yet.
 */
public class QuestListResponse extends BaseResponse {

    public static class DataBean {
    }
}
