/* Stand-in for EasyPhotos 3.1.5 (com.huantansheng.easyphotos), not served by any registry: only the members this app calls. */
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * Receives the photos picked or taken, or the cancel.
 */
public abstract class SelectCallback {

    public abstract void onResult(ArrayList<Photo> photos, boolean isOriginal);

    public abstract void onCancel();
}
