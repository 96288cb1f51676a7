/*
 * Carries a list of DataBean records on top of the BaseResponse fields, each holding a name, two
 * numeric ids and integer and boolean flags. getData returns null until setData runs, so an empty
 * list and a missing list are different states for callers.
 */
package com.belronex.lock.model.entity.response;

import java.util.List;

public class RealNameAuthKeyResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int finger_type;
        /**
         * Both id fields are long, so values beyond the int range are kept intact; each reads 0
         * when never set.
         */
        private long id;
        private long id_card_finger_characteristic_id;
        /**
         * Read through isIs_cloud, the is-prefixed getter form applied to a field whose name
         * already starts with is_; false when never set.
         */
        private boolean is_cloud;
        /**
         * Integer flag rather than boolean, with no range check here; defaults to 0.
         */
        private int is_strict;
        private String name;

        public int getFinger_type() {
            return finger_type;
        }

        public long getId() {
            return id;
        }

        public long getId_card_finger_characteristic_id() {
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

        public void setId(long id) {
            this.id = id;
        }

        public void setId_card_finger_characteristic_id(long id_card_finger_characteristic_id) {
            this.id_card_finger_characteristic_id = id_card_finger_characteristic_id;
        }

        public void setIs_cloud(boolean is_cloud) {
            this.is_cloud = is_cloud;
        }

        public void setIs_strict(int is_strict) {
            this.is_strict =is_strict;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
