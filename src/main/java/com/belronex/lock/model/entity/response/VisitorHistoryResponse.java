/*
 * Returns a list of visitor records, each with a name, a start and end time, unlock counters, a
 * status and a user id, on top of the BaseResponse fields. The records are plain holders: getData
 * returns the stored list itself, and no method validates, sorts or derives anything.
 */
package com.belronex.lock.model.entity.response;

import java.util.List;

public class VisitorHistoryResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * start_at and end_at stay strings, so comparing them with time values needs parsing by
         * the caller.
         */
        private String end_at;
        private long id;
        /**
         * Neither counter is checked against the other here, so remain_unlock_count can hold any
         * int, including values above limit_unlock_count or below 0.
         */
        private int limit_unlock_count;
        private String name;
        private int remain_unlock_count;
        private String start_at;
        /**
         * Primitive int, so an unset status reads 0.
         */
        private int status;
        /**
         * Kept apart from id; both are longs that read 0 when never set.
         */
        private long user_id;

        public String getEnd_at() {
            return end_at;
        }

        public long getId() {
            return id;
        }

        public int getLimit_unlock_count() {
            return limit_unlock_count;
        }

        public String getName() {
            return name;
        }

        public int getRemain_unlock_count() {
            return remain_unlock_count;
        }

        public String getStart_at() {
            return start_at;
        }

        public int getStatus() {
            return status;
        }

        public long getUser_id() {
            return user_id;
        }

        public void setEnd_at(String end_at) {
            this.end_at = end_at;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setLimit_unlock_count(int limit_unlock_count) {
            this.limit_unlock_count = limit_unlock_count;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRemain_unlock_count(int remain_unlock_count) {
            this.remain_unlock_count = remain_unlock_count;
        }

        public void setStart_at(String start_at) {
            this.start_at = start_at;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }
    }
}
