/*
 * onStartCommand refuses to start while there is no release or a download is running, builds the
 * notification and starts HttpDownloadManager with the service itself as listener. Each callback
 * arrives on the download thread, is wrapped as a Step and posted to the main thread. There the
 * notifier updates or clears the notification, then every listener in UpdateManager's list gets
 * the same step. done, error and cancel lead to finish, which clears the notification and the
 * downloading flag and stops the service.
 */
package com.galvofen.updatehelper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import java.io.File;

/**
 * Downloads the release that UpdateManager holds, shows the progress in a notification, hands
 * every step on to the registered download listeners on the main thread and opens the installer
 * once the apk is there.
 */
public class DownloadService extends Service implements OnDownloadListener {

    /**
     * Callbacks come from the download thread, and the notification and listener code run on the
     * main thread; posting in arrival order also keeps the steps in order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UpdateManager manager = UpdateManager.getInstance();
        UpdateInfoBean bean = manager.getUpdateInfoBean();
        // With no release info or a download already running, the start is ignored;
        // START_NOT_STICKY keeps the system from restarting the service after it is killed.
        if (bean == null || manager.isDownloading())
            return START_NOT_STICKY;
        // Set before the download starts, so a second start in the meantime returns early; only
        // finish clears it.
        manager.setDownloading(true);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification needs a channel; creating one that already exists has
            // no effect, and low importance means no sound.
            notificationManager.createNotificationChannel(new NotificationChannel(Constant.DEFAULT_CHANNEL_ID,
                    Constant.DEFAULT_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(this, Constant.DEFAULT_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(ApkUtil.getAppName(this))
                .setOnlyAlertOnce(true);
        HttpDownloadManager httpManager = new HttpDownloadManager(getExternalCacheDir().getPath());
        manager.setHttpManager(httpManager);
        // The file is named after the package and the new version, e.g. package pkg and version
        // 2.1 give "pkg-2.1.apk" in the external cache folder.
        httpManager.download(bean.getDownloadUrl(), getPackageName() + "-" + bean.getNewVersionName() + ".apk", this);
        return START_NOT_STICKY;
    }

    @Override
    public void start() {
        post(new Step() {
            public void run(OnDownloadListener l) { l.start(); }
        });
    }

    @Override
    public void downloading(final int max, final int progress) {
        post(new Step() {
            public void run(OnDownloadListener l) { l.downloading(max, progress); }
        });
    }

    @Override
    public void done(final File apk) {
        post(new Step() {
            public void run(OnDownloadListener l) { l.done(apk); }
        });
    }

    @Override
    public void error(final Exception e) {
        // The error is logged here, on the download thread, before it is handed on.
        LogUtil.e(Constant.TAG, e);
        post(new Step() {
            public void run(OnDownloadListener l) { l.error(e); }
        });
    }

    @Override
    public void cancel() {
        post(new Step() {
            public void run(OnDownloadListener l) { l.cancel(); }
        });
    }

    /**
     * One Step carries any of the five callbacks, so post can replay it on the notifier and on
     * each listener alike.
     */
    private interface Step {
        void run(OnDownloadListener l);
    }

    /** On the main thread: the notification first, then every listener; done and error end the service. */
    private void post(final Step step) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The notifier runs first, so on done the notification is cleared and the
                // installer is started before the other listeners hear of it.
                step.run(notifier);
                // The list is read when the step runs, so a listener added or removed after the
                // post but before the run is taken into account.
                for (OnDownloadListener l : UpdateManager.getInstance().getDownloadListenerList())
                    step.run(l);
            }
        });
    }

    private final OnDownloadListener notifier = new OnDownloadListener() {
        @Override
        public void start() {
            // An indeterminate bar is shown until the first bytes arrive.
            notificationManager.notify(UpdateManager.getInstance().getNotifyId(), builder.setProgress(0, 0, true).build());
        }

        @Override
        public void downloading(int max, int progress) {
            notificationManager.notify(UpdateManager.getInstance().getNotifyId(),
                    builder.setProgress(max, progress, max == -1).build());
        }

        @Override
        public void done(File apk) {
            // finish runs before the installer opens, so the flag is already cleared and the
            // listener hears onStartInstall just before the installer starts.
            finish();
            UpdateListener updateListener = UpdateManager.getInstance().getUpdateListener();
            if (updateListener != null)
                updateListener.onStartInstall();
            ApkUtil.installApk(DownloadService.this, Constant.AUTHORITIES, apk);
        }

        @Override
        public void error(Exception e) {
            finish();
        }

        @Override
        public void cancel() {
            finish();
        }
    };

    private void finish() {
        // Shared end of done, error and cancel; clearing the flag lets the next onStartCommand
        // download again.
        notificationManager.cancel(UpdateManager.getInstance().getNotifyId());
        UpdateManager.getInstance().setDownloading(false);
        stopSelf();
    }

}
