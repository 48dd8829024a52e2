/*
 * Filled in through setters after construction, since the constructor ignores its context.
 * getAppInfoLite turns it into the picked-app form that the install path takes.
 */
package apps.dual.multi.accounts.cic_home.cic_models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.AppUtils;

/**
 * A suggestion: a known app that the device has and that is not cloned yet; tapping it clones it.
 */
public class CicPreloadItem extends AppItem {

    /**
     * The path that getAppInfoLite hands to installation; the version fields and appInfo are only
     * stored.
     */
    private String packagePath;
    private String versionName;
    private int versionCode;
    private AppUtils.AppInfo appInfo;

    public CicPreloadItem(Context context) {
    }

    public void setTitle(String title) {
        name = title;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setAppInfo(AppUtils.AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /** The app as the app list hands a pick over: an app installed on the device. */
    public AppInfoLiteCic getAppInfoLite() {
        // The label prefers appInfo's name and falls back to the title from setTitle; for example,
        // with no appInfo and the title "Chat", the label is "Chat". The flag is always true.
        return new AppInfoLiteCic(packageName, packagePath, appInfo != null ? appInfo.getName() : name, true);
    }
}
