/*
 * Stand-in for the virtualization engine (com.elrozo.virtual), which is not rebuilt here: the
 * answer to an install.
 */
package com.elrozo.virtual.remote;

public class InstallResult {
    /** The app is cloned. */
    public boolean isSuccess;
}
