/*
 * Receives each stage of an APK download: start, progress, the finished file, failure or cancel.
 */
package com.galvofen.updatehelper;

import java.io.File;

interface OnDownloadListener {

    void start();
    void downloading(int max, int progress);
    void done(File apk);
    void error(Exception e);
    void cancel();

}
