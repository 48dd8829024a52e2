/*
 * Process-wide state for one update: the update info, the download listeners, the host's update
 * listener, the HTTP download manager, a notification id and a downloading flag. UpdateDialog
 * fills in the info and registers itself, and every other part reaches the same state through
 * getInstance.
 */
package com.galvofen.updatehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class UpdateManager {

    private static UpdateManager instance;
    private HttpDownloadManager httpManager;
    private List<OnDownloadListener> downloadListenerList = new ArrayList<>();
    private UpdateListener updateListener;

    private UpdateInfoBean updateInfoBean;
    private int notifyId; // 通知ID
    private boolean downloading = false;

    private UpdateManager() {

    }

    /**
     * Created lazily on the first call; the second check inside the lock stops a second instance
     * when two threads pass the outer check together.
     */
    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    public boolean isForcedUpgrade() {
        // Forced only when info is set and force is exactly 1; null info counts as not forced.
        return updateInfoBean != null && updateInfoBean.getForce() == 1;
    }

    public void addOnDownloadListener(OnDownloadListener l) {
        // Duplicates are found with equals and skipped, so a listener added twice is notified
        // once.
        if (!downloadListenerList.contains(l))
            downloadListenerList.add(l);
    }

    public List<OnDownloadListener> getDownloadListenerList() {
        // Returns the live list, so callers such as UpdateDialog.onStop change the registrations
        // directly.
        return downloadListenerList;
    }

    public UpdateInfoBean getUpdateInfoBean() {
        return updateInfoBean;
    }

    public void setUpdateInfoBean(UpdateInfoBean updateInfoBean) {
        this.updateInfoBean = updateInfoBean;
    }

    public int getNotifyId() {
        if (notifyId == 0) {
            // The id is chosen once and then kept, because 0 marks it as unset:
            // nextInt(Integer.MAX_VALUE - 1) gives 0 to MAX_VALUE - 2, and adding 1 gives 1 to
            // MAX_VALUE - 1.
            notifyId = new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        }
        return notifyId;
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public UpdateListener getUpdateListener() {
        return updateListener;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void setHttpManager(HttpDownloadManager httpManager) {
        this.httpManager = httpManager;
    }

    public HttpDownloadManager getHttpManager() {
        return httpManager;
    }

}
