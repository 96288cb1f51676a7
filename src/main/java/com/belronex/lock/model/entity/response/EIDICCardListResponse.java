package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * The IC cards (ordinary or encrypted) registered to a real-name user on a device.
 */
public class EIDICCardListResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One card: id and name.
     */
    public static class DataBean {

        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
