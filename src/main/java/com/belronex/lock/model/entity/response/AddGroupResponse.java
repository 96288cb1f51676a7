package com.belronex.lock.model.entity.response;

/**
 * Answer to adding devices to a merchant group. The app reads only code and message.
 */
public class AddGroupResponse extends BaseResponse {
}
