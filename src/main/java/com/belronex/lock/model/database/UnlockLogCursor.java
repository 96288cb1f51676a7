/*
 * Writes UnlockLog objects through an ObjectBox cursor. put() gathers token and the four numeric
 * fields and passes them in one native collect call, each keyed by a property id read from
 * UnlockLog_. It then stores the returned id on the object. The nested Factory is the instance
 * that UnlockLog_ hands out to create these cursors.
 */
package com.belronex.lock.model.database;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * CURSOR класс, задача которого сохранять объект в БД
 */
public final class UnlockLogCursor extends Cursor<UnlockLog> {

    private static final UnlockLog_.UnlockLogIdGetter ID_GETTER = UnlockLog_.__ID_GETTER;

    /**
     * These ids are cached once from UnlockLog_, so put() sends the same ids the model declares,
     * such as 2 for deviceID.
     */
    private static final int __ID_deviceID = UnlockLog_.deviceID.id;
    private static final int __ID_time = UnlockLog_.time.id;
    private static final int __ID_token = UnlockLog_.token.id;
    private static final int __ID_is_visitor = UnlockLog_.is_visitor.id;
    private static final int __ID_is_verify_face = UnlockLog_.is_verify_face.id;

    public UnlockLogCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UnlockLog_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UnlockLog entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(UnlockLog entity) {
        String token = entity.token;
        // A null token is sent with property id 0, so its string slot is left unused and nothing
        // is written for it.
        int __id4 = token != null ? __ID_token : 0;

        long __assignedId = collect313311(cursor, entity.id, 3, __id4, token, 0, null, 0, null, 0, null, __ID_deviceID, entity.deviceID, __ID_time, entity.time, __ID_is_visitor, entity.is_visitor, __ID_is_verify_face, entity.is_verify_face, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the assigned id back lets later puts of the same object update the stored row
        // instead of adding another one.
        entity.id = __assignedId;
        return __assignedId;
    }

    public static final class Factory implements CursorFactory<UnlockLog> {
        @Override
        public Cursor<UnlockLog> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UnlockLogCursor(tx, cursor, boxStore);
        }
    }
}
