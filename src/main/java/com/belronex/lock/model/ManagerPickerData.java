package com.belronex.lock.model;

import androidx.annotation.DrawableRes;

import c.f.b.PickerViewIcon;
import c.f.b.PickerViewText;

/**
 * One picker row: a label and a drawable resource id, both fixed at construction, with no setters.
 */
public class ManagerPickerData implements PickerViewText, PickerViewIcon {
    private String text;

    private int icon;

    public ManagerPickerData(String text, @DrawableRes int icon) {
        this.text = text;
        this.icon = icon;
    }

    @Override
    public int getPickerViewIcon() {
        return icon;
    }

    @Override
    public String getPickerViewText() {
        return text;
    }
}
