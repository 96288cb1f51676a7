package com.belronex.lock.app;

import androidx.core.content.FileProvider;

/**
 * The app's FileProvider (authority {@code com.belronex.lock.app.PhotoFileProvider}): shares the
 * camera's photos with the album and the downloaded update package with the installer.
 */
public class PhotoFileProvider extends FileProvider {
}
