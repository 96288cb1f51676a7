package com.belronex.lock.model;

/**
 * A picker row that also shows an icon: the drawable resource id for the row.
 */
public interface PickerViewIcon {

    int getPickerViewIcon();
}
