package com.belronex.lock.model.autotest;

/**
 * The "volume" test step: the lock plays at volume {@code value}, {@code count} times.
 */
public class VolumeFeature extends BaseFeature {

    public int count;
    public int value;

    public int getCount() {
        return count;
    }

    public int getValue() {
        return value;
    }
}
