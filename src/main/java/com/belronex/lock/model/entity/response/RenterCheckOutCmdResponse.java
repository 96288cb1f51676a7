package com.belronex.lock.model.entity.response;

/**
 * The answer to a tenant's own check-out; callers read only the code and the message (4502 also
 * counts as done).
 */
public class RenterCheckOutCmdResponse extends BaseResponse {
}
