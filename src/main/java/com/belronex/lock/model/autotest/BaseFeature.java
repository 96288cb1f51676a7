package com.belronex.lock.model.autotest;

/**
 * One step of a hardware self-test, named by the server ("volume", "led", "adc", "password", ...).
 * Gson builds it, or one of its subclasses, from a feature object of HardwareVersionResponse.
 */
public class BaseFeature {

    public String name;

    public String getName() {
        return name;
    }
}
