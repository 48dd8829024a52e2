/*
 * Copies an addon APK bundled in the app's assets into a cache directory and hands it to the
 * system package installer. getAddonApkPath builds the external-cache path that both install
 * methods check first. installAddonApk and installAddonApkCopy run the same steps: use the file if
 * it already exists, otherwise copy the asset, falling back to the internal cache when the
 * external copy fails. The file is then passed through a content URI on Android N and above, or a
 * file URI below, and failures to launch are only printed.
 */
package com.game.multi.cic_dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ResourceUtils;

import java.io.File;

/**
 * 从宿主 assets 中读取并安装 addon apk。
 * addon assets 命名约定：{hostPkg}.addon.arm64.apk
 */
public class AddonApkInstaller {

    /**
     * Shared by the asset name and the cache file names; for package name P the asset read is
     * P.addon.arm64.apk.
     */
    private static final String ADDON_SUFFIX = ".addon.arm64.apk";

    /**
     * Puts "21" between the package name and the suffix, so the cached name differs from the asset
     * name; it gives only the external location, not the internal-cache fallback path.
     */
    public static String getAddonApkPath(Context context) {
        String dir = PathUtils.getExternalAppCachePath();
        return dir + File.separator + context.getApplicationContext().getPackageName() + "21" + ADDON_SUFFIX;
    }

    public static void installAddonApk(Context context) {
        // 优先从外部缓存目录读取
        String externalPath = PathUtils.getExternalAppCachePath();
        String apkPath = externalPath + File.separator + context.getApplicationContext().getPackageName() + "21" + ADDON_SUFFIX;

        // 若不存在，则从 assets 拷贝
        if (!FileUtils.isFileExists(apkPath)) {
            boolean copyResult = ResourceUtils.copyFileFromAssets(context.getApplicationContext().getPackageName() + ADDON_SUFFIX, apkPath);
            // If the external copy fails, apkPath moves to the internal cache under a name without
            // "21", and that path is used whatever the second copy returns.
            if (!copyResult) {
                // fallback 到内部缓存
                apkPath = PathUtils.getInternalAppCachePath() + File.separator + context.getApplicationContext().getPackageName() + ADDON_SUFFIX;
                ResourceUtils.copyFileFromAssets(context.getApplicationContext().getPackageName() + ADDON_SUFFIX, apkPath);
            }
        }

        File apkFile = new File(apkPath);
        Uri uri = null;
        // The authority must match a FileProvider declared as package name plus ".fileProvider";
        // this call is outside the try, so an exception from it reaches the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apkFile);
        } else {
            uri = Uri.fromFile(apkFile);
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK lets the installer start when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //启动安装 授予临时权限
            }
            // The APK MIME type is what routes the intent to the package installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats installAddonApk step for step, so any change to paths or intent flags must be made
     * in both.
     */
    public static void installAddonApkCopy(Context context) {
        String externalPath = PathUtils.getExternalAppCachePath();
        String apkPath = externalPath + File.separator + context.getApplicationContext().getPackageName() + "21" + ADDON_SUFFIX;
        if (!FileUtils.isFileExists(apkPath)) {
            boolean copyResult = ResourceUtils.copyFileFromAssets(context.getApplicationContext().getPackageName() + ADDON_SUFFIX, apkPath);
            if (!copyResult) {
                apkPath = PathUtils.getInternalAppCachePath() + File.separator + context.getApplicationContext().getPackageName() + ADDON_SUFFIX;
                ResourceUtils.copyFileFromAssets(context.getApplicationContext().getPackageName() + ADDON_SUFFIX, apkPath);
            }
        }
        File apkFile = new File(apkPath);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apkFile);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
