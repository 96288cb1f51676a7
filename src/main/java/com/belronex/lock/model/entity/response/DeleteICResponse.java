package com.belronex.lock.model.entity.response;

/**
 * Answer to deleting an IC card: the printed number of the deleted card, if it had one.
 */
public class DeleteICResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The deleted card.
     */
    public static class DataBean {

        private String number;

        public String getNumber() {
            return number;
        }
    }
}
