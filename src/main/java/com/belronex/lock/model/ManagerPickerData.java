/*
 * Wraps a label and a drawable resource id as one picker row, giving the picker its text through
 * IPickerViewData and its icon through PickerViewIcon.
 */
package com.belronex.lock.model;

import androidx.annotation.DrawableRes;

import com.contrarywind.interfaces.IPickerViewData;

public class ManagerPickerData implements IPickerViewData, PickerViewIcon {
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
