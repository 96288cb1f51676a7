package com.belronex.lock.model;

/**
 * The JSON extra of a "logged out" push message: the id of the user who must leave this device.
 */
public class ForceExitExtra {

    private String user_id;

    public String getUser_id() {
        return user_id;
    }
}
