/*
 * Callbacks to the host app: a newer version was found with its code and name, no newer version
 * exists, or installing is about to start.
 */
package com.galvofen.updatehelper;

public interface UpdateListener {

    void onNewVersionFound(int code, String name);
    void noNewVersion();
    void onStartInstall();

}
