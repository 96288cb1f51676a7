/* Stand-in for EasyPhotos 3.1.5 (com.huantansheng.easyphotos), not served by any registry: only the members this app calls. */
package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;

/**
 * A picked or taken photo (or video): its content uri, file path, size in bytes and mime type.
 */
public class Photo {

    public String name;
    public Uri uri;
    public String path;
    public long size;
    public String type;

    public Photo(String name, Uri uri, String path, long size, String type) {
        this.name = name;
        this.uri = uri;
        this.path = path;
        this.size = size;
        this.type = type;
    }
}
