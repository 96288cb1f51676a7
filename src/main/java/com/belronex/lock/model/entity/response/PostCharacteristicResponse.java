/*
 * Holds a response whose payload is one DataBean with a long correspond_id, a string value and an
 * int zone, each exposed only through a getter and setter.
 */
package com.belronex.lock.model.entity.response;

public class PostCharacteristicResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Declared as a long, so ids beyond the int range fit without overflow.
         */
        private long correspond_id;
        private String value;
        private int zone;

        public long getCorrespond_id() {
            return correspond_id;
        }

        public String getValue() {
            return value;
        }

        public int getZone() {
            return zone;
        }

        public void setCorrespond_id(long correspond_id) {
            this.correspond_id = correspond_id;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setZone(int zone) {
            this.zone = zone;
        }
    }
}
