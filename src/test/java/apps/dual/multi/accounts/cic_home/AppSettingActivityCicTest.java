/*
 * Checks that AppSettingActivityCic shows the clone it was started for. The app is installed in
 * user 0 and user 1, and settings is started for user 1 from the home screen. Its name, package,
 * space label and icon are then checked.
 */
package apps.dual.multi.accounts.cic_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;
import android.widget.TextView;

import apps.dual.multi.accounts.cic_home.cic_custom.HomeDriver;
import apps.dual.multi.accounts.cic_home.cic_custom.MainActivityCic;

import com.elrozo.virtual.client.core.VirtualCore;

import io.bluewhale.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppSettingActivityCicTest extends HomeDriver {

    @Test
    public void showsTheCloneItWasStartedFor() throws Exception {
        deviceApp("com.example.chat", null);
        // Installing the same package under user ids 0 and 1 makes two clones, so the screen must
        // pick the one it was given.
        VirtualCore.get().install("com.example.chat", null, 0);
        VirtualCore.get().install("com.example.chat", null, 1);
        MainActivityCic home = openHome().get();
        AppSettingActivityCic.start(home, "com.example.chat", 1);
        // The settings screen is built from the intent next() returns after the start call, so it
        // reads the extras that start put there.
        AppSettingActivityCic settings = Robolectric.buildActivity(AppSettingActivityCic.class, next()).setup().get();
        assertEquals("chat", ((TextView) settings.findViewById(R.id.cic_app_name)).getText().toString());
        assertEquals("com.example.chat", ((TextView) settings.findViewById(R.id.cic_app_package)).getText().toString());
        // User id 1 is shown one-based as "Space 2".
        assertEquals("Space 2", ((TextView) settings.findViewById(R.id.cic_app_space_idx)).getText().toString());
        assertNotNull(((ImageView) settings.findViewById(R.id.cic_app_icon)).getDrawable());
    }
}
