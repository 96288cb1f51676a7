/*
 * Writes Device objects into the ObjectBox store. Property ids are read once from Device_ into
 * static fields. put then packs the entity's fields into three collect calls on the same native
 * cursor: the first opens the put, the middle one adds more values, and the last completes it and
 * returns the object's id, which is stored back into the entity. Factory lets Device_ hand out a
 * cursor for each transaction.
 */
package com.belronex.lock.model.database;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Cursor for entity "Device".
 */
public final class DeviceCursor extends Cursor<Device> {

    /**
     * Cached from Device_ so each put passes plain numbers instead of looking up Property objects.
     */
    private static final int __ID_title = Device_.title.id;
    private static final int __ID_mac = Device_.mac.id;
    private static final int __ID_picture = Device_.picture.id;
    private static final int __ID_deviceID = Device_.deviceID.id;
    private static final int __ID_type = Device_.type.id;
    private static final int __ID_deviceStatus = Device_.deviceStatus.id;
    private static final int __ID_battery = Device_.battery.id;
    private static final int __ID_softZone = Device_.softZone.id;
    private static final int __ID_userType = Device_.userType.id;
    private static final int __ID_userStatus = Device_.userStatus.id;
    private static final int __ID_upgrade = Device_.upgrade.id;
    private static final int __ID_url = Device_.url.id;
    private static final int __ID_upgradeVersion = Device_.upgradeVersion.id;
    private static final int __ID_upgradeContent = Device_.upgradeContent.id;
    private static final int __ID_merchantManager = Device_.merchantManager.id;
    private static final int __ID_visitor = Device_.visitor.id;
    private static final int __ID_sort = Device_.sort.id;

    private final static Device_.DeviceIdGetter ID_GETTER = Device_.__ID_GETTER;


    public DeviceCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Device_.__INSTANCE, boxStore);
    }

    /**
     * Delegates to the Device_ getter, so both classes read the id the same way, straight from
     * entity.id.
     */
    @Override
    public final long getId(Device entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(Device entity) {
        // A null string passes property id 0 in place of its real id, so the store leaves that
        // value out; for example, a null mac sends 0 and no mac value.
        String title = entity.title;
        int __id1 = title != null ? __ID_title : 0;
        String mac = entity.mac;
        int __id2 = mac != null ? __ID_mac : 0;
        String picture = entity.picture;
        int __id3 = picture != null ? __ID_picture : 0;
        String url = entity.url;
        int __id4 = url != null ? __ID_url : 0;

        // PUT_FLAG_FIRST starts a put that spans several calls; only the last call passes the real
        // entity id.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, title, __id2, mac, __id3, picture, __id4, url);

        String upgradeVersion = entity.upgradeVersion;
        int __id13 = upgradeVersion != null ? __ID_upgradeVersion : 0;
        String upgradeContent = entity.upgradeContent;
        int __id14 = upgradeContent != null ? __ID_upgradeContent : 0;

        // Adds the two remaining strings and the long and int values; slots with id 0 and a null
        // or 0 value are unused padding.
        collect313311(cursor, 0, 0,
                __id13, upgradeVersion, __id14, upgradeContent, 0, null, 0, null,
                __ID_deviceID, entity.deviceID, __ID_type, entity.type,
                __ID_deviceStatus, entity.deviceStatus, __ID_battery, entity.battery,
                __ID_softZone, entity.softZone, __ID_userType, entity.userType, 0, 0, 0, 0);

        // PUT_FLAG_COMPLETE ends the put, and the id the store returns is written back to
        // entity.id so later puts update the same object; a new Device with id 0 comes back
        // holding its assigned id. Booleans go in as 1 or 0, and sort is read through getSort()
        // rather than the field.
        return entity.id = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null, 0, null,
                __ID_userStatus, entity.userStatus, __ID_sort, entity.getSort(),
                __ID_upgrade, entity.upgrade ? 1 : 0,
                __ID_merchantManager, entity.merchantManager ? 1 : 0,
                __ID_visitor, entity.visitor ? 1 : 0,
                0, 0, 0, 0, 0, 0);
    }

    /**
     * Creates Cursors for the entity "Device".
     */
    public static final class Factory implements CursorFactory<Device> {
        @Override
        public Cursor<Device> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DeviceCursor(tx, cursor, boxStore);
        }
    }
}
