package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * The cloud keys (fingerprints) still to be written into a lock.
 */
public class NeedSyncCloudKeyResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One key to write: its id, its number in the lock and the id of the stored characteristic.
     */
    public static class DataBean {

        private long id;
        private int number;
        private long characteristic_id;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public long getCharacteristic_id() {
            return characteristic_id;
        }

        public void setCharacteristic_id(long characteristic_id) {
            this.characteristic_id = characteristic_id;
        }
    }
}
