package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * IC cards already known from the user's other smart locks, offered when a card is activated.
 * selected marks the rows picked on this phone.
 */
public class OtherICResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String card_number;
        private boolean selected;

        public String getName() {
            return name;
        }

        public String getCard_number() {
            return card_number;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
