/*
 * Saves Upgrade objects. put() sends deviceID under the property id taken from Upgrade_ in one
 * collect call and copies the returned id back onto the object. Factory creates these cursors on
 * behalf of Upgrade_.
 */
package com.belronex.lock.model.database;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * CURSOR класс, задача которого сохранять объект в БД
 */
public final class UpgradeCursor extends Cursor<Upgrade> {

    private static final Upgrade_.UpgradeIdGetter ID_GETTER = Upgrade_.__ID_GETTER;

    /**
     * This is 3 as read from Upgrade_, the same id that the model gives deviceID.
     */
    private static final int __ID_deviceID = Upgrade_.deviceID.id;


    public UpgradeCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Upgrade_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Upgrade entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return the ID assigned to the stored entity
     */
    @Override
    public final long put(Upgrade entity) {
       // Only the first id/value pair carries data; the trailing zero pairs leave the remaining
       // slots empty.
       long __assignedId= collect004000(cursor, entity.id, 3, __ID_deviceID, entity.deviceID, 0, 0, 0, 0, 0, 0 );
       // Storing the id on the object makes a later put of it update the same row.
       entity.id = __assignedId;
       return __assignedId;
    }

    public static final class Factory implements CursorFactory<Upgrade> {
        @Override
        public Cursor<Upgrade> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UpgradeCursor(tx, cursor, boxStore);
        }
    }


}
