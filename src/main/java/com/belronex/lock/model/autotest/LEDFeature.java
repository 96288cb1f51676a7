package com.belronex.lock.model.autotest;

/**
 * The "led" test step: {@code value} is the mask of LEDs the lock must report lit.
 */
public class LEDFeature extends BaseFeature {

    public int value;

    public int getValue() {
        return value;
    }
}
