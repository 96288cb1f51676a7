/*
 * Adds an int count_limit to TimeLimitTempPwdBody's fields; it is 0 until setCount_limit runs, and
 * any int is accepted.
 */
package com.belronex.lock.model.entity.request;

public class CountLimitTempPwdBody extends TimeLimitTempPwdBody {
    private int count_limit;

    public int getCount_limit() {
        return count_limit;
    }

    public void setCount_limit(int count_limit) {
        this.count_limit = count_limit;
    }
}
