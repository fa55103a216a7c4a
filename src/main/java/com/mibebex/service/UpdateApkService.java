/*
 * Downloads an app update package in the background when started with a URL extra, and shows its
 * progress in a notification. After the download it checks that the archive carries this app's
 * package name and signing certificates before offering to install it. onStart reads the URL and
 * the force-update flag, then hands the download to a new thread. downLoadApk streams the file
 * into the update directory and posts progress about once a second. It then calls either the
 * success NotifBar, which launches the installer, or, on any exception, the failure NotifBar,
 * which broadcasts UPDATE_APK without a file. The static MM methods manage a separate notification
 * under another id.
 */
package com.mibebex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.RemoteViews;

import com.mibebex.R;
import com.mibebex.data.cache.FileManager;
import com.mibebex.manager.AppManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateApkService extends Service {

    public static final String UPDATE_APK = "android.intent.action.updateapk";

    public static final String UPDATE_APK_FILE = "updateApkFile";

    public static final String UPDATEURL = "UPDATE_URL";

    /**
     * All three instance NotifBar methods post under this id, so progress, success and failure
     * replace one another in a single notification slot.
     */
    private int UpdateNotifId = 1011;

    static int MMUpdateNotifId = 1;

    private NotificationManager notifiManager;
    /**
     * onCreate replaces this with the package name, and the apk is saved as that name plus ".apk".
     */
    private String fileName = "RingSetting";
    /**
     * Together with currTime, this limits progress posts to one per second during the read loop.
     */
    private long startTime = 0;
    private long currTime = 0;

    public static final String IS_FORCE_UPDATE = "is_force_update";

    /**
     * Set from every start intent. When true, the success path calls AppManager.exitApp after
     * launching the installer.
     */
    private boolean isForceUpdate = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before onStart, so downLoadApk always sees the package name.
        fileName = getPackageName();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // A null intent, or a null or empty URL, starts nothing. Every other start launches its
        // own download thread.
        if (intent != null) {
            isForceUpdate = intent.getBooleanExtra(IS_FORCE_UPDATE, false);
            String url = intent.getStringExtra(UPDATEURL);

            if (url != null && !url.equals("")) {
                Log.d("update", "start update Service!");
                final String update_url = url;
                Log.d("update", "update_url:" + update_url);
                // Network and file IO must stay off the main thread, which is the thread that runs
                // onStart.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downLoadApk(UpdateApkService.this, update_url);
                    }
                }).start();
            }
        }
    }

    // 下载.
    private void downLoadApk(Context context, String url) {
        try {

            // Posts a 0% ongoing notification before the connection opens.
            NotifBar(0);
            URL url1 = new URL(url);

            URLConnection urlConnection = url1.openConnection();

            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();

            if (inputStream == null) {
                throw new Exception("stream is null");
            }

            File savePath = new File(FileManager.getInstance().getUpdatePath());

            // mkdir creates only the last directory level, not any missing parents.
            if (!savePath.isDirectory()) {
                savePath.mkdir();
            }

            File apkFile = new File(FileManager.getInstance().getUpdatePath(), fileName + ".apk");

            // The earlier download is removed so that createNewFile can create a fresh file. If it
            // still returns false, the method returns and the 0% notification stays.
            if (apkFile.exists()) {
                apkFile.delete();
            }

            if (!apkFile.createNewFile()) {
                return;
            }

            FileOutputStream fileOutputStream = new FileOutputStream(apkFile);
            // getContentLength is -1 when the server sends no length, which makes the percentage
            // negative. A length of 0 makes the division throw, and that ends in the failure
            // notification.
            int total = urlConnection.getContentLength();

            Log.d("update", "download total" + total);

            startTime = System.currentTimeMillis();

            // The buffer holds 100 KB, so each read adds at most 102400 bytes.
            byte buf[] = new byte[100 * 1024];
            int loaded = 0;

            // read returns -1 at the end of the stream. That -1 is added to loaded and may be
            // posted once before the break. Only positive counts are written.
            do {
                currTime = System.currentTimeMillis();
                int count = inputStream.read(buf);
                loaded += count;

                // Example: 512000 of 2048000 bytes gives (512000 * 100) / 2048000 = 25. The product
                // is a long, so files over 21 MB do not overflow into negative percentages.
                int loadprogress = (int) ((loaded * 100L) / total);

                // Example: reads at 0.4 s and 0.9 s post nothing, while one at 1.2 s posts and
                // restarts the one-second window from 1.2 s.
                if (currTime - startTime > 1000) {
                    startTime = currTime;
                    NotifBar(loadprogress);
                }
                if (count <= 0) {
                    break;
                }

                fileOutputStream.write(buf, 0, count);

            } while (true);

            // Closed before verification, so the package manager parses the complete file.
            fileOutputStream.close();

            // A mismatched package is deleted and routed through the catch block to the failure
            // notification and broadcast.
            if (!isSignedLikeThisApp(apkFile)) {
                apkFile.delete();
                throw new Exception("apk package or signature does not match");
            }

            NotifBar( apkFile, context);

        } catch (Exception e) {

            e.printStackTrace();
            NotifBar();
            Log.d("update", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Returns true only when the archive parses, names this app's package, and has a set of
     * signatures equal to the installed app's set. Comparing as sets ignores order and duplicates.
     * An unreadable archive, missing signatures, or a failed lookup gives false.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)
                || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Holds the builder from the last success or failure notification. NotifBar(int) declares its
     * own local builder and leaves this one untouched.
     */
    Notification.Builder builder = null;

    /**
     * Builds a fresh ongoing notification on each call, so the user cannot swipe it away during
     * the download. The progress bar uses a maximum of 100, so progress 25 shows a quarter filled
     * and the text ends in "25%".
     */
    private void NotifBar(int progress) {

        if (notifiManager == null) {
            notifiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
            Notification.Builder builder = new Notification.Builder(UpdateApkService.this);
            builder.setSmallIcon(R.drawable.about_appicon)
                    .setTicker(getString(R.string.isdownLoding))
                    .setOngoing(true)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(getString(R.string.isdownLoding) + progress + "%");
            builder.setProgress(100, progress, false);

            notifiManager.notify(UpdateNotifId, builder.getNotification());


    }

    private void NotifBar( File file, Context content) {
        if (notifiManager == null) {
            notifiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        // The ongoing progress notification is cancelled first, then replaced by one the user can
        // dismiss.
        notifiManager.cancel(UpdateNotifId);

        builder = new Notification.Builder(UpdateApkService.this);
            builder.setSmallIcon(R.drawable.about_appicon)
                    .setTicker(getString(R.string.downloadDone))
                    .setOngoing(false)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.downloadDone) + "100%");

            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //判读版本是否在7.0以上
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri contentUri = FileProvider.getUriForFile(content, "com.mibebex.fileProvider", file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(UpdateApkService.this, 0, intent, 0);

            builder.setContentIntent(pendingIntent);

            notifiManager.notify(UpdateNotifId, builder.getNotification());
            // The installer opens at once, and the notification's content intent can reopen it
            // later.
            startActivity(intent);

            // On a forced update the app exits right after handing off to the installer.
            if (isForceUpdate) {
                AppManager.exitApp();
            }

    }

    /**
     * Replaces the progress notification with a dismissable failure message whose tap intent is an
     * empty Intent. It then broadcasts UPDATE_APK without UPDATE_APK_FILE, and receivers can tell
     * a failure by that missing extra.
     */
    private void NotifBar() {

        if (notifiManager == null) {
            notifiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        notifiManager.cancel(UpdateNotifId);

        if (builder != null) {
            builder = null;
        }

        builder = new Notification.Builder(UpdateApkService.this);
            builder.setSmallIcon(R.drawable.about_appicon)
                    .setTicker(getString(R.string.downloadfail))
                    .setOngoing(false)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.downloadfail));

            Intent infoItent = new Intent();
            PendingIntent downPendingIntent = PendingIntent.getActivity(this, 0, infoItent, 0);

            builder.setContentIntent(downPendingIntent);

            Notification n = builder.getNotification();

            notifiManager.notify(UpdateNotifId, n);
            sendBroadcast((File) null);
    }

    /**
     * The file extra is attached only when file is non-null. File is Serializable, so putExtra
     * accepts it.
     */
    private void sendBroadcast(File file) {
        Intent intent = new Intent(UPDATE_APK);
        if (file != null) {
            intent.putExtra(UPDATE_APK_FILE, file);
        }
        Log.d("updateAPK", "have send broadcast!");
        sendBroadcast(intent);
        return;
    }
    /**
     * Both fields are static, so the MM notification and its manager are kept across calls and
     * across contexts.
     */
    private static NotificationManager MMnotifiManager;
    private static Notification MMnotif = null;
    /**
     * 下载apk
     */
    public static void NotifDownMMBar(Context content,int progress) {
        // The custom-layout notification is built only on the first call. Later calls update the
        // bar and text and re-post it under MMUpdateNotifId. For example, progress 40 sets the bar
        // to 40 of 100 and the text to end in "40%".
        if (MMnotifiManager == null) {
            MMnotifiManager = (NotificationManager)
                    content.getSystemService(content.NOTIFICATION_SERVICE);
        }
        if (MMnotif == null) {
            MMnotif = new Notification(R.drawable.about_appicon,
                    content.getString(R.string.isdownLoding), System.currentTimeMillis());
            //设置下载界面
            RemoteViews rv = new RemoteViews(content.getPackageName(), R.layout.download_act);
            rv.setProgressBar(R.id.down_pb, 100, 0, false);
            rv.setTextViewText(R.id.down_tx, content.getString(R.string.isdownLoding) + "0%");
            MMnotif.contentView = rv;
            // FLAG_ONLY_ALERT_ONCE keeps repeated progress posts from sounding or vibrating again.
            MMnotif.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            PendingIntent down_pendingIntent = PendingIntent.getActivity(content, 0, new Intent(), 0);
            MMnotif.contentIntent = down_pendingIntent;
        }
        MMnotif.contentView.setProgressBar(R.id.down_pb, 100, progress, false);
        MMnotif.contentView.setTextViewText(R.id.down_tx, content.getString( R.string.isdownLoding) + progress + "%");
        MMnotifiManager.notify(MMUpdateNotifId, MMnotif);
    }
    /*    删除通知*/
    public static void RemoveNotifMMBar() {
        // Does nothing before the first NotifDownMMBar call. MMnotif is kept, so a later
        // NotifDownMMBar re-posts the same object.
        if (MMnotifiManager != null) {
            MMnotifiManager.cancel(MMUpdateNotifId);
        }
    }
}
