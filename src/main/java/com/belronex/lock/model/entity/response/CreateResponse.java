package com.belronex.lock.model.entity.response;

/**
 * Answer to creating an IC card: the card number to write to the card. A failed report of the
 * previous card is also passed on through this type, with only code and message set.
 */
public class CreateResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The created card.
     */
    public static class DataBean {

        private int card_number;

        public int getCard_number() {
            return card_number;
        }
    }
}
