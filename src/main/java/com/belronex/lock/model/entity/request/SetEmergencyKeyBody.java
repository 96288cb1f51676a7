package com.belronex.lock.model.entity.request;

/**
 * Sets the emergency contact of a key: address and house number, the contact's phone
 * (contacts_mobile), and the helper's name and phone (help_user, help_mobile).
 */
public class SetEmergencyKeyBody {
    private String address;
    private String contacts_mobile;
    private String help_mobile;
    private String help_user;
    private String house_number;
    private String token;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContacts_mobile(String contacts_mobile) {
        this.contacts_mobile = contacts_mobile;
    }

    public void setHelp_mobile(String help_mobile) {
        this.help_mobile = help_mobile;
    }

    public void setHelp_user(String help_user) {
        this.help_user = help_user;
    }

    public void setHouse_number(String house_number) {
        this.house_number = house_number;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
