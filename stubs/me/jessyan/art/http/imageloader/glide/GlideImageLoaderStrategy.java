/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.http.imageloader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.art.http.imageloader.BaseImageLoaderStrategy;

/**
 * The Glide image strategy: loads {@link ImageConfigImpl#getUrl()} into its view, and clears Glide's memory
 * cache (main thread) and disk cache (background) on request.
 */
public class GlideImageLoaderStrategy implements BaseImageLoaderStrategy<ImageConfigImpl> {

    @Override
    public void loadImage(Context context, ImageConfigImpl config) {
        // This stub throws IllegalArgumentException for a missing context, config or ImageView,
        // unlike MVPArt, which checks each with Preconditions.checkNotNull and so throws
        // NullPointerException.
        if (context == null || config == null || config.getImageView() == null) {
            throw new IllegalArgumentException("Context, config and its ImageView are required");
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(config.getUrl());
        if (config.getPlaceholder() != 0) {
            request = request.placeholder(config.getPlaceholder());
        }
        if (config.getErrorPic() != 0) {
            request = request.error(config.getErrorPic());
        }
        request.into(config.getImageView());
    }

    @Override
    public void clear(Context context, ImageConfigImpl config) {
        if (context == null || config == null) {
            throw new IllegalArgumentException("Context and config are required");
        }
        Context appContext = context.getApplicationContext();
        if (config.isClearMemory()) {
            Completable.fromAction(() -> Glide.get(appContext).clearMemory())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }
        if (config.isClearDiskCache()) {
            Completable.fromAction(() -> Glide.get(appContext).clearDiskCache())
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }
    }
}
