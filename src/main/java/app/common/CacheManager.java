package app.common;

import com.blankj.utilcode.util.CleanUtils;

/**
 * The app's file cache, emptied when the user logs out.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Deletes everything under the app's internal cache directory (image cache, compressed photos).
     */
    public void clear() {
        CleanUtils.cleanInternalCache();
    }
}
