/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform), not served by any registry: only the members this app calls. */
package com.baidu.idl.face.platform;

/**
 * Liveness settings. The stand-in's camera uses the brightness range for its picture; the other
 * settings are kept only.
 */
public class FaceConfig {

    private float brightnessValue = 40f;
    private float brightnessMaxValue = 220f;
    private boolean livenessRandom;
    private boolean sound = true;
    private int secType;

    public float getBrightnessValue() {
        return brightnessValue;
    }

    public void setBrightnessValue(float brightnessValue) {
        this.brightnessValue = brightnessValue;
    }

    public float getBrightnessMaxValue() {
        return brightnessMaxValue;
    }

    public void setBrightnessMaxValue(float brightnessMaxValue) {
        this.brightnessMaxValue = brightnessMaxValue;
    }

    public void setLivenessRandom(boolean livenessRandom) {
        this.livenessRandom = livenessRandom;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public void setSecType(int secType) {
        this.secType = secType;
    }
}
