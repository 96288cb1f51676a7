package com.belronex.lock.model.entity.response;

/**
 * Answer to generating a time or count limited temporary password: data is the password itself.
 */
public class GenerateTempPwdResponse extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }
}
