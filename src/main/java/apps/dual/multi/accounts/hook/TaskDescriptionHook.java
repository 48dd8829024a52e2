package apps.dual.multi.accounts.hook;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;

import com.elrozo.virtual.client.hook.delegate.e;
import com.elrozo.virtual.os.d;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TaskDescriptionHook implements e {
    @Override // com.elrozo.virtual.client.hook.delegate.e
    public ActivityManager.TaskDescription a(ActivityManager.TaskDescription taskDescription) {
        if (taskDescription == null) {
            return null;
        }
        String str = " (" + (d.g().b() + 1) + ")";
        String label = taskDescription.getLabel();
        if (label == null) {
            label = "";
        }
        if (!label.endsWith(str)) {
            return new ActivityManager.TaskDescription(label + str, taskDescription.getIcon(), taskDescription.getPrimaryColor());
        }
        return taskDescription;
    }
}
