package com.belronex.lock.model.entity.response;

import java.util.ArrayList;

/**
 * Answer to deleting an admin. With code 4404 data holds the lock commands that delete the
 * admin's keys, in order.
 */
public class DeleteAdminKeyCmdResponse extends BaseResponse {

    private ArrayList<String> data;

    public ArrayList<String> getData() {
        return data;
    }
}
