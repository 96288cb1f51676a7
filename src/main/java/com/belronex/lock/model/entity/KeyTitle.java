/*
 * Extends Key with an int title type. TYPE_NORMAL (0) and TYPE_ALARM (1) name the expected values,
 * but setTitleType stores any int unchanged.
 */
package com.belronex.lock.model.entity;

import com.belronex.lock.model.database.Key;

public class KeyTitle extends Key {

    public static final int TYPE_NORMAL = 0;

    public static final int TYPE_ALARM = 1;

    private int mTitleType;   // TYPE_NORMAL 或 TYPE_ALARM

    public int getTitleType() {
        return mTitleType;
    }

    public void setTitleType(int titleType) {
        mTitleType = titleType;
    }
}
