/*
 * Carries the same three ids as CreateEIDResponse, in a data object of the same shape. It is a
 * separate class, so the two cannot be assigned to each other.
 */
package com.belronex.lock.model.entity.response;

public class EIDMessageResponse extends BaseResponse {

    /**
     * id : 99
     * id_card_id : 57
     * id_card_upload_id : 25
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Ids are long, and any id the payload leaves out reads 0. The data object itself is null
     * until setData runs.
     */
    public static class DataBean {
        private long id;
        private long id_card_id;
        private long id_card_upload_id;

        public long getId() {
            return id;
        }

        public long getId_card_id() {
            return id_card_id;
        }

        public long getId_card_upload_id() {
            return id_card_upload_id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setId_card_id(long id_card_id) {
            this.id_card_id = id_card_id;
        }

        public void setId_card_upload_id(long id_card_upload_id) {
            this.id_card_upload_id = id_card_upload_id;
        }
    }
}
