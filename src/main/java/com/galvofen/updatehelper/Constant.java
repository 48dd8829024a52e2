/*
 * Shared values for the update helper: log tag, notification channel name and id, download thread
 * name and HTTP timeout.
 */
package com.galvofen.updatehelper;

class Constant {

    public static final String TAG = "morphine";

    /**
     * Non-final, and null until something assigns it.
     */
    public static String AUTHORITIES;

    public static final String DEFAULT_CHANNEL_NAME = "AppUpdate";

    public static final String DEFAULT_CHANNEL_ID = "appUpdate";

    public static final String THREAD_NAME = "morphine-download-thread";

    public static final int HTTP_TIME_OUT = 25 * 1000;


}
