/*
 * Obtains an update APK and hands it to the installer, reusing an earlier download when its MD5
 * matches. onStartCommand copies the request into fields, then checkExistingFile picks a path. A
 * missing file is enqueued in the system DownloadManager; an existing one is hashed on a worker
 * thread, with the result posted to ServiceHandler on the main thread. A match installs the file,
 * and a mismatch downloads it again. Completion arrives at DownloadCompleteReceiver, which accepts
 * only the stored downloadId. The silence flag hides the download notification and routes the
 * finished APK to UpdateVersionActivity instead of opening the installer directly.
 */
package com.belronex.lock.services;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import app.bootstrap.AppInitializer;
import com.blankj.utilcode.util.FileUtils;

import com.belronex.lock.activity.UpdateVersionActivity;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadService extends Service {

    /**
     * Non-null only between registerDownloadReceiver and unregisterDownloadReceiver, so at most
     * one receiver is registered at a time.
     */
    public DownloadCompleteReceiver downloadReceiver;
    public ServiceHandler handler;

    public String downloadUrl;
    public String fileName;
    /**
     * Id returned by enqueue; completion broadcasts that carry any other id are ignored.
     */
    public long downloadId;
    public String version;
    public String content;
    public boolean force;
    public boolean silence;
    /**
     * Public Downloads directory name, used both to probe for an existing file and as the download
     * destination, so both paths agree.
     */
    public static final String downloadDirName = Environment.DIRECTORY_DOWNLOADS;


    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate on the main thread, so MD5 results produced on a worker thread are
        // handled on the main looper, where activities can be started.
        handler = new ServiceHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the receiver from outliving the service.
        if (downloadReceiver != null) {
            unregisterDownloadReceiver();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default onStartCommand return lets the system restart the service with a null
        // intent; the fields then keep their old values and no new check starts.
        if (intent != null) {
            silence = intent.getBooleanExtra("silence", false);
            downloadUrl = intent.getStringExtra("url");
            force = intent.getBooleanExtra("force", false);
            version = intent.getStringExtra("version");
            // Each version gets its own file name, e.g. version 2.1.0 gives a name ending in
            // _2.1.0.apk, so an APK left from an older version is not reused for a newer one.
            fileName = "AcmeApp_" + version + ".apk";
            content = intent.getStringExtra("content");
            checkExistingFile(intent.getStringExtra("md5"));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 检查本地是否已存在下载好的apk
     */
    public final void checkExistingFile(String md5) {
        // Probes the same path that enqueueDownload writes to; a missing file goes straight to
        // download, and an existing one is hashed before reuse.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                downloadDirName), fileName);
        if (!file.exists()) {
            enqueueDownload();
        } else {
            verifyInBackground(file, md5);
        }
    }

    //需要在非UI线程校验md5
    public final void verifyInBackground(File file, String md5) {
        // Hashing a whole APK can take a while, so it runs on a new thread and reports back
        // through handler messages.
        new Thread(() -> verifyMd5(file, md5)).start();
    }

    private void verifyMd5(File file, String md5) {
        String calMd5 = FileUtils.getFileMD5ToString(file);
        // Posts what 0 with the file path when the hash equals the expected one; otherwise it
        // posts what 1, which makes the handler download again.
        Message message = new Message();
        //校验通过安装apk
        if (md5.equals(calMd5)) {
            message.what = 0;
            message.obj = file.getAbsolutePath();
        } else { //否则重新下载
            message.what = 1;
        }
        handler.sendMessage(message);
    }

    public final void enqueueDownload() {
        // An empty URL does nothing, leaving the service running with no download and no receiver.
        if (!TextUtils.isEmpty(downloadUrl)) {
            File file = new File(Environment.getExternalStoragePublicDirectory(
                    downloadDirName), fileName);
            // A stale file, such as one that failed the MD5 check, is removed, so the new download
            // is written at the exact path checkExistingFile probes.
            if (file.exists()) {
                file.delete();
            }
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setDestinationInExternalPublicDir(downloadDirName, fileName);
            request.setTitle("Acme");
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(silence ? DownloadManager.Request.VISIBILITY_HIDDEN :
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadId = downloadManager.enqueue(request);
            // Registered after enqueue, once downloadId holds the id that the receiver compares
            // against.
            registerDownloadReceiver();
        }
    }

    /**
     * Static, with a weak reference, so pending messages do not hold the service strongly; it
     * reads service state through the static accessors below.
     */
    public static class ServiceHandler extends Handler {

        public WeakReference<DownloadService> reference;

        public ServiceHandler(DownloadService service) {
            this.reference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //如果已经存在一个最新的安装包，并且是完整的，那么安装
                    File file = new File((String) msg.obj);
                    Uri uri = FileProvider.getUriForFile(AppInitializer.getApplication(),
                            AppInitializer.getApplication().getPackageName() + ".app.PhotoFileProvider", file);
                    //后台
                    if (isSilence(reference.get())) {
                        // In silent mode the user is asked through UpdateVersionActivity, which
                        // receives the force flag, version and content; the service then stops
                        // itself.
                        Intent intent = new Intent(reference.get(), UpdateVersionActivity.class);
                        intent.putExtra("uri", uri);
                        intent.putExtra("force", isForce(reference.get()));
                        intent.putExtra("version", getVersion(reference.get()));
                        intent.putExtra("content", getContent(reference.get()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        reference.get().startActivity(intent);
                        reference.get().stopSelf();
                    } else {
                        openApk(reference.get(), uri);
                    }
                    break;
                case 1:
                    triggerDownload(reference.get());
                    break;
            }

        }
    }

    /**
     * Static accessors that expose instance fields and methods to the static ServiceHandler and to
     * the inner receiver.
     */
    public static long getDownloadId(DownloadService service) {
        return service.downloadId;
    }

    public static boolean isSilence(DownloadService service) {
        return service.silence;
    }

    public static boolean isForce(DownloadService service) {
        return service.force;
    }

    public static String getVersion(DownloadService service) {
        return service.version;
    }

    public static String getContent(DownloadService service) {
        return service.content;
    }

    public static void openApk(DownloadService service, Uri uri) {
        service.installApk(uri);
    }

    public static void triggerDownload(DownloadService service) {
        service.enqueueDownload();
    }

    /**
     * 启动Activity来调用下载完成的apk
     */
    public final void installApk(Uri uri) {
        // Starts the system installer for the APK URI, grants it read access to that URI, and
        // stops the service. NEW_TASK is required because the activity is started from a service
        // context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(install);
            stopSelf();
        } else {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(install);
            stopSelf();
        }
    }

    public final void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Unregistering first keeps a single receiver even when a download is enqueued again after
        // a failed MD5 check.
        unregisterDownloadReceiver();
        downloadReceiver = new DownloadCompleteReceiver();
        registerReceiver(downloadReceiver, filter);
    }

    public final void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    public class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the fallback when the extra is missing, and it never counts as a match.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
                    -1);
            if (getDownloadId(DownloadService.this) == downloadId && downloadId != -1) {
                DownloadManager service = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // DownloadManager returns null for a download that did not succeed; in that case
                // nothing is opened and the service keeps running.
                Uri uri = service.getUriForDownloadedFile(getDownloadId(DownloadService.this));
                if (uri != null) {
                    //后台
                    if (isSilence(DownloadService.this)) {
                        Intent intent1 = new Intent(context, UpdateVersionActivity.class);
                        intent1.putExtra("uri", uri);
                        intent1.putExtra("force", isForce(DownloadService.this));
                        intent1.putExtra("version", getVersion(DownloadService.this));
                        intent1.putExtra("content", getContent(DownloadService.this));
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                        DownloadService.this.stopSelf();
                    } else {
                        openApk(DownloadService.this, uri);
                    }
                }
            }
        }
    }
}
