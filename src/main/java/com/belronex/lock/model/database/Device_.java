/*
 * Describes the Device entity to ObjectBox: its name, its entity id, one Property per stored
 * field, the cursor factory and the id getter. DeviceCursor reads the Property constants to get
 * property ids, and the same constants can be used in queries. The EntityInfo methods return the
 * same values as the static fields but write them out again as literals, so a change to one must
 * be repeated in the other.
 */
package com.belronex.lock.model.database;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Device". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Device_ implements EntityInfo<Device> {

    public static final String __DB_NAME = "Device";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "Device";

    public static final Class<Device> __ENTITY_CLASS = Device.class;

    public static final CursorFactory<Device> __CURSOR_FACTORY = new DeviceCursor.Factory();

    /**
     * Must be declared before the Property fields, because static fields initialise in order and
     * any Property built earlier would receive a null entity.
     */
    @SuppressWarnings("unused")
    public final static Device_ __INSTANCE = new Device_();

    /**
     * The arguments are entity, ordinal, property id, Java type and name; the trailing true marks
     * id as the primary key, and the last argument gives its database name.
     */
    public final static Property<Device> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * The ordinal is the property's position in __ALL_PROPERTIES, while the id is what
     * DeviceCursor sends with each value; the two differ, for example title has ordinal 1 but id
     * 42.
     */
    public final static Property<Device> title = new Property<>(__INSTANCE, 1, 42, String.class, "title");

    public final static Property<Device> mac = new Property<>(__INSTANCE, 2, 43, String.class, "mac");

    public final static Property<Device> picture = new Property<>(__INSTANCE, 3, 44, String.class, "picture");

    public final static Property<Device> deviceID = new Property<>(__INSTANCE, 4, 6, long.class, "deviceID");

    public final static Property<Device> type = new Property<>(__INSTANCE, 5, 45, int.class, "type");

    public final static Property<Device> deviceStatus = new Property<>(__INSTANCE, 6, 46, int.class, "deviceStatus");

    public final static Property<Device> battery = new Property<>(__INSTANCE, 7, 47, int.class, "battery");

    public final static Property<Device> softZone = new Property<>(__INSTANCE, 8, 48, int.class, "softZone");

    public final static Property<Device> userType = new Property<>(__INSTANCE, 9, 35, int.class, "userType");

    public final static Property<Device> userStatus = new Property<>(__INSTANCE, 10, 36, int.class, "userStatus");

    public final static Property<Device> upgrade = new Property<>(__INSTANCE, 11, 49, boolean.class, "upgrade");

    public final static Property<Device> url = new Property<>(__INSTANCE, 12, 16, String.class, "url");

    public final static Property<Device> upgradeVersion = new Property<>(__INSTANCE, 13, 21, String.class, "upgradeVersion");

    public final static Property<Device> upgradeContent = new Property<>(__INSTANCE, 14, 18, String.class, "upgradeContent");

    public final static Property<Device> merchantManager = new Property<>(__INSTANCE, 15, 59, boolean.class, "merchantManager");

    public final static Property<Device> visitor = new Property<>(__INSTANCE, 16, 60, boolean.class, "visitor");

    public final static Property<Device> sort = new Property<>(__INSTANCE, 17, 61, int.class, "sort");

    /**
     * Listed in ordinal order, so each index holds the property with that ordinal; for example,
     * index 12 holds url, whose ordinal is 12.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Device>[] __ALL_PROPERTIES = new Property[]{
            id,
            title,
            mac,
            picture,
            deviceID,
            type,
            deviceStatus,
            battery,
            softZone,
            userType,
            userStatus,
            upgrade,
            url,
            upgradeVersion,
            upgradeContent,
            merchantManager,
            visitor,
            sort
    };

    public final static Property<Device> __ID_PROPERTY = id;

    @SuppressWarnings("unchecked")
    @Override
    public Property<Device>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<Device> getIdProperty() {
        return __ID_PROPERTY;
    }

    public String getEntityName() {
        return "Device";
    }

    @Override
    public Class<Device> getEntityClass() {
        return Device.class;
    }

    @Override
    public int getEntityId() {
        return 1;
    }

    @Override
    public String getDbName() {
        return "Device";
    }

    @Override
    public CursorFactory<Device> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<Device> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Declared after getIdGetter, but it is read only when that method runs, so it is already set
     * by then.
     */
    public final static DeviceIdGetter __ID_GETTER = new DeviceIdGetter();

    /**
     * Reads the public id field directly; DeviceCursor.getId goes through this same getter.
     */
    public static final class DeviceIdGetter implements IdGetter<Device> {
        @Override
        public long getId(Device object) {
            return object.id;
        }
    }
}
