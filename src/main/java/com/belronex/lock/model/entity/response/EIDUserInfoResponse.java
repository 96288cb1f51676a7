package com.belronex.lock.model.entity.response;

/**
 * A real-name user: name, phone number and the identity card on record.
 */
public class EIDUserInfoResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The user and the identity card on record.
     */
    public static class DataBean {

        private String name;
        private String mobile;
        private IdCardBean id_card;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public IdCardBean getId_card() {
            return id_card;
        }

        /**
         * The identity card: id, the card UID (empty while no key is made) and the two photos.
         */
        public static class IdCardBean {

            private long id;
            private String uid;
            private String front_image;
            private String back_image;

            public long getId() {
                return id;
            }

            public String getUid() {
                return uid;
            }

            public String getFront_image() {
                return front_image;
            }

            public String getBack_image() {
                return back_image;
            }
        }
    }
}
