/*
 * Holds the fields of one pack in a single data object on top of BaseResponse: a url, checksum
 * text, a size, and in_code, software and cmd strings, all behind plain getters and setters.
 */
package com.belronex.lock.model.entity.response;

public class InitPackResponse extends BaseResponse {

    /**
     * crc_value : 12345
     * size : 1024
     * in_code : 0x0100
     * software : v1.0.0
     * cmd :
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * crc_value is kept as a String even though the sample shows digits, so callers parse it
     * themselves. url appears in no sample and stays null when absent.
     */
    public static class DataBean {
        private String url;
        private String crc_value;
        /**
         * An int, so sizes above Integer.MAX_VALUE cannot be held. It reads 0 when the payload
         * omits it.
         */
        private int size;
        /**
         * Kept as the raw text of the sample, prefix included; nothing here parses it.
         */
        private String in_code;
        private String software;
        private String cmd;

        public String getUrl() {
            return url;
        }

        public String getCrc_value() {
            return crc_value;
        }

        public int getSize() {
            return size;
        }

        public String getIn_code() {
            return in_code;
        }

        public String getSoftware() {
            return software;
        }

        public String getCmd() {
            return cmd;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setCrc_value(String crc_value) {
            this.crc_value = crc_value;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setIn_code(String in_code) {
            this.in_code = in_code;
        }

        public void setSoftware(String software) {
            this.software = software;
        }

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }
    }
}
