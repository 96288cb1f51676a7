/* Stand-in for ObjectBox 3.7.1 (io.objectbox): its Java API is served, but its native library only for x86-64 Linux (no Arm build in any registry), so this pure-Java version, with only the members this app uses, is compiled only where that library is not (pom.xml profile objectbox-native). */
package io.objectbox;

/**
 * Base of the generated XCursor classes, kept so that they compile unchanged. This Box does not
 * go through cursors (it keeps objects itself, see {@link Box}), so no cursor is created at run
 * time, and the collect methods, which in the library hand field values to the native store, are
 * no-ops that return the id they were given.
 */
public abstract class Cursor<T> {

    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 2;

    protected final Transaction tx;
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStoreForEntities;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStoreForEntities = boxStore;
    }

    protected abstract long getId(T entity);

    public abstract long put(T entity);

    /** No-op stand-in (see class comment): returns {@code key}. */
    protected static long collect313311(long cursor, long key, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idBA4, byte[] valueBA4,
                                        int idLong5, long valueLong5, int idLong6, long valueLong6,
                                        int idLong7, long valueLong7,
                                        int idInt8, int valueInt8, int idInt9, int valueInt9,
                                        int idInt10, int valueInt10,
                                        int idFloat11, float valueFloat11,
                                        int idDouble12, double valueDouble12) {
        return key;
    }

    /** No-op stand-in (see class comment): returns {@code key}. */
    protected static long collect400000(long cursor, long key, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idStr4, String valueStr4) {
        return key;
    }

    /** No-op stand-in (see class comment): returns {@code key}. */
    protected static long collect004000(long cursor, long key, int flags,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idLong4, long valueLong4) {
        return key;
    }
}
