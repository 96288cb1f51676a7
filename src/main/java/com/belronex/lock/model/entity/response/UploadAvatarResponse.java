package com.belronex.lock.model.entity.response;

/**
 * The answer to an avatar upload: the address of the stored picture.
 */
public class UploadAvatarResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
