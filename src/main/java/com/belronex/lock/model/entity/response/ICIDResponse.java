package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * Answer to the IC card id request: the lock commands that register the card, in order.
 */
public class ICIDResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The commands that register the card on the lock.
     */
    public static class DataBean {

        private List<String> cmd;

        public List<String> getCmd() {
            return cmd;
        }
    }
}
