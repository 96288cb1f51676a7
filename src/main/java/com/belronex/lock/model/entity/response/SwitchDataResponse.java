/*
 * Wraps a SwitchData payload on top of the BaseResponse fields, reached through getData and
 * setData.
 */
package com.belronex.lock.model.entity.response;

public class SwitchDataResponse extends BaseResponse {

    private SwitchData data;

    public SwitchData getData() {
        return data;
    }

    public void setData(SwitchData data) {
        this.data = data;
    }

}
