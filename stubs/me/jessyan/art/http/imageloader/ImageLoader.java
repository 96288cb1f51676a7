/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.http.imageloader;

import android.content.Context;

/**
 * Loads images through the strategy the app configured (GlobalConfigModule.Builder#imageLoaderStrategy).
 */
public final class ImageLoader {

    @SuppressWarnings("rawtypes")
    private final BaseImageLoaderStrategy strategy;

    @SuppressWarnings("rawtypes")
    public ImageLoader(BaseImageLoaderStrategy strategy) {
        this.strategy = strategy;
    }

    @SuppressWarnings("unchecked")
    public <T extends ImageConfig> void loadImage(Context context, T config) {
        if (strategy == null) {
            throw new IllegalStateException("No image loader strategy is configured");
        }
        strategy.loadImage(context, config);
    }

    @SuppressWarnings("unchecked")
    public <T extends ImageConfig> void clear(Context context, T config) {
        if (strategy == null) {
            throw new IllegalStateException("No image loader strategy is configured");
        }
        strategy.clear(context, config);
    }
}
