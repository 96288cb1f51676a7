/*
 * Bundles a list of command strings with finger_type, id_card_id, key_id and a token behind plain
 * getters and setters. Nothing is validated: numbers that were never set read as 0, and references
 * that were never set read as null.
 */
package com.belronex.lock.model.entity.request;

import java.util.List;

public class AddAuthCharacteristicBody {
    private List<String> cmds;
    private int finger_type;
    private long id_card_id;
    private long key_id;
    private String token;

    public List<String> getCmds() {
        return cmds;
    }

    public int getFinger_type() {
        return finger_type;
    }

    public long getId_card_id() {
        return id_card_id;
    }

    public long getKey_id() {
        return key_id;
    }

    public String getToken() {
        return token;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show
     * through getCmds.
     */
    public void setCmds(List<String> cmds) {
        this.cmds = cmds;
    }

    public void setFinger_type(int finger_type) {
        this.finger_type = finger_type;
    }

    public void setId_card_id(long id_card_id) {
        this.id_card_id = id_card_id;
    }

    public void setKey_id(long key_id) {
        this.key_id = key_id;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
