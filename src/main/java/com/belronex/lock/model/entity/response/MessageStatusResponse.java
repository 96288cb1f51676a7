/*
 * Holds a response whose payload is one DataBean of five int values, each read and written through
 * a getter and setter pair, with no Parcel support.
 */
package com.belronex.lock.model.entity.response;

public class MessageStatusResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * These field names start with an upper-case letter, unlike the other response beans,
         * while the getters and setters use the usual camel case; anything that maps fields by
         * name will see these spellings.
         */
        private int Doorbell;
        private int ForgetClose;
        private int IncorrectFinger;
        private int IncorrectPassword;
        private int Pry;

        public int getDoorbell() {
            return Doorbell;
        }

        public int getForgetClose() {
            return ForgetClose;
        }

        public int getIncorrectFinger() {
            return IncorrectFinger;
        }

        public int getIncorrectPassword() {
            return IncorrectPassword;
        }

        public int getPry() {
            return Pry;
        }

        public void setDoorbell(int doorbell) {
            Doorbell = doorbell;
        }

        public void setForgetClose(int forgetClose) {
            ForgetClose = forgetClose;
        }

        public void setIncorrectFinger(int incorrectFinger) {
            IncorrectFinger = incorrectFinger;
        }

        public void setIncorrectPassword(int incorrectPassword) {
            IncorrectPassword = incorrectPassword;
        }

        public void setPry(int pry) {
            Pry = pry;
        }
    }
}
