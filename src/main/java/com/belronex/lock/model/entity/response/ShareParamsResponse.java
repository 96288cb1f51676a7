package com.belronex.lock.model.entity.response;

/**
 * The answer to the share parameters query; no caller reads more than the code and the message.
 */
public class ShareParamsResponse extends BaseResponse {
}
