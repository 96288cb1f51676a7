package com.belronex.lock.model.entity.response;

/**
 * The settings behind one emergency key: the address to send help to, the contact phone and the
 * person who raises the alarm.
 */
public class EmergencyKeyDetailResponse extends BaseResponse {

    private EmergencyKeyDetail data;

    public EmergencyKeyDetail getData() {
        return data;
    }

    /**
     * Address, house number, contact phone and the alarm raiser's name and phone.
     */
    public static class EmergencyKeyDetail {

        private String address;
        private String house_number;
        private String contacts_mobile;
        private String help_user;
        private String help_mobile;

        public String getAddress() {
            return address;
        }

        public String getHouse_number() {
            return house_number;
        }

        public String getContacts_mobile() {
            return contacts_mobile;
        }

        public String getHelp_user() {
            return help_user;
        }

        public String getHelp_mobile() {
            return help_mobile;
        }
    }
}
