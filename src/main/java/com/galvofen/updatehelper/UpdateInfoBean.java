/*
 * Gson fills the fields from the check answer by name, with no setters. Fields missing from the
 * JSON keep their defaults: 0 for the version code and force, null for the strings.
 */
package com.galvofen.updatehelper;

/**
 * The "data" of the version-check answer: the newest release, its download address and whether
 * the update is forced (force == 1).
 */
class UpdateInfoBean {

    private int newVersionCode;
    private String newVersionName;
    private String updateDesc;
    private int force;
    private String downloadUrl;

    public int getNewVersionCode() {
        return newVersionCode;
    }

    public String getNewVersionName() {
        return newVersionName;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public int getForce() {
        return force;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

}
