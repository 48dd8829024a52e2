/*
 * Stand-in for the virtualization engine (com.elrozo.virtual), which is not rebuilt here: the
 * 32-bit engine add-on's settings.
 */
package com.elrozo.virtual.e;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AddonSettings {

    /** Opens the system settings of the add-on (host package + ".addon.arm32"). */
    public static Intent getSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName() + ".addon.arm32", null));
    }
}
