/*
 * Holds one account's device permission flags as a response payload. The outer class adds a single
 * data object to whatever BaseResponse carries, and the nested bean keeps eight int flags behind
 * plain getters and setters.
 */
package com.belronex.lock.model.entity.response;

public class AccountPermissionResponse extends BaseResponse{

    /**
     * data : {"account_manage":1,"finger":1,"ic_card":0,"id_card":1,"password":1,"unbind":1,"unlock_log":1,"update_title":1}
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Eight flags, one per field, each named like a key of the sample above. Nothing checks their
     * range, so any int the payload holds is kept, and a flag that is never set stays 0, Java's
     * int default.
     */
    public static class DataBean {
        /**
         * account_manage : 1
         * finger : 1
         * ic_card : 0
         * id_card : 1
         * password : 1
         * unbind : 1
         * unlock_log : 1
         * update_title : 1
         */

        private int account_manage;
        private int finger;
        private int ic_card;
        private int id_card;
        /**
         * Holds a flag like the others, 1 in the sample, not a secret value.
         */
        private int password;
        private int unbind;
        private int unlock_log;
        private int update_title;

        public int getAccount_manage() {
            return account_manage;
        }

        public int getFinger() {
            return finger;
        }

        public int getIc_card() {
            return ic_card;
        }

        public int getId_card() {
            return id_card;
        }

        public int getPassword() {
            return password;
        }

        public int getUnbind() {
            return unbind;
        }

        public int getUnlock_log() {
            return unlock_log;
        }

        public int getUpdate_title() {
            return update_title;
        }

        public void setAccount_manage(int account_manage) {
            this.account_manage = account_manage;
        }

        public void setFinger(int finger) {
            this.finger = finger;
        }

        public void setIc_card(int ic_card) {
            this.ic_card = ic_card;
        }

        public void setId_card(int id_card) {
            this.id_card = id_card;
        }

        public void setPassword(int password) {
            this.password = password;
        }

        public void setUnbind(int unbind) {
            this.unbind = unbind;
        }

        public void setUnlock_log(int unlock_log) {
            this.unlock_log = unlock_log;
        }

        public void setUpdate_title(int update_title) {
            this.update_title = update_title;
        }
    }
}
