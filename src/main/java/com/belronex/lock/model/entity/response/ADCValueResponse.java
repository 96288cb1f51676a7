package com.belronex.lock.model.entity.response;

/**
 * Answer to the ADC value request of the device init settings. The app reads only code and message.
 */
public class ADCValueResponse extends BaseResponse {
}
