/*
 * Records enable values for seven unlock methods, plus a token. Each value is a plain int with its
 * own getter and setter, so every method is set on its own, and nothing requires at least one of
 * them to stay enabled. These fields use camelCase names, unlike the snake_case fields in the
 * other bodies of this package.
 */
package com.belronex.lock.model.entity.request;

public class UnlockModeBody {
    /**
     * Enable values are ints, not booleans, so any integer is stored. An unset value reads as 0,
     * the same as an explicit 0.
     */
    private int isBluetoothEnable;
    private int isCardEnable;
    private int isFingerEnable;
    private int isIcCardUidEnable;
    private int isIdCardEnable;
    private int isNBEnable;
    private int isPasswordEnable;
    private String token;

    public int getIsBluetoothEnable() {
        return isBluetoothEnable;
    }

    public int getIsCardEnable() {
        return isCardEnable;
    }

    public int getIsFingerEnable() {
        return isFingerEnable;
    }

    public int getIsIcCardUidEnable() {
        return isIcCardUidEnable;
    }

    public int getIsIdCardEnable() {
        return isIdCardEnable;
    }

    public int getIsNBEnable() {
        return isNBEnable;
    }

    public int getIsPasswordEnable() {
        return isPasswordEnable;
    }

    public String getToken() {
        return token;
    }

    public void setIsBluetoothEnable(int isBluetoothEnable) {
        this.isBluetoothEnable = isBluetoothEnable;
    }

    public void setIsCardEnable(int isCardEnable) {
        this.isCardEnable = isCardEnable;
    }

    public void setIsFingerEnable(int isFingerEnable) {
        this.isFingerEnable = isFingerEnable;
    }

    public void setIsIcCardUidEnable(int isIcCardUidEnable) {
        this.isIcCardUidEnable = isIcCardUidEnable;
    }

    public void setIsIdCardEnable(int isIdCardEnable) {
        this.isIdCardEnable = isIdCardEnable;
    }

    public void setIsNBEnable(int isNBEnable) {
        this.isNBEnable = isNBEnable;
    }

    public void setIsPasswordEnable(int isPasswordEnable) {
        this.isPasswordEnable = isPasswordEnable;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
