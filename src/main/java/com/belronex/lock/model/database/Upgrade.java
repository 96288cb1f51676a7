/*
 * Plain stored entity holding a device id and the id field that UpgradeCursor reads and assigns.
 */
package com.belronex.lock.model.database;

import io.objectbox.annotation.Entity;

@Entity
public class Upgrade {

    public long id;
    public long deviceID;

    public long getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(long deviceID) {
        this.deviceID = deviceID;
    }
}
