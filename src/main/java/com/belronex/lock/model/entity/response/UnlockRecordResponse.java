package com.belronex.lock.model.entity.response;

import java.util.List;
import java.util.Map;

/**
 * Unlock records of a lock grouped by day: the keys are days as "yyyy-MM-dd", in the order the
 * server sends them.
 */
public class UnlockRecordResponse extends BaseResponse {

    private Map<String, List<UnlockRecord>> data;

    public Map<String, List<UnlockRecord>> getData() {
        return data;
    }

    /**
     * One record. wholeDate is the day of its group, set on this phone when the list is built.
     */
    public static class UnlockRecord {

        private String name;
        private String content;
        private String open_at;
        private String wholeDate;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getOpen_at() {
            return open_at;
        }

        public String getWholeDate() {
            return wholeDate;
        }

        public void setWholeDate(String wholeDate) {
            this.wholeDate = wholeDate;
        }

        private String check_at;

        public String getCheck_at() {
            return check_at;
        }

        public void setCheck_at(String check_at) {
            this.check_at = check_at;
        }
    }
}
