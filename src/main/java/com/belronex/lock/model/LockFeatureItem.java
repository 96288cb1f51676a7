package com.belronex.lock.model;

import android.content.Intent;

/**
 * One entry of the lock screen's feature grid: its name, icon (a drawable resource id) and the
 * Intent that opens it.
 */
public class LockFeatureItem {

    private String name;
    private int icon;
    private Intent link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Intent getLink() {
        return link;
    }

    public void setLink(Intent link) {
        this.link = link;
    }
}
