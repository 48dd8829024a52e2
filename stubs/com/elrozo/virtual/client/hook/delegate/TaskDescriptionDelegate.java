/*
 * Stand-in for the virtualization engine (com.elrozo.virtual), which is not rebuilt here: the
 * task-description delegate the app registers with VirtualCore.setTaskDescriptionDelegate; the
 * engine passes each launched clone's task description through it.
 */
package com.elrozo.virtual.client.hook.delegate;

import android.app.ActivityManager;

public interface TaskDescriptionDelegate {
    ActivityManager.TaskDescription getTaskDescription(ActivityManager.TaskDescription taskDescription);
}
