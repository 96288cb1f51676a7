package com.belronex.lock.model.entity;

/**
 * One row of the factory auto-test list: a feature name and its result, 1 for a pass and any
 * other value for a fail.
 */
public class AutoTestResult {

    private String name;

    private int result;

    public AutoTestResult(String name, int result) {
        this.name = name;
        this.result = result;
    }

    public String getName() {
        return name;
    }

    public int getResult() {
        return result;
    }
}
