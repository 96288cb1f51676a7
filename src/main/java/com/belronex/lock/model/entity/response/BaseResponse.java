package com.belronex.lock.model.entity.response;

import java.io.Serializable;

/**
 * The envelope of every server answer: a code and a message for the user; code 200 is success.
 * Answers with a payload extend it with their own data field.
 */
public class BaseResponse implements Serializable {

    private int code;
    private String message;
    public static final int CODE_SUCCESS = 200;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }
}
