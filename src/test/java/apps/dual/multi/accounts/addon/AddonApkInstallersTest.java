/*
 * Checks both AddonApkInstaller classes through the intent each one starts. installerUri takes the
 * activity that Robolectric recorded, asserts that it is a VIEW of an apk through the app's
 * fileProvider with a read grant, and returns its URI. Each test first calls the installer with no
 * apk present and checks the fallback path, then creates a file at getAddonApkPath and checks that
 * the URI now names that file.
 */
package apps.dual.multi.accounts.addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/** Both add-on installers: the cached APK, else the fallback path, opened through the fileProvider. */
@RunWith(RobolectricTestRunner.class)
public class AddonApkInstallersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // External storage is marked mounted so that an external cache folder is available to the
        // code under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps its roots in a static cache, while every test gets new folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private Uri installerUri() {
        // getNextStartedActivity removes the intent it returns, so each installer call is checked
        // exactly once.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The authority is the package name plus ".fileProvider", which must match the provider
        // the app declares.
        assertEquals(app.getPackageName() + ".fileProvider", intent.getData().getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return intent.getData();
    }

    @Test
    public void addonInstallerOpensTheCachedApkElseTheFallbackPath() throws Exception {
        AddonApkInstaller.openApkInstaller(app);
        // A FileProvider URI path is the root's name followed by the file, so this is the root
        // named external_cache plus the fallback file name.
        assertEquals("/external_cache/" + app.getPackageName() + ".addon.arm32.apk", installerUri().getPath());

        File apk = new File(AddonApkInstaller.getAddonApkPath(app));
        // createNewFile returning true shows that the file did not exist before; an empty file is
        // enough to change which path the installer uses.
        assertTrue(apk.createNewFile());
        AddonApkInstaller.openApkInstaller(app);
        // Only the last segment is compared, i.e. the cached file's name.
        assertEquals(app.getPackageName() + "100.addon.arm32.apk", installerUri().getLastPathSegment());

        AddonApkInstaller.deleteAddonApk(app);
        // deleteAddonApk must remove the file created above.
        assertFalse(apk.exists());
    }

    @Test
    public void dialogInstallerFallsBackToTheInternalCache() throws Exception {
        com.game.multi.cic_dialog.AddonApkInstaller.installAddonApk(app);
        // The second installer's fallback goes under the root named cache, with the arm64 file
        // name.
        assertEquals("/cache/" + app.getPackageName() + ".addon.arm64.apk", installerUri().getPath());

        File apk = new File(com.game.multi.cic_dialog.AddonApkInstaller.getAddonApkPath(app));
        assertTrue(apk.createNewFile());
        com.game.multi.cic_dialog.AddonApkInstaller.installAddonApk(app);
        // Once the file exists, this installer also opens the cached file instead of the fallback.
        assertEquals(app.getPackageName() + "21.addon.arm64.apk", installerUri().getLastPathSegment());
    }
}
