package com.belronex.lock.model.entity.response;

/**
 * Answer to the IC card maker lookup by out number. The app reads only code and message.
 */
public class CreaterResponse extends BaseResponse {
}
