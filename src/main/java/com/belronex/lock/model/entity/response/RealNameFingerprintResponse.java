/*
 * Carries one DataBean on top of the BaseResponse fields, with the same field names as the
 * per-item records of RealNameAuthKeyResponse. The two holders are unrelated types, so moving data
 * between them means copying field by field.
 */
package com.belronex.lock.model.entity.response;

public class RealNameFingerprintResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int finger_type;
        /**
         * id and id_card_finger_characteristic_id are int here, so they hold at most 2147483647,
         * and copying in a value from the long fields of RealNameAuthKeyResponse.DataBean needs a
         * narrowing cast.
         */
        private int id;
        private int id_card_finger_characteristic_id;
        /**
         * Read through isIs_cloud; false when never set.
         */
        private boolean is_cloud;
        private int is_strict;
        private String name;

        public int getFinger_type() {
            return finger_type;
        }

        public int getId() {
            return id;
        }

        public int getId_card_finger_characteristic_id() {
            return id_card_finger_characteristic_id;
        }

        public int getIs_strict() {
            return is_strict;
        }

        public String getName() {
            return name;
        }

        public boolean isIs_cloud() {
            return is_cloud;
        }

        public void setFinger_type(int finger_type) {
            this.finger_type = finger_type;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setId_card_finger_characteristic_id(int id_card_finger_characteristic_id) {
            this.id_card_finger_characteristic_id = id_card_finger_characteristic_id;
        }

        public void setIs_cloud(boolean is_cloud) {
            this.is_cloud = is_cloud;
        }

        public void setIs_strict(int is_strict) {
            this.is_strict = is_strict;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
