package com.belronex.lock.model.entity.response;

/**
 * The answer to the real-name state query; callers read only the code and the message.
 */
public class MyAuthStateResponse extends BaseResponse {
}
