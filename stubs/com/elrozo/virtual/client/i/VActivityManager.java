/*
 * Stand-in for the virtualization engine (com.elrozo.virtual), which is not rebuilt here: launches
 * clones (the device app's launch intent, in a new task) and keeps which ones run.
 */
package com.elrozo.virtual.client.i;

import android.app.ActivityManager;
import android.content.Intent;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.os.VUserHandle;

import java.util.HashMap;
import java.util.Map;

public class VActivityManager {

    private static final VActivityManager INSTANCE = new VActivityManager();

    /** Task description of each running clone, by "package@user". */
    private final Map<String, ActivityManager.TaskDescription> running = new HashMap<>();

    public static VActivityManager get() {
        return INSTANCE;
    }

    /** Launches the clone of pkg in the user space userId; nothing happens when there is none. */
    public synchronized void launchApp(int userId, String pkg) {
        VirtualCore core = VirtualCore.get();
        Intent intent = core.getLaunchIntent(pkg, userId);
        if (intent == null) {
            return;
        }
        VUserHandle.get().set(userId);
        ActivityManager.TaskDescription task = new ActivityManager.TaskDescription(core.getInstalledAppInfo(pkg, userId).label);
        if (core.getTaskDescriptionDelegate() != null) {
            task = core.getTaskDescriptionDelegate().getTaskDescription(task);
        }
        running.put(pkg + "@" + userId, task);
        if (core.getAppCallback() != null) {
            core.getAppCallback().beforeStartApplication(pkg, pkg, core.getContext());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        core.getContext().startActivity(intent);
    }

    /** Kills every clone: none runs any more. */
    public synchronized void killAllApps() {
        running.clear();
        VUserHandle.get().set(0);
    }
}
