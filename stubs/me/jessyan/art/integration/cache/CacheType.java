/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.integration.cache;

/**
 * The caches the framework builds, each with its maximum number of entries.
 */
public enum CacheType {
    RETROFIT_SERVICE_CACHE(150),
    REPOSITORY_CACHE(150),
    ACTIVITY_CACHE(80),
    FRAGMENT_CACHE(80);

    private final int maxSize;

    CacheType(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }
}
