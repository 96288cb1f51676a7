package com.belronex.lock.model.entity.response;

/**
 * Answer to the identity verification status request. The app reads only code and message.
 */
public class AuthStateResponse extends BaseResponse {
}
