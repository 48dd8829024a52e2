/*
 * Copies an add-on APK bundled in assets into the app's external cache and hands it to the system
 * package installer, or opens a download page instead. Every method builds the cache path from the
 * host package name, so they all find the same file. The copy happens only when that file is
 * missing, and deleteAddonApk removes it again.
 */
package apps.dual.multi.accounts.addon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import apps.dual.multi.accounts.util.AppStoreUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ResourceUtils;

import java.io.File;

public class AddonApkInstaller {

    /**
     * Appended to the host package name for both the asset name and the cache file name, e.g. host
     * a.b reads the asset a.b.addon.arm32.apk.
     */
    private static final String addonApkSuffix = ".addon.arm32.apk";

    public static void deleteAddonApk(Context context) {
        try {
            // Any exception is swallowed, so this can be called whether or not a file was ever
            // copied.
            FileUtils.delete(getAddonApkPath(context));
        } catch (Exception ignored) {
        }
    }

    public static String getAddonApkPath(Context context) {
        // The number 100 is joined straight after the package name, so host a.b gives
        // <cache>/a.b100.addon.arm32.apk, a different name from the asset it is copied from.
        return PathUtils.getExternalAppCachePath() + File.separator + context.getApplicationContext().getPackageName() + 100 + addonApkSuffix;
    }

    @Deprecated
    public static void installAddonApk(Context context) {
        String path = getAddonApkPath(context);
        if (!FileUtils.isFileExists(path)) {
            boolean isSuccess = ResourceUtils.copyFileFromAssets(context.getApplicationContext().getPackageName() + addonApkSuffix, path);
            LogUtils.w("copy success?:" + isSuccess);
        }
        AppUtils.installApp(path);
    }

    public static void openApkInstaller(Context context) {
        // Repeats the formula of getAddonApkPath, so the two must be changed together.
        String addonFilePath = PathUtils.getExternalAppCachePath() + File.separator + context.getApplicationContext().getPackageName() + 100 + addonApkSuffix;
        if (!FileUtils.isFileExists(addonFilePath)) {
            boolean isSuccess = ResourceUtils.copyFileFromAssets(context.getApplicationContext().getPackageName() + addonApkSuffix, addonFilePath);
            if (!isSuccess) {
                // Used when the first copy fails: the asset is copied again to the name without
                // 100, and that path is used whatever this second copy returns.
                addonFilePath = PathUtils.getExternalAppCachePath() + File.separator + context.getApplicationContext().getPackageName() + addonApkSuffix;
                ResourceUtils.copyFileFromAssets(context.getApplicationContext().getPackageName() + addonApkSuffix, addonFilePath);
            }
        }

        File file = new File(addonFilePath);

        Uri fileUri;
        // From N on, a file URI cannot be passed to another app, so the file goes through this
        // app's FileProvider under the authority <package>.fileProvider, which the manifest must
        // declare.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".fileProvider",
                    file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK is needed because the given context need not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The installer can read the content URI only with this grant, and the grant is
                // only needed where a content URI is used, hence the same version check.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void openAddonDownload() {
        // Hands off to AppStoreUtils.openFallbackDownload, which opens a fixed download page.
        AppStoreUtils.openFallbackDownload(AppUtils.getAppPackageName() + ".addon.arm32");
    }


}
