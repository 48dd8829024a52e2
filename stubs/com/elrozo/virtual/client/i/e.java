/*
 * Stand-in for the virtualization engine (com.elrozo.virtual), which is not rebuilt here: launches
 * clones (the device app's launch intent, in a new task) and keeps which ones run.
 */
package com.elrozo.virtual.client.i;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.os.d;

import java.util.HashMap;
import java.util.Map;

public class e {

    private static final e INSTANCE = new e();

    /** Task description of each running clone, by "package@user". */
    private final Map<String, ActivityManager.TaskDescription> running = new HashMap<>();

    public static e h() {
        return INSTANCE;
    }

    /** Launches the clone of pkg in the user space userId; nothing happens when there is none. */
    public synchronized void a(int userId, String pkg) {
        VirtualCore core = VirtualCore.J();
        Intent intent = core.c(pkg, userId);
        if (intent == null) {
            return;
        }
        d.g().set(userId);
        ActivityManager.TaskDescription task = new ActivityManager.TaskDescription(core.b(pkg, userId).label);
        if (core.getTaskDescriptionDelegate() != null) {
            task = core.getTaskDescriptionDelegate().a(task);
        }
        running.put(pkg + "@" + userId, task);
        if (core.getAppCallback() != null) {
            core.getAppCallback().a(pkg, pkg, (Context) core.getContext());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        core.getContext().startActivity(intent);
    }

    /** Kills every clone: none runs any more. */
    public synchronized void g() {
        running.clear();
        d.g().set(0);
    }
}
