/*
 * Each download call starts a new named thread that runs fullDownload. That method reports start,
 * opens the connection, turns any status other than 200 into an error, and streams the body into
 * downloadPath/apkName, passing the running byte total after each chunk, then done. Any exception
 * goes to error instead of done. All callbacks come on the worker thread, which is why
 * DownloadService posts them to the main thread.
 */
package com.galvofen.updatehelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the apk on its own thread into the given folder, telling the listener the start, the
 * progress (max is -1 when the size is unknown), the finished file or the error.
 */
class HttpDownloadManager {

    private final String downloadPath;

    public HttpDownloadManager(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void download(final String apkUrl, final String apkName, final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fullDownload(apkUrl, apkName, listener);
            }
        }, Constant.THREAD_NAME).start();
    }

    private void fullDownload(String apkUrl, String apkName, OnDownloadListener listener) {
        // start is reported before connecting, so listeners see it even when the connection then
        // fails.
        listener.start();
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(apkUrl).openConnection();
            con.setConnectTimeout(Constant.HTTP_TIME_OUT);
            con.setReadTimeout(Constant.HTTP_TIME_OUT);
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Turning the status into an IOException sends it down the same error path as a
                // network failure, e.g. "HTTP 404 Not Found".
                throw new IOException("HTTP " + con.getResponseCode() + " " + con.getResponseMessage());
            }
            // getContentLength gives -1 when the length is unknown or larger than an int, and that
            // -1 is passed on as max.
            int max = con.getContentLength();
            File apk = new File(downloadPath, apkName);
            InputStream is = con.getInputStream();
            // A file with the same name is overwritten.
            FileOutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            int len;
            int progress = 0;
            // Each read returns up to 8192 bytes and -1 at the end; for a 20000-byte body read in
            // full chunks, the calls are 8192, 16384, 20000.
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                progress += len;
                listener.downloading(max, progress);
            }
            out.close();
            is.close();
            // done comes only after both streams are closed, so the file is complete when the
            // installer opens it.
            listener.done(apk);
        } catch (Exception e) {
            listener.error(e);
        } finally {
            // Runs after success and failure alike.
            if (con != null)
                con.disconnect();
        }
    }

}
