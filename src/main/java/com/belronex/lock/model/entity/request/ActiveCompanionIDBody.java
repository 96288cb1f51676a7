/*
 * Adds one long id_card_id to what ActiveIDBody carries; it reads as 0 until set.
 */
package com.belronex.lock.model.entity.request;

public class ActiveCompanionIDBody extends ActiveIDBody {
    private long id_card_id;

    public long getId_card_id() {
        return id_card_id;
    }

    public void setId_card_id(long id_card_id) {
        this.id_card_id = id_card_id;
    }
}
