package app.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Locale;

import io.reactivex.Observable;

/**
 * Watches for screenshots taken while a screen is open: emits the content uri of each new image
 * whose file name contains "screenshot".
 */
public class ActivityStateHelper {

    public static Observable<String> observe(Activity activity) {
        ContentResolver resolver = activity.getApplicationContext().getContentResolver();
        return Observable.create(emitter -> {
            ContentObserver observer = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    if (uri != null && isScreenshot(resolver, uri)) {
                        emitter.onNext(uri.toString());
                    }
                }
            };
            resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
            emitter.setCancellable(() -> resolver.unregisterContentObserver(observer));
        });
    }

    private static boolean isScreenshot(ContentResolver resolver, Uri uri) {
        // Without read access to the media store the image cannot be named, so it is skipped.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            String name = cursor.getString(0);
            return name != null && name.toLowerCase(Locale.ROOT).contains("screenshot");
        } catch (SecurityException e) {
            return false;
        }
    }
}
