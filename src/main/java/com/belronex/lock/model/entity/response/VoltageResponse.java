package com.belronex.lock.model.entity.response;

/**
 * The voltage the server computes from an ADC sample of a lock under test.
 */
public class VoltageResponse extends BaseResponse {

    private float data;

    public float getData() {
        return data;
    }
}
