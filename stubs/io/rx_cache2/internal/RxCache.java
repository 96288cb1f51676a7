/* Stand-in for RxCache 2 (io.rx_cache2), not served by any registry: only the types GlobalConfiguration's
 * rxCacheConfiguration lambda names; MVPArt's builder keeps that lambda but never runs it (no RxCache here). */
package io.rx_cache2.internal;

/**
 * The RxCache type named by ClientModule.RxCacheConfiguration.
 */
public final class RxCache {

    private RxCache() {
    }

    /** The builder the configuration lambda receives. */
    public static final class Builder {

        private boolean useExpiredDataIfLoaderNotAvailable;

        /** Whether expired data is served when the loader fails. */
        public Builder useExpiredDataIfLoaderNotAvailable(boolean useExpiredDataIfLoaderNotAvailable) {
            this.useExpiredDataIfLoaderNotAvailable = useExpiredDataIfLoaderNotAvailable;
            return this;
        }
    }
}
