package com.belronex.lock.model;

/**
 * One point of LineChartView: the axis label, the value drawn and the text shown above it.
 */
public class LineChartData {

    private String label;
    private float value;
    private String valueLabel;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getValueLabel() {
        return valueLabel;
    }

    public void setValueLabel(String valueLabel) {
        this.valueLabel = valueLabel;
    }
}
