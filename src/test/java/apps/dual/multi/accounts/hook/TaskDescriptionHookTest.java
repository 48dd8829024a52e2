package apps.dual.multi.accounts.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.ActivityManager;

import com.elrozo.virtual.os.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskDescriptionHookTest {

    @Test
    public void aCloneInSpaceOneIsLabelledTwoOnce() {
        d.g().set(1);
        TaskDescriptionHook hook = new TaskDescriptionHook();

        ActivityManager.TaskDescription labelled = hook.a(new ActivityManager.TaskDescription("Chat"));
        assertEquals("Chat (2)", labelled.getLabel());
        assertSame(labelled, hook.a(labelled));
    }
}
