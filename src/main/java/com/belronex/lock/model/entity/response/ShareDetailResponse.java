package com.belronex.lock.model.entity.response;

/**
 * A shared temporary password in full: the password, its validity, the link to share and the
 * text that goes with it.
 */
public class ShareDetailResponse extends BaseResponse {

    private ShareDetail data;

    public ShareDetail getData() {
        return data;
    }

    /**
     * type 3 one-time, 4 limited count (count_limit), 5 periodic; status 0 is still valid. Times
     * are "yyyy-MM-dd HH:mm:ss"; number is the key number in the lock.
     */
    public static class ShareDetail {

        private int type;
        private int status;
        private int number;
        private int count_limit;
        private String value_raw;
        private String start_at;
        private String end_at;
        private String url;
        private String share_title;
        private String share_desc;

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public int getNumber() {
            return number;
        }

        public int getCount_limit() {
            return count_limit;
        }

        public String getValue_raw() {
            return value_raw;
        }

        public String getStart_at() {
            return start_at;
        }

        public String getEnd_at() {
            return end_at;
        }

        public String getUrl() {
            return url;
        }

        public String getShare_title() {
            return share_title;
        }

        public String getShare_desc() {
            return share_desc;
        }
    }
}
