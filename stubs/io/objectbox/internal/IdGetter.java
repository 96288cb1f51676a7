/* Stand-in for ObjectBox 3.7.1 (io.objectbox): its Java API is served, but its native library only for x86-64 Linux (no Arm build in any registry), so this pure-Java version, with only the members this app uses, is compiled only where that library is not (pom.xml profile objectbox-native). */
package io.objectbox.internal;

/**
 * Reads the id of an entity object; the Box uses it to key the object it stores.
 */
public interface IdGetter<T> {

    long getId(T object);
}
