/*
 * Stand-in for the virtualization engine (com.elrozo.virtual), which is not rebuilt here. It keeps
 * a record of each device app cloned into it (package, label, apk path, user spaces) in
 * SharedPreferences, answers from the device's PackageManager, and launches a clone by starting
 * the device app's own launch intent.
 */
package com.elrozo.virtual.client.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.elrozo.virtual.client.hook.delegate.TaskDescriptionDelegate;
import com.elrozo.virtual.client.i.VActivityManager;
import com.elrozo.virtual.remote.InstallResult;
import com.elrozo.virtual.remote.InstalledAppInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VirtualCore {

    /** Names and icons for a shortcut to a clone. */
    public interface ShortcutListener {
        String getName(String label);

        Bitmap getIcon(Bitmap icon);
    }

    private static final VirtualCore INSTANCE = new VirtualCore();

    private Context context;
    private SharedPreferences prefs;
    private final Map<String, InstalledAppInfo> apps = new LinkedHashMap<>();
    private AppCallback appCallback;
    private TaskDescriptionDelegate taskDescriptionDelegate;

    public static VirtualCore get() {
        return INSTANCE;
    }

    /** Starts the engine for this process: loads the saved clones, none running, no hooks. */
    public synchronized void startup(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("virtual_engine", Context.MODE_PRIVATE);
        apps.clear();
        List<InstalledAppInfo> saved = new Gson().fromJson(prefs.getString("apps", "[]"),
                new TypeToken<List<InstalledAppInfo>>() { }.getType());
        for (InstalledAppInfo info : saved) {
            apps.put(info.packageName, info);
        }
        appCallback = null;
        taskDescriptionDelegate = null;
        VActivityManager.get().killAllApps();
    }

    public Context getContext() {
        return context;
    }

    public void setAppCallback(AppCallback callback) {
        appCallback = callback;
    }

    public AppCallback getAppCallback() {
        return appCallback;
    }

    public void setTaskDescriptionDelegate(TaskDescriptionDelegate delegate) {
        taskDescriptionDelegate = delegate;
    }

    public TaskDescriptionDelegate getTaskDescriptionDelegate() {
        return taskDescriptionDelegate;
    }

    /** The 32-bit engine add-on (host package + ".addon.arm32") is installed on the device. */
    public boolean is32BitAddonInstalled() {
        return deviceAppInfo(context.getPackageName() + ".addon.arm32") != null;
    }

    /** The app's native code is 32-bit only, so it runs on the 32-bit engine. */
    public boolean needs32BitEngine(String pkg) {
        ApplicationInfo info = deviceAppInfo(pkg);
        String dir = info == null ? null : info.nativeLibraryDir;
        return dir != null && (dir.endsWith("/arm") || dir.endsWith("/x86"));
    }

    /** The cloned apps; no flag changes the answer here. */
    public synchronized List<InstalledAppInfo> getInstalledApps(int flags) {
        return new ArrayList<>(apps.values());
    }

    /** The clone of pkg when it has the user space userId, else null. */
    public synchronized InstalledAppInfo getInstalledAppInfo(String pkg, int userId) {
        InstalledAppInfo info = apps.get(pkg);
        return info != null && info.userIds.contains(userId) ? info : null;
    }

    /** The launch intent of the clone, or null when there is no such clone or no launcher entry. */
    public Intent getLaunchIntent(String pkg, int userId) {
        return getInstalledAppInfo(pkg, userId) == null ? null : context.getPackageManager().getLaunchIntentForPackage(pkg);
    }

    /** The host's target SDK. */
    public int getTargetSdkVersion() {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /** Clones the device app pkg into the user space userId; fails when the device lacks it. */
    public synchronized InstallResult install(String pkg, String apkPath, int userId) {
        InstallResult result = new InstallResult();
        ApplicationInfo device = deviceAppInfo(pkg);
        if (device == null) {
            return result;
        }
        InstalledAppInfo info = apps.get(pkg);
        if (info == null) {
            info = new InstalledAppInfo();
            info.packageName = pkg;
            apps.put(pkg, info);
        }
        info.label = context.getPackageManager().getApplicationLabel(device).toString();
        info.apkPath = apkPath != null ? apkPath : device.sourceDir;
        addUser(info, userId);
        result.isSuccess = true;
        return result;
    }

    /** Adds the clone to the lowest user space it does not have yet, and returns that space. */
    public synchronized int installNextUser(InstalledAppInfo info) {
        InstalledAppInfo saved = apps.get(info.packageName);
        if (saved == null) {
            return -1;
        }
        int userId = 0;
        while (saved.userIds.contains(userId)) {
            userId++;
        }
        addUser(saved, userId);
        return userId;
    }

    /** Removes the clone's user space; the record goes with its last space. */
    public synchronized boolean uninstall(String pkg, int userId) {
        InstalledAppInfo info = apps.get(pkg);
        if (info == null || !info.userIds.remove(Integer.valueOf(userId))) {
            return false;
        }
        if (info.userIds.isEmpty()) {
            apps.remove(pkg);
        }
        save();
        return true;
    }

    /** The app's icon from the device, or the default icon when the device no longer has it. */
    public Drawable getIcon(String pkg) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }

    private void addUser(InstalledAppInfo info, int userId) {
        if (!info.userIds.contains(userId)) {
            info.userIds.add(userId);
            Collections.sort(info.userIds);
        }
        save();
    }

    private void save() {
        prefs.edit().putString("apps", new Gson().toJson(new ArrayList<>(apps.values()))).apply();
    }

    private ApplicationInfo deviceAppInfo(String pkg) {
        try {
            return context.getPackageManager().getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
