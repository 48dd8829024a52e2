/*
 * Checks that the task label of a clone in space 1 gets the suffix "(2)", and that a label already
 * carrying it is returned as the same object instead of getting a second suffix.
 */
package apps.dual.multi.accounts.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.ActivityManager;

import com.elrozo.virtual.os.VUserHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskDescriptionHookTest {

    @Test
    public void aCloneInSpaceOneIsLabelledTwoOnce() {
        VUserHandle.get().set(1);
        TaskDescriptionHook hook = new TaskDescriptionHook();

        ActivityManager.TaskDescription labelled = hook.getTaskDescription(new ActivityManager.TaskDescription("Chat"));
        assertEquals("Chat (2)", labelled.getLabel());
        assertSame(labelled, hook.getTaskDescription(labelled));
    }
}
