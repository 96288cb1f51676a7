/*
 * Pairs a list of command strings with a key_id and a token through plain accessors.
 */
package com.belronex.lock.model.entity.request;

import java.util.ArrayList;
import java.util.List;

public class CharacteristicBody {
    private List<String> cmds;
    private long key_id;
    private String token;

    public List<String> getCmds() {
        return cmds;
    }

    public long getKey_id() {
        return key_id;
    }

    public String getToken() {
        return token;
    }

    /**
     * Accepts only an ArrayList, though the field and getter use List, so a caller holding another
     * List type must copy it into an ArrayList first.
     */
    public void setCmds(ArrayList<String> cmds) {
        this.cmds = cmds;
    }

    public void setKey_id(long key_id) {
        this.key_id = key_id;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
