/*
 * Checks that version lookup reports -1 both for a file that is not an APK and for a path that
 * does not exist, using the Context and PackageManager overloads.
 */
package apps.dual.multi.accounts.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PackageArchiveUtilsTest {

    @Test
    public void aFileThatIsNoApkHasNoVersion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File notApk = new File(context.getCacheDir(), "not.apk");
        try (FileOutputStream out = new FileOutputStream(notApk)) {
            // The file exists but holds plain text, so it cannot be read as a package.
            out.write("plain text".getBytes("UTF-8"));
        }
        assertEquals(-1, PackageArchiveUtils.getArchiveVersionCode(context, notApk.getPath()));
        assertEquals(-1, PackageArchiveUtils.getArchiveVersionCode(context.getPackageManager(), "/missing.apk"));
    }
}
