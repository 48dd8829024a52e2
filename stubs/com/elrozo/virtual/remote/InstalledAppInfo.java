/*
 * Stand-in for the virtualization engine (com.elrozo.virtual), which is not rebuilt here: the
 * engine's record of a cloned app, saved as JSON.
 */
package com.elrozo.virtual.remote;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.elrozo.virtual.client.core.VirtualCore;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppInfo {

    /** Package name (saved under "a"). */
    @SerializedName("a")
    public String packageName;
    public String label;
    public String apkPath;
    /** The user spaces the app is cloned into, in order. */
    public List<Integer> userIds = new ArrayList<>();

    /** The app's ApplicationInfo (the same in every space here): the device's, else one for the apk. */
    public ApplicationInfo getApplicationInfo(int userId) {
        try {
            return VirtualCore.get().getContext().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ApplicationInfo info = new ApplicationInfo();
            info.packageName = packageName;
            info.sourceDir = apkPath;
            info.publicSourceDir = apkPath;
            return info;
        }
    }
}
