/*
 * Takes a snapshot when init runs: the given config and the version code read once through
 * ApkUtil. getInstance returns null until init has run, and Core reads the local version code from
 * it on every check.
 */
package com.galvofen.updatehelper;

import android.content.Context;

/**
 * The running app's own version and the configuration that UpdateHelper.init was given.
 */
class AppInfo {

    private static AppInfo instance;

    private UpdateConfig updateConfig;
    private int versionCode;

    private AppInfo() {

    }

    public static void init(Context context, UpdateConfig updateConfig) {
        AppInfo appInfo = new AppInfo();
        appInfo.updateConfig = updateConfig;
        appInfo.versionCode = ApkUtil.getVersionCode(context);
        // A second init builds a new snapshot and replaces the old one as a whole.
        instance = appInfo;
    }

    public static AppInfo getInstance() {
        return instance;
    }

    public UpdateConfig getUpdateConfig() {
        return updateConfig;
    }

    public int getVersionCode() {
        return versionCode;
    }

}
