/*
 * Holds the new key title and the session token; only the title can be read back, through
 * getTitle.
 */
package com.belronex.lock.model.entity.request;

/**
 * Renames a key to title.
 */
public class ModifyKeyMessageBody {
    private String title;
    private String token;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
