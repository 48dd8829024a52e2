/*
 * Checks PermissionRequestActivityCic. answer starts it the way the home screens do and checks the
 * request it makes. It then answers that request with a grant or a denial. A grant returns OK with
 * the clone's package and user id, and a denial returns canceled; either way the screen finishes.
 */
package apps.dual.multi.accounts.cic_home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestActivityCicTest {

    /**
     * A single permission, so each answer array holds one result.
     */
    private static final String[] PERMS = {Manifest.permission.CAMERA};

    // Starts the screen as the home screens do and answers its request with the given result.
    private ShadowActivity answer(int grant) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments pass user id 2, the package and request code 6, and the code is the one
        // the caller gets back.
        PermissionRequestActivityCic.requestPermission(home, PERMS, "Chat", 2, "com.example.chat", 6);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(6, started.requestCode);
        PermissionRequestActivityCic activity =
                Robolectric.buildActivity(PermissionRequestActivityCic.class, started.intent).setup().get();
        // Setting up the screen makes it ask for exactly the permissions it was started with.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMS, request.requestedPermissions);
        // The answer reuses the request's own code, so the screen matches it to the request it
        // made.
        activity.onRequestPermissionsResult(request.requestCode, PERMS, new int[]{grant});
        // The screen finishes on a grant and on a denial alike.
        assertTrue(activity.isFinishing());
        return shadowOf(activity);
    }

    @Test
    public void grantedAnswersOkWithTheClone() {
        ShadowActivity result = answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        Intent data = result.getResultIntent();
        assertEquals("com.example.chat", data.getStringExtra("pkg"));
        // The -1 default makes a missing user_id extra fail, since 2 is expected.
        assertEquals(2, data.getIntExtra("user_id", -1));
    }

    @Test
    public void deniedAnswersCanceled() {
        assertEquals(Activity.RESULT_CANCELED, answer(PackageManager.PERMISSION_DENIED).getResultCode());
    }
}
