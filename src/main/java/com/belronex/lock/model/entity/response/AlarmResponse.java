package com.belronex.lock.model.entity.response;

/**
 * Answer to the alarm contacts request of a key. The app reads only code and message.
 */
public class AlarmResponse extends BaseResponse {
}
