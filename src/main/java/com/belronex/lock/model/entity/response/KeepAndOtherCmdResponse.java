/*
 * Pairs a keep string with one other string in a BaseResponse. Both stay null until their setters
 * run.
 */
package com.belronex.lock.model.entity.response;

public class KeepAndOtherCmdResponse extends BaseResponse {
    private String keep;
    private String other;

    public String getKeep() {
        return keep;
    }

    public String getOther() {
        return other;
    }

    public void setKeep(String keep) {
        this.keep = keep;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
