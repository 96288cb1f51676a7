/*
 * Holds total power-on and power-off hours, a power-off percentage and a per-day breakdown in
 * DetailBean entries keyed by a day string. Unlike the other payloads it does not extend
 * BaseResponse; SwitchDataResponse wraps it. Nothing is computed here: the totals and the
 * percentage are stored as given, not derived from detail.
 */
package com.belronex.lock.model.entity.response;

import java.util.List;

public class SwitchData {

    /**
     * Null until setDetail runs; the list is stored and returned by reference.
     */
    private List<DetailBean> detail;
    /**
     * Hours are float while the percentage is double; a float keeps only about seven significant
     * digits.
     */
    private float power_off_hours;
    private double power_off_percent;
    private float power_on_hours;

    public List<DetailBean> getDetail() {
        return detail;
    }

    public float getPower_off_hours() {
        return power_off_hours;
    }

    public double getPower_off_percent() {
        return power_off_percent;
    }

    public float getPower_on_hours() {
        return power_on_hours;
    }

    public void setDetail(List<DetailBean> detail) {
        this.detail = detail;
    }

    public void setPower_off_hours(float power_off_hours) {
        this.power_off_hours = power_off_hours;
    }

    public void setPower_off_percent(double power_off_percent) {
        this.power_off_percent = power_off_percent;
    }

    public void setPower_on_hours(float power_on_hours) {
        this.power_on_hours = power_on_hours;
    }

    public static class DetailBean {

        /**
         * Kept as a raw string and never parsed here, so its format is whatever the caller set.
         */
        private String day;
        private float power_off_hours;
        private float power_on_hours;

        public String getDay() {
            return day;
        }

        public float getPower_off_hours() {
            return power_off_hours;
        }

        public float getPower_on_hours() {
            return power_on_hours;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setPower_off_hours(float power_off_hours) {
            this.power_off_hours = power_off_hours;
        }

        public void setPower_on_hours(float power_on_hours) {
            this.power_on_hours = power_on_hours;
        }
    }
}
