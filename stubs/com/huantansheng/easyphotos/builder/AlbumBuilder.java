/* Stand-in for EasyPhotos 3.1.5 (com.huantansheng.easyphotos), not served by any registry: only the members this app calls. */
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Configures and starts a pick: the camera writes into a new file under the app's Pictures dir shared through
 * the FileProvider authority; the album is the system content picker (images, or videos only), and each
 * picked item gets a file path (the MediaStore one, or a copy in the cache dir). Results reach the callback
 * through a headless fragment: onResult with the photos, or onCancel.
 */
public class AlbumBuilder {

    private static final String TAG = "com.huantansheng.easyphotos";

    private final FragmentActivity activity;
    private final boolean camera;
    private String fileProviderAuthority;
    private int count = 1;
    private boolean onlyVideo;

    /** The image engine would draw the album's own grid; the system picker draws its own. */
    public AlbumBuilder(FragmentActivity activity, boolean camera, ImageEngine imageEngine) {
        this.activity = activity;
        this.camera = camera;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        fileProviderAuthority = authority;
        return this;
    }

    /** The most items the album returns. */
    public AlbumBuilder setCount(int count) {
        this.count = Math.max(count, 1);
        return this;
    }

    /** No puzzle menu exists in the system picker, so there is nothing to turn on or off. */
    public AlbumBuilder setPuzzleMenu(boolean show) {
        return this;
    }

    /** No clean menu exists in the system picker, so there is nothing to turn on or off. */
    public AlbumBuilder setCleanMenu(boolean show) {
        return this;
    }

    public AlbumBuilder onlyVideo() {
        onlyVideo = true;
        return this;
    }

    public void start(SelectCallback callback) {
        FragmentManager fm = activity.getSupportFragmentManager();
        ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        fragment.start(this, callback);
    }

    /** Starts the picker and turns its result into photos. */
    public static class ResultFragment extends Fragment {

        private static final int REQUEST = 0x3E7;
        private SelectCallback callback;
        private File cameraFile;
        private Uri cameraUri;
        private String cameraType;
        private int count;

        void start(AlbumBuilder builder, SelectCallback callback) {
            this.callback = callback;
            count = builder.count;
            cameraFile = null;
            Intent intent;
            if (builder.camera) {
                File dir = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (dir == null) {
                    dir = new File(requireContext().getFilesDir(), Environment.DIRECTORY_PICTURES);
                }
                dir.mkdirs();
                cameraType = builder.onlyVideo ? "video/mp4" : "image/jpeg";
                cameraFile = new File(dir, (builder.onlyVideo ? "VID_" : "IMG_") + System.currentTimeMillis()
                        + (builder.onlyVideo ? ".mp4" : ".jpg"));
                cameraUri = FileProvider.getUriForFile(requireContext(), builder.fileProviderAuthority, cameraFile);
                intent = new Intent(builder.onlyVideo ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT)
                        .setType(builder.onlyVideo ? "video/*" : "image/*")
                        .addCategory(Intent.CATEGORY_OPENABLE)
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
            }
            startActivityForResult(intent, REQUEST);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST || callback == null) {
                return;
            }
            SelectCallback cb = callback;
            callback = null;
            ArrayList<Photo> photos = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK) {
                if (cameraFile != null) {
                    if (cameraFile.length() > 0) {
                        photos.add(new Photo(cameraFile.getName(), cameraUri, cameraFile.getPath(), cameraFile.length(), cameraType));
                    }
                } else if (data != null) {
                    ArrayList<Uri> uris = new ArrayList<>();
                    if (data.getClipData() != null) {
                        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                            uris.add(data.getClipData().getItemAt(i).getUri());
                        }
                    } else if (data.getData() != null) {
                        uris.add(data.getData());
                    }
                    for (Uri uri : uris) {
                        // The system picker takes no limit, so this stub drops items beyond count
                        // without telling the user, while the EasyPhotos album itself keeps the
                        // user from selecting more than count.
                        Photo photo = photos.size() < count ? toPhoto(uri) : null;
                        if (photo != null) {
                            photos.add(photo);
                        }
                    }
                }
            }
            if (photos.isEmpty()) {
                cb.onCancel();
            } else {
                // isOriginal is always false in this stub, while the EasyPhotos album passes
                // whether the user ticked its original-image option.
                cb.onResult(photos, false);
            }
        }

        private Photo toPhoto(Uri uri) {
            ContentResolver resolver = requireContext().getContentResolver();
            String type = resolver.getType(uri);
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                return new Photo(file.getName(), uri, file.getPath(), file.length(), type);
            }
            String path = null;
            String name = null;
            try (Cursor c = resolver.query(uri, null, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    int data = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                    int display = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    path = data >= 0 ? c.getString(data) : null;
                    name = display >= 0 ? c.getString(display) : null;
                }
            }
            if (path == null || !new File(path).canRead()) {
                File copy = new File(requireContext().getCacheDir(), "easyphotos_" + System.nanoTime()
                        + (name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : ""));
                try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                    if (in == null) {
                        return null;
                    }
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    return null;
                }
                path = copy.getPath();
            }
            File file = new File(path);
            return new Photo(name != null ? name : file.getName(), uri, path, file.length(), type);
        }
    }
}
