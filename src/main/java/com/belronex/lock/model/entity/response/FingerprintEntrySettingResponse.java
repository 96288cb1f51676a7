package com.belronex.lock.model.entity.response;

/**
 * Answer to the fingerprint entry settings request: the key id and number the server gave and the
 * command that puts the lock into fingerprint entry. A failed earlier step is also passed on
 * through this type, with only code and message set.
 */
public class FingerprintEntrySettingResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The fingerprint key and the lock command that starts its entry.
     */
    public static class DataBean {

        private long id;
        private int number;
        private String cmd;

        public long getId() {
            return id;
        }

        public int getNumber() {
            return number;
        }

        public String getCmd() {
            return cmd;
        }
    }
}
