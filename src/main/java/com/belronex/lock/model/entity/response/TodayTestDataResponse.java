/*
 * Carries four integer counters in one DataBean on top of the BaseResponse fields. The counters
 * are independent: nothing here relates entry_today to entry or all, and each reads 0 when never
 * set.
 */
package com.belronex.lock.model.entity.response;

public class TodayTestDataResponse extends BaseResponse {

    /**
     * Null until setData runs, so callers must check it before reading a counter.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int all;
        private int entry;
        private int entry_today;
        private int leave_factory;

        public int getAll() {
            return all;
        }

        public int getEntry() {
            return entry;
        }

        public int getEntry_today() {
            return entry_today;
        }

        public int getLeave_factory() {
            return leave_factory;
        }

        public void setAll(int all) {
            this.all = all;
        }

        public void setEntry(int entry) {
            this.entry = entry;
        }

        public void setEntry_today(int entry_today) {
            this.entry_today = entry_today;
        }

        public void setLeave_factory(int leave_factory) {
            this.leave_factory = leave_factory;
        }
    }
}
