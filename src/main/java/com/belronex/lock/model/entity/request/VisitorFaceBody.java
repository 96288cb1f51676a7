/*
 * Holds four strings: a picture, a platform, a token and zid.
 */
package com.belronex.lock.model.entity.request;

public class VisitorFaceBody {
    private String picture;
    private String platform;
    private String token;
    private String zid;

    public String getPicture() {
        return picture;
    }

    public String getPlatform() {
        return platform;
    }

    public String getToken() {
        return token;
    }

    public String getZid() {
        return zid;
    }

    /**
     * Keeps the picture as a single String of whatever length the caller passes; no size limit or
     * encoding check is applied here.
     */
    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setZid(String zid) {
        this.zid = zid;
    }
}
