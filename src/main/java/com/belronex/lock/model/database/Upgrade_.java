/*
 * Describes Upgrade to ObjectBox with entity id 5, its two properties, an id getter and a cursor
 * factory. MyObjectBox registers __INSTANCE, and UpgradeCursor reads deviceID's id from here.
 */
package com.belronex.lock.model.database;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Upgrade_ implements EntityInfo<Upgrade> {

    public static final String __DB_NAME = "Upgrade";
    public static final int __ENTITY_ID = 5;
    public static final String __ENTITY_NAME = "Upgrade";
    /**
     * Declared before the Property fields, which pass it to their constructors during class
     * initialization.
     */
    public static final Upgrade_ __INSTANCE = new Upgrade_();
    public static final Property<Upgrade> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * deviceID is ordinal 1 but property id 3. The id must equal the one in
     * MyObjectBox.buildEntityUpgrade, while the ordinal follows the field's position in
     * __ALL_PROPERTIES.
     */
    public static final Property<Upgrade> deviceID = new Property<>(__INSTANCE, 1, 3, long.class, "deviceID");
    public static final Property<Upgrade>[] __ALL_PROPERTIES = new Property[]{id, deviceID};
    public static final Property<Upgrade> __ID_PROPERTY = id;
    public static final Class<Upgrade> __ENTITY_CLASS = Upgrade.class;
    public static final CursorFactory<Upgrade> __CURSOR_FACTORY = new UpgradeCursor.Factory();
    public static final UpgradeIdGetter __ID_GETTER = new UpgradeIdGetter();

    public String getEntityName() {
        return "Upgrade";
    }

    @Override
    public int getEntityId() {
        // Must stay equal to __ENTITY_ID and to the entity id 5 set in the model.
        return 5;
    }

    @Override
    public Class<Upgrade> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "Upgrade";
    }

    @Override
    public Property<Upgrade>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<Upgrade> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Upgrade> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Upgrade> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public static final class UpgradeIdGetter implements IdGetter<Upgrade> {
        @Override
        public long getId(Upgrade object) {
            // Returns 0 until the object is first put, because the field starts at Java's default
            // value.
            return object.id;
        }
    }
}
