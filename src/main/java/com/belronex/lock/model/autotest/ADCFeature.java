package com.belronex.lock.model.autotest;

/**
 * The "adc" test step: the value the lock reads must lie between {@code min_value} and
 * {@code max_value}.
 */
public class ADCFeature extends BaseFeature {

    public int min_value;
    public int max_value;

    public int getMin_value() {
        return min_value;
    }

    public int getMax_value() {
        return max_value;
    }
}
