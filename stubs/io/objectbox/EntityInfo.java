/* Stand-in for ObjectBox 3.7.1 (io.objectbox): its Java API is served, but its native library only for x86-64 Linux (no Arm build in any registry), so this pure-Java version, with only the members this app uses, is compiled only where that library is not (pom.xml profile objectbox-native). */
package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Describes one entity: its names, class, properties and id. Implemented by the generated X_
 * classes and registered with BoxStoreBuilder.entity.
 */
public interface EntityInfo<T> {

    String getEntityName();

    String getDbName();

    Class<T> getEntityClass();

    int getEntityId();

    Property<T>[] getAllProperties();

    Property<T> getIdProperty();

    IdGetter<T> getIdGetter();

    CursorFactory<T> getCursorFactory();
}
