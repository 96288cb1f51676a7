/*
 * Pairs a keep string with a list of key strings in one BaseResponse. The list starts empty, so
 * getKeys returns an empty list until setKeys replaces it.
 */
package com.belronex.lock.model.entity.response;

import java.util.LinkedList;

public class KeepAndCheckOutResponse extends BaseResponse {

    private String keep;
    private LinkedList<String> keys = new LinkedList<>();

    public String getKeep() {
        return keep;
    }

    public LinkedList<String> getKeys() {
        return keys;
    }

    public void setKeep(String keep) {
        this.keep = keep;
    }

    public void setKeys(LinkedList<String> keys) {
        this.keys = keys;
    }
}
