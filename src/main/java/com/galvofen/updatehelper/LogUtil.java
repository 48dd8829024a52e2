/*
 * Thin wrapper over android.util.Log that picks the log level from a type code. It also splits
 * long messages into pieces of at most 3072 characters so that each piece is logged whole. Every
 * public method uses either the caller's tag or the default tag, and network messages use the
 * default tag plus -Net.
 */
package com.galvofen.updatehelper;

import android.util.Log;

public class LogUtil {

    private static final String DEFAULT_TAG = "UpdateHelper-Log";

    /**
     * Example: a 7000-character message is printed as pieces of 3072, 3072 and 856 characters, in
     * order.
     */
    private static final int MAX_LOG_LENGTH = 3072;
    private static final int VERBOSE = 1;
    private static final int DEBUG = 2;
    private static final int INFO = 3;
    private static final int WARN = 4;
    private static final int ERROR = 5;
    private static final int NETWORK = 6;

    public static void v(String TAG, Object obj) {
        log(TAG, obj, VERBOSE);
    }

    public static void v(Object obj) {
        v(DEFAULT_TAG, obj);
    }

    public static void d(String TAG, Object obj) {
        log(TAG, obj, DEBUG);
    }

    public static void d(Object obj) {
        d(DEFAULT_TAG, obj);
    }

    public static void i(String TAG, Object obj) {
        log(TAG, obj, INFO);
    }

    public static void i(Object obj) {
        i(DEFAULT_TAG, obj);
    }

    public static void w(String TAG, Object obj) {
        log(TAG, obj, WARN);
    }

    public static void w(Object obj) {
        w(DEFAULT_TAG, obj);
    }

    public static void e(String TAG, Object obj) {
        log(TAG, obj, ERROR);
    }

    public static void e(Object obj) {
        e(DEFAULT_TAG, obj);
    }

    public static void network(Object obj) {
        log(DEFAULT_TAG + "-Net", obj, NETWORK);
    }

    private static void log(String TAG, Object obj, int type) {
        String msg;
        // A null object is logged as the text null instead of throwing.
        if (obj == null)
            msg = "null";
        else
            msg = obj.toString();
        if (msg.length() <= MAX_LOG_LENGTH) {
            print(TAG, msg, type);
        } else {
            // A message of exactly 3072 characters takes the single-print branch above; the loop
            // always leaves a final piece of 1 to 3072 characters for the print after it.
            while (msg.length() > MAX_LOG_LENGTH) {
                String logContent = msg.substring(0, MAX_LOG_LENGTH);
                msg = msg.substring(MAX_LOG_LENGTH);
                print(TAG, logContent, type);
            }
            print(TAG, msg, type);
        }
    }

    private static void print(String TAG, String msg, int type) {
        switch (type) {
            case VERBOSE:
                Log.v(TAG, msg);
                break;
            case DEBUG:
                Log.d(TAG, msg);
                break;
            case INFO:
                Log.i(TAG, msg);
                break;
            case WARN:
                Log.w(TAG, msg);
                break;
            case ERROR:
            // Network messages share the error level with ERROR.
            case NETWORK:
                Log.e(TAG, msg);
                break;
        }
    }

}
