/*
 * Reads the version code of an APK file on disk without installing it, through
 * PackageManager.getPackageArchiveInfo. A file that cannot be parsed, or any Throwable while
 * parsing, gives null and so a version code of -1, which callers can test before comparing.
 */
package apps.dual.multi.accounts.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageArchiveUtils {

    public static PackageInfo getArchiveInfo(PackageManager pm, String filePath, int flag) {
        try {
            return pm.getPackageArchiveInfo(filePath, flag);
        } catch (Throwable e) {
            return null;
        }
    }

    public static int getArchiveVersionCode(Context context, String archiveFilePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = getArchiveInfo(pm, archiveFilePath, 0);
        if (packageInfo == null) {
            return -1;
        }
        return packageInfo.versionCode;
    }

    /**
     * Overload for callers that already hold a PackageManager; same -1 rule.
     */
    public static int getArchiveVersionCode(PackageManager pm, String archiveFilePath) {
        PackageInfo packageInfo = getArchiveInfo(pm, archiveFilePath, 0);
        if (packageInfo == null) {
            return -1;
        }
        return packageInfo.versionCode;
    }


}
