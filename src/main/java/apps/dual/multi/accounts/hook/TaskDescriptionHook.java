/*
 * Rewrites a cloned app's task description so its label ends with the virtual user number, one
 * above the user id. For example, user 0 turns "Chat" into "Chat (1)", and a null label becomes
 * just " (1)".
 */
package apps.dual.multi.accounts.hook;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;

import com.elrozo.virtual.client.hook.delegate.TaskDescriptionDelegate;
import com.elrozo.virtual.os.VUserHandle;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TaskDescriptionHook implements TaskDescriptionDelegate {
    @Override
    public ActivityManager.TaskDescription getTaskDescription(ActivityManager.TaskDescription taskDescription) {
        if (taskDescription == null) {
            return null;
        }
        String suffix = " (" + (VUserHandle.get().getUserId() + 1) + ")";
        String label = taskDescription.getLabel();
        if (label == null) {
            label = "";
        }
        // This check keeps repeated calls stable: a label already ending in " (1)" is returned as
        // is instead of growing to "Chat (1) (1)".
        if (!label.endsWith(suffix)) {
            return new ActivityManager.TaskDescription(label + suffix, taskDescription.getIcon(), taskDescription.getPrimaryColor());
        }
        return taskDescription;
    }
}
