/*
 * Checks CicPlugin64DialogView. Building the dialog deletes an addon APK already stored on the
 * device. Showing it through XPopup logs bit32Dialog. Tapping install logs bit32Install, dismisses
 * the dialog and opens a view intent for the addon download.
 */
package apps.dual.multi.accounts.cic_dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Bundle;
import android.util.Pair;

import apps.dual.multi.accounts.addon.AddonApkInstaller;
import apps.dual.multi.accounts.util.FirebaseTracker;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lxj.xpopup.XPopup;

import io.bluewhale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CicPlugin64DialogViewTest {

    /**
     * Returns the name of the newest event in the FirebaseAnalytics log, so each check sees only
     * what the last step logged.
     */
    private static String lastEvent() {
        List<Pair<String, Bundle>> events = FirebaseAnalytics.loggedEvents();
        return events.get(events.size() - 1).first;
    }

    @Test
    public void buildingDeletesTheStoredAddonAndInstallOpensTheDownload() throws Exception {
        // External storage is marked mounted before the addon path is resolved and a file is
        // created there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.setupActivity(Activity.class);
        File stored = new File(AddonApkInstaller.getAddonApkPath(activity));
        // createNewFile returns true only if no file was already at that path, so the deletion
        // below is of this file.
        assertTrue(stored.createNewFile());

        // Only the constructor has run, so building the dialog alone removes the stored file.
        CicPlugin64DialogView dialog = new CicPlugin64DialogView(activity);
        assertFalse(stored.exists());

        new XPopup.Builder(activity).hasShadowBg(true).autoDismiss(true).asCustom(dialog).show();
        assertEquals(FirebaseTracker.bit32Dialog, lastEvent());

        dialog.findViewById(R.id.cic_install_btn).performClick();
        // Idling the main looper runs the dismissal and the activity start queued by the tap.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isDismiss());
        assertEquals(FirebaseTracker.bit32Install, lastEvent());
        // The download intent is looked up on the application's shadow, where the started view
        // intent is recorded.
        Intent download = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The data URL must end in the addon file name.
        assertTrue(download.getDataString().endsWith("addon.apk"));
        assertEquals("https", download.getData().getScheme()); // the APK is fetched over TLS
    }
}
