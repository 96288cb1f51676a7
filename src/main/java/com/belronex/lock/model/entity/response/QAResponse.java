/*
 * Lists help questions as DataBean entries that hold only an id and a title; data stays null until
 * it is filled.
 */
package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * One page of the help questions.
 */
public class QAResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private long id;
        private String title;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
