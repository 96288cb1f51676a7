package com.belronex.lock.model.entity.response;

/**
 * Answer to the list of devices whose permissions can be given to a group manager. The app reads
 * only code and message.
 */
public class DeviceForGroupManagerResponse extends BaseResponse {
}
