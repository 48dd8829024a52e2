/*
 * Stand-in for the virtualization engine (com.elrozo.virtual), which is not rebuilt here: Google
 * services for the clones, which can be added when the device has them; the spaces they are added
 * to are saved with the engine's records.
 */
package com.elrozo.virtual;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.elrozo.virtual.client.core.VirtualCore;

import java.util.HashSet;
import java.util.Set;

public class GmsSupport {

    private static final String GMS = "com.google.android.gms";

    /** The device has Google services. */
    public static boolean hasGoogleServices() {
        try {
            VirtualCore.get().getContext().getPackageManager().getApplicationInfo(GMS, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Google services are added to a user space. */
    public static boolean isGoogleServicesAdded() {
        return !prefs().getStringSet("gms_users", new HashSet<String>()).isEmpty();
    }

    /** Adds Google services to the user space, when the device has them. */
    public static void addGoogleServices(int userId) {
        if (hasGoogleServices()) {
            Set<String> users = new HashSet<>(prefs().getStringSet("gms_users", new HashSet<String>()));
            users.add(String.valueOf(userId));
            prefs().edit().putStringSet("gms_users", users).apply();
        }
    }

    private static SharedPreferences prefs() {
        return VirtualCore.get().getContext().getSharedPreferences("virtual_engine", Context.MODE_PRIVATE);
    }
}
