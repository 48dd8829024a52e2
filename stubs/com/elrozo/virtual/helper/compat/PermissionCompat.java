/*
 * Stand-in for the virtualization engine (com.elrozo.virtual), which is not rebuilt here: runtime
 * permission checks for clones, which hold the host's permissions.
 */
package com.elrozo.virtual.helper.compat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.elrozo.virtual.client.core.VirtualCore;

public class PermissionCompat {

    /** The app targets Android 6 or later, so its runtime permissions must be checked. */
    public static boolean isCheckPermissionRequired(ApplicationInfo info) {
        return info.targetSdkVersion >= Build.VERSION_CODES.M;
    }

    /** Every permission is granted to the host (the 32-bit engine runs with the same grants here). */
    public static boolean checkPermissions(String[] permissions, boolean is32Bit) {
        Context context = VirtualCore.get().getContext();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
