/*
 * Writes Key objects into the ObjectBox store. Property ids come from Key_ once, at class load.
 * put reads the entity through its getters and spreads the values over three collect calls on one
 * native cursor: the first starts the put, the second adds values, and the third completes it and
 * returns the id, which goes back into entity.id. open and showSettings are not passed, so they
 * are not stored.
 */
package com.belronex.lock.model.database;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Cursor for entity "Key".
 */
public final class KeyCursor extends Cursor<Key> {
private final static Key_.KeyIdGetter ID_GETTER = Key_.__ID_GETTER;


private static final int __ID_name = Key_.name.id;
private static final int __ID_entryTime = Key_.entryTime.id;
private static final int __ID_status = Key_.status.id;
private static final int __ID_keyID = Key_.keyID.id;
private static final int __ID_deviceId = Key_.deviceId.id;
private static final int __ID_number = Key_.number.id;
private static final int __ID_type = Key_.type.id;
private static final int __ID_alarmID = Key_.alarmID.id;
private static final int __ID_creater = Key_.creater.id;
private static final int __ID_start_at = Key_.start_at.id;
private static final int __ID_end_at = Key_.end_at.id;
private static final int __ID_is_cloud = Key_.is_cloud.id;
private static final int __ID_characteristic_id = Key_.characteristic_id.id;
private static final int __ID_is_modify_title_enable = Key_.is_modify_title_enable.id;


public KeyCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Key_.__INSTANCE, boxStore);
        }

@Override
public final long getId(Key entity) {
        return ID_GETTER.getId(entity);
        }

/**
 * Puts an object into its box.
 *
 * @return The ID of the object within its box.
 */
@Override
public final long put(Key entity) {
        // Each null string sends 0 in place of its property id, so the store leaves that value
        // out; for example, a null start_at gives __id11 = 0.
        String name = entity.getName();
        int __id2 = name != null ? __ID_name : 0;
        String entryTime = entity.getEntryTime();
        int __id3 = entryTime != null ? __ID_entryTime : 0;
        String creater = entity.getCreater();
        int __id10 = creater != null ? __ID_creater : 0;
        String start_at = entity.getStart_at();
        int __id11 = start_at != null ? __ID_start_at : 0;

        collect400000(cursor, 0, PUT_FLAG_FIRST,
        __id2, name, __id3, entryTime, __id10, creater, __id11, start_at);

        String end_at = entity.getEnd_at();
        int __id12 = end_at != null ? __ID_end_at : 0;
        // Only end_at remains among the strings, so the other three string slots are 0 and null.
        collect313311(cursor, 0, 0,
        __id12, end_at, 0, null, 0, null, 0, null,
        __ID_keyID, entity.getKeyID(), __ID_deviceId, entity.getDeviceId(),
        __ID_characteristic_id, entity.getCharacteristic_id(), __ID_status, entity.getStatus(),
        __ID_number, entity.getNumber(), __ID_type, entity.getType(), 0, 0, 0, 0);

        // PUT_FLAG_COMPLETE finishes the put with the entity's current id, and the returned id is
        // stored in entity.id. is_cloud goes in as 1 or 0, and is_modify_title_enable as its int
        // value.
        return entity.id = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
        __ID_alarmID, entity.getAlarmID(), __ID_is_modify_title_enable, entity.isIs_modify_title_enable(),
        __ID_is_cloud, entity.isIs_cloud() ? 1 : 0, 0, 0);
        }


/**
 * Creates Cursors for the entity "Key".
 */
public static final class Factory implements CursorFactory<Key> {
    @Override
    public Cursor<Key> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
        return new KeyCursor(tx, cursor, boxStore);
    }
}
}
