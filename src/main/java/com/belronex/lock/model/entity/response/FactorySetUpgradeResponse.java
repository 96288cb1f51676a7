package com.belronex.lock.model.entity.response;

/**
 * Answer to the factory upgrade request: the firmware package to download and the command that
 * starts the upgrade on the lock. A failed earlier step is also passed on through this type, with
 * only code and message set.
 */
public class FactorySetUpgradeResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The upgrade command and the firmware package URL.
     */
    public static class DataBean {

        private String cmd;
        private String upgrade_pack_url;

        public String getCmd() {
            return cmd;
        }

        public String getUpgrade_pack_url() {
            return upgrade_pack_url;
        }
    }
}
