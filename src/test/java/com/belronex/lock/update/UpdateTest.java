/*
 * Checks the app's update path once a user is signed in. MainActivity starts DownloadService for
 * the version the test server publishes. The service either downloads the package through
 * DownloadManager or reuses a matching file already in the Download folder. It then starts
 * UpdateVersionActivity with the package's content URI. The tests play the system's part
 * themselves: they fetch the request's URI into its destination and broadcast that the download is
 * complete.
 */
package com.belronex.lock.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;

import androidx.test.core.app.ApplicationProvider;

import com.belronex.lock.R;
import com.belronex.lock.activity.MainActivity;
import com.belronex.lock.activity.UpdateVersionActivity;
import com.belronex.lock.auth.ScreenTestBase;
import com.belronex.lock.services.DownloadService;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

/** A newer app version found at the start is downloaded quietly, offered, and handed to the installer. */
public class UpdateTest extends ScreenTestBase {

    /**
     * The package bytes carry no meaning; only their MD5 is compared by the app.
     */
    private static final byte[] PACKAGE = "安装包 2.0.0".getBytes(StandardCharsets.UTF_8);
    /** The package's MD5 as the app computes it (upper-case hex). */
    private static final String MD5 = EncryptUtils.encryptMD5ToString(PACKAGE);

    /** As on a device, the public Download folder lies in the external storage root (Robolectric keeps them apart). */
    @Before
    public void publicFoldersInTheExternalStorage() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @Test
    public void downloadsTheNewVersionOffersItAndInstallsIt() throws Exception {
        DownloadService service = startDownloadFromMain("13800001341", MD5);
        // downloadId is the id the service got from DownloadManager, which the fake system
        // download uses to find the request.
        downloadAsTheSystem(service.downloadId);
        // The offer is started from the application context rather than from an activity, so it is
        // read from the application's shadow.
        Intent offer = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        UpdateVersionActivity update = Robolectric.buildActivity(UpdateVersionActivity.class, offer).setup().get();
        assertEquals("V2.0.0", update.mTvVersion.getText().toString());
        assertEquals("修复开门问题", update.mTvContent.getText().toString());

        update.findViewById(R.id.tv_update).performClick();
        idle(100); // lets ButterKnife's click debouncing take clicks again
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer receives the same URI that the offer carried.
        assertEquals(offer.getParcelableExtra("uri"), install.getData());
    }

    @Test
    public void aDownloadedPackageIsOfferedOnlyWhenItsMd5Matches() throws Exception {
        // Writing the package under this name in the Download folder before the start lets the
        // service find it already downloaded.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AcmeApp_2.0.0.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), PACKAGE);
        ShadowDownloadManager downloads = shadowOf(ApplicationProvider.getApplicationContext()
                .getSystemService(DownloadManager.class));

        startDownloadFromMain("13800001342", MD5);
        Application app = ApplicationProvider.getApplicationContext();
        awaitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateVersionActivity.class.getName(), className(offer));
        assertEquals("content://com.belronex.lock.app.PhotoFileProvider/external/Download/AcmeApp_2.0.0.apk",
                String.valueOf(offer.getParcelableExtra("uri")));
        // No request reached DownloadManager, which shows that the stored file was reused.
        assertEquals(0, downloads.getRequestCount());

        // A package that does not match is not offered: it is dropped and downloaded anew.
        startDownloadFromMain("13800001343", "0123456789ABCDEF0123456789ABCDEF");
        awaitUntil(() -> downloads.getRequestCount() == 1);
        assertEquals(1, downloads.getRequestCount());
        assertFalse(apk.exists());
        // Nothing is offered for the mismatched file; only the new download request follows.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Publishes the package, opens the main screen signed in and runs the DownloadService it starts. */
    private static DownloadService startDownloadFromMain(String phone, String md5) {
        // The published version points at the stored package and carries the given MD5, so each
        // test decides whether a local file matches.
        server.publishVersion("2.0.0", "修复开门问题", server.store("lock-2.0.0.apk", PACKAGE), md5, false);
        // With the token stored, MainActivity opens signed in; true makes SPUtils commit at once
        // rather than apply later.
        SPUtils.getInstance().put("token", signIn(phone), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitUntil(() -> shadowOf(main).peekNextStartedService() != null);
        Intent intent = shadowOf(main).getNextStartedService();
        assertEquals(DownloadService.class.getName(), className(intent));
        // The service is created and sent a start command, with flags 0 and start id 1, so its
        // work begins.
        return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
    }

    /** Plays the system's DownloadManager: fetches the request's address into its destination, then says so. */
    private static void downloadAsTheSystem(long id) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(id);
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            // The bytes go to the destination the service chose, so they form the file it checks
            // once told the download is complete.
            Files.write(new File(shadowOf(request).getDestination().getPath()).toPath(), in.readAllBytes());
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries the id so the service can match it to its request; the idle lets
        // the receivers run.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle(100);
    }
}
