/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.integration.cache;

/**
 * A bounded key-value cache.
 */
public interface Cache<K, V> {

    V get(K key);

    V put(K key, V value);

    V remove(K key);

    /** Builds the cache for one use inside the framework. */
    interface Factory {

        <K, V> Cache<K, V> build(CacheType type);
    }
}
