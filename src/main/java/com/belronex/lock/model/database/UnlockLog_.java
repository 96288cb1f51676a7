/*
 * Describes UnlockLog to ObjectBox through its names, entity id 4, one Property per field, an id
 * getter and a cursor factory. UnlockLogCursor reads its property ids from here, and MyObjectBox
 * registers __INSTANCE. These values must therefore match the model built in MyObjectBox.
 */
package com.belronex.lock.model.database;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "UnlockLog". Can be used for QueryBuilder and for referencing DB names.
 */
public final class UnlockLog_ implements EntityInfo<UnlockLog> {

    public static final String __DB_NAME = "UnlockLog";
    public static final int __ENTITY_ID = 4;
    public static final String __ENTITY_NAME = "UnlockLog";
    /**
     * __INSTANCE is declared before the Property fields because each of their constructors
     * receives it. Placing it lower would pass them null during class initialization.
     */
    public static final UnlockLog_ __INSTANCE = new UnlockLog_();
    /**
     * The arguments are the ordinal, the model property id, the Java type and the name. The
     * ordinal is the field's position in __ALL_PROPERTIES, and true marks this as the id property.
     */
    public static final Property<UnlockLog> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<UnlockLog> deviceID = new Property<>(__INSTANCE, 1, 2, long.class, "deviceID");
    public static final Property<UnlockLog> time = new Property<>(__INSTANCE, 2, 3, long.class, "time");
    public static final Property<UnlockLog> token = new Property<>(__INSTANCE, 3, 4, String.class, "token");
    public static final Property<UnlockLog> is_visitor = new Property<>(__INSTANCE, 4, 5, int.class, "is_visitor");
    public static final Property<UnlockLog> is_verify_face = new Property<>(__INSTANCE, 5, 6, int.class, "is_verify_face");
    public static final Property<UnlockLog>[] __ALL_PROPERTIES = new Property[]{id, deviceID, time, token, is_visitor, is_verify_face};
    public static final Property<UnlockLog> __ID_PROPERTY = id;
    public static final Class<UnlockLog> __ENTITY_CLASS = UnlockLog.class;
    public static final CursorFactory<UnlockLog> __CURSOR_FACTORY = new UnlockLogCursor.Factory();
    public static final UnlockLogIdGetter __ID_GETTER = new UnlockLogIdGetter();

    public String getEntityName() {
        return "UnlockLog";
    }

    @Override
    public int getEntityId() {
        // This value must stay equal to __ENTITY_ID and to UnlockLog's entity id in MyObjectBox.
        return 4;
    }

    @Override
    public Class<UnlockLog> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "UnlockLog";
    }

    @Override
    public Property<UnlockLog>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<UnlockLog> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UnlockLog> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UnlockLog> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public static final class UnlockLogIdGetter implements IdGetter<UnlockLog> {
        @Override
        public long getId(UnlockLog object) {
            // Reads the field directly; after UnlockLogCursor.put it holds the id the store
            // assigned.
            return object.id;
        }
    }
}
