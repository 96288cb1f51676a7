package com.belronex.lock.model.entity.response;

import java.util.List;

/**
 * The shared temporary passwords of a lock.
 */
public class PwdShareResponse extends BaseResponse {

    private List<PwdShare> data;

    public List<PwdShare> getData() {
        return data;
    }

    /**
     * One share; status -1 and -3 mark shares that can no longer be opened.
     */
    public static class PwdShare {

        private long id;
        private String remark;
        private int status;
        private String status_name;
        private String created_at;

        public long getId() {
            return id;
        }

        public String getRemark() {
            return remark;
        }

        public int getStatus() {
            return status;
        }

        public String getStatus_name() {
            return status_name;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
