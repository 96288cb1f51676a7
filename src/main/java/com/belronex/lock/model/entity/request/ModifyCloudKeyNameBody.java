package com.belronex.lock.model.entity.request;

/**
 * Renames a cloud key. correspond_id is the key it names and type the kind of key (callers send 1).
 */
public class ModifyCloudKeyNameBody {
    private long correspond_id;
    private String name;
    private String token;
    private int type;

    public void setCorrespond_id(long correspond_id) {
        this.correspond_id = correspond_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }
}
