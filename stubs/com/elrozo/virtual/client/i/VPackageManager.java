/*
 * Stand-in for the virtualization engine (com.elrozo.virtual), which is not rebuilt here: the
 * permissions of a clone, read from the device's PackageManager.
 */
package com.elrozo.virtual.client.i;

import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.elrozo.virtual.client.core.VirtualCore;

import java.util.ArrayList;
import java.util.List;

public class VPackageManager {

    private static final VPackageManager INSTANCE = new VPackageManager();

    public static VPackageManager get() {
        return INSTANCE;
    }

    /** The dangerous permissions the app requests; none when the device does not know it. */
    public String[] getDangerousPermissions(String pkg) {
        PackageManager pm = VirtualCore.get().getContext().getPackageManager();
        List<String> dangerous = new ArrayList<>();
        try {
            String[] requested = pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (String permission : requested == null ? new String[0] : requested) {
                try {
                    int level = pm.getPermissionInfo(permission, 0).protectionLevel;
                    if ((level & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                        dangerous.add(permission);
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                    // a permission no package defines protects nothing
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // no such app: nothing to ask
        }
        return dangerous.toArray(new String[0]);
    }
}
