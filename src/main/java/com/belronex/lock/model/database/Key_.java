/*
 * Describes the Key entity to ObjectBox: entity id 3, one Property per stored field, the KeyCursor
 * factory and an id getter. KeyCursor reads each Property's id to tag values when it puts a Key,
 * and the same constants can be used to build queries. The EntityInfo getters repeat the static
 * values as literals, so a rename or a new entity id has to be changed in both places.
 */
package com.belronex.lock.model.database;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Key". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Key_ implements EntityInfo<Key> {

    public static final String __DB_NAME = "Key";

    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "Key";

    public static final Class<Key> __ENTITY_CLASS = Key.class;

    public static final CursorFactory<Key> __CURSOR_FACTORY = new KeyCursor.Factory();

    /**
     * Declared ahead of the Property fields because static fields initialise in order; a later
     * declaration would give each Property a null entity.
     */
    @SuppressWarnings("unused")
    public final static Key_ __INSTANCE = new Key_();

    /**
     * Each Property takes entity, ordinal, property id, type and name. Ordinal and id need not
     * match: keyID has ordinal 4 and id 10, and KeyCursor sends 10 with the keyID value. Only the
     * Key fields listed here are stored; open and showSettings have no entry.
     */
    public final static Property<Key>
            id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id"),
            name = new Property<>(__INSTANCE, 1, 2, String.class, "name"),
            entryTime = new Property<>(__INSTANCE, 2, 3, String.class, "entryTime"),
            status = new Property<>(__INSTANCE, 3, 4, int.class, "status"),
            keyID = new Property<>(__INSTANCE, 4, 10, long.class, "keyID"),
            deviceId = new Property<>(__INSTANCE, 5, 6, long.class, "deviceId"),
            number = new Property<>(__INSTANCE, 6, 7, int.class, "number"),
            type = new Property<>(__INSTANCE, 7, 8, int.class, "type"),
            alarmID = new Property<>(__INSTANCE, 8, 9, int.class, "alarmID"),
            creater = new Property<>(__INSTANCE, 9, 11, String.class, "creater"),
            start_at = new Property<>(__INSTANCE, 10, 12, String.class, "start_at"),
            end_at = new Property<>(__INSTANCE, 11, 13, String.class, "end_at"),
            is_cloud = new Property<>(__INSTANCE, 12, 14, boolean.class, "is_cloud"),
            characteristic_id = new Property<>(__INSTANCE, 13, 15, long.class, "characteristic_id"),
            is_modify_title_enable = new Property<>(__INSTANCE, 14, 16, int.class, "is_modify_title_enable");

    /**
     * Follows ordinals 0 to 14, so each index holds the property with that ordinal.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Key>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            entryTime,
            status,
            keyID,
            deviceId,
            number,
            type,
            alarmID,
            creater,
            start_at,
            end_at,
            is_cloud,
            characteristic_id,
            is_modify_title_enable
    };

    public final static Property<Key> __ID_PROPERTY = id;

    @SuppressWarnings("unchecked")
    @Override
    public Property<Key>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<Key> getIdProperty() {
        return __ID_PROPERTY;
    }

    public String getEntityName() {
        return "Key";
    }

    @Override
    public Class<Key> getEntityClass() {
        return Key.class;
    }

    @Override
    public int getEntityId() {
        return 3;
    }

    @Override
    public String getDbName() {
        return "Key";
    }

    @Override
    public CursorFactory<Key> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<Key> getIdGetter() {
        return __ID_GETTER;
    }

    public final static KeyIdGetter __ID_GETTER = new KeyIdGetter();

    /**
     * KeyCursor.getId delegates here, and this reads Key.getId(), so both return the entity's id
     * field.
     */
    public static final class KeyIdGetter implements IdGetter<Key> {
        @Override
        public long getId(Key object) {
            return object.getId();
        }
    }
}
