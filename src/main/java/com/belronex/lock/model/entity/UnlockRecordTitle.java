package com.belronex.lock.model.entity;

import com.belronex.lock.model.entity.response.UnlockRecordResponse;

/**
 * A date header row placed among the unlock records of one list. date is the day as shown, for
 * example "2021年03月05日".
 */
public class UnlockRecordTitle extends UnlockRecordResponse.UnlockRecord {

    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
