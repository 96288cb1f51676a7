package com.belronex.lock.model.entity.request;

/**
 * Marks messages as read. category names the message category; an empty string means all.
 */
public class AllReadBody {
    private String category;
    private String token;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
