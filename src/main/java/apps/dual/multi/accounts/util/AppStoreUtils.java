/*
 * Finds an installed store that can show a package's details page and launches it. It tries a
 * vendor store on a matching ROM first, then a market app installed as a system app, then this
 * app's own store package or the first market found. Every launch starts a NEW_TASK view intent
 * from the application context returned by Utils.getApp(), which is why the flag is needed. Launch
 * failures are logged, not thrown, and the open methods that resolve first return false only when
 * nothing could handle the intent.
 */
package apps.dual.multi.accounts.util;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.Utils;

import java.util.List;

/**
 * Helping class for detecting and handling app stores, for example: Google Play, Samsung and LeEco
 * app stores.
 */
public class AppStoreUtils {
    /**
     * Throws so that even reflective construction fails; every member is static.
     */
    private AppStoreUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }


    private static final String logTag = "AppStoreUtilsCic";

    /**
     * The store package that resolveStoreIntent treats as this app's own and that openSelfInMarket
     * always opens.
     */
    private static final String ownPackageName = "com.duok.fenshen";

    /**
     * Launch intent settings for app stores, using the package name of the current app.
     *
     * <p>This will handle Google Play and other non market stores.
     *
     * @return An intent to launch the app store, or null if no app stores are found.
     */
    public static Intent getAppStoreIntent(boolean preferOwnStore) {
        // preferOwnStore becomes forceOwn: when no system market is installed, it picks the own
        // store over the first market found.
        return resolveStoreIntent(Utils.getApp().getPackageName(), preferOwnStore);
    }

    /**
     * Attempt to find a app store installed on the user's device.
     *
     * @return An intent to launch the app store, or null if no app stores are found.
     */
    public static Intent getSelfStoreIntent() {
        // Same as getAppStoreIntent(false).
        return resolveStoreIntent(Utils.getApp().getPackageName(), false);
    }

    /**
     * Attempt to find a app store installed on the user's device that points to a specific app.
     *
     * @return An intent to launch the app store, or null if no app stores are found.
     */
    public static Intent getStoreIntentFor(String packageName) {
        return resolveStoreIntent(packageName, false);
    }

    /**
     * Try to launch an app store for an app.
     *
     * @param packageName The package name of the app to search for on the app store.
     * @return false if no app store was found.
     */
    public static boolean openAppStore(String packageName) {
        // Asks for the own store when no system market exists. The result is true once an intent
        // resolved, even if startActivity then throws, because that exception is only logged.
        Intent intent = resolveStoreIntent(packageName, true);
        if (intent == null) {
            return false;
        }
        try {
            Utils.getApp().startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return true;
    }

    public static void openUrl(String url) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            Utils.getApp().startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public static boolean openGooglePlay(String packageName) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        try {
            Utils.getApp().startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        // Always true; a device with no handler only leaves a log entry.
        return true;
    }

    public static boolean openFallbackDownload(String packageName) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://downloads.example:8090/files/addon.apk"));
        try {
            Utils.getApp().startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return true;
    }

    /**
     * Try to open the own store package's page in a market app that can handle this app's market link.
     *
     * @param packageName not used.
     * @return false if no app store was found.
     */
    public static boolean openSelfInMarket(String packageName) {
        // The intent from getMarketIntentForSelf only proves that something handles market links.
        // Its data is then replaced, so the page opened is always ownPackageName's, whatever
        // argument is passed.
        Intent marketIntent = getMarketIntentForSelf();
        if (marketIntent == null) {
            return false;
        }
        marketIntent.setData(Uri.parse("market://details?id=" + ownPackageName));
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Utils.getApp().startActivity(marketIntent);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return true;
    }

    /**
     * Try to open an app in a market app that can handle this app's market link.
     *
     * @param packageName The package name of the app to open in the app store.
     * @return false if no app store was found.
     */
    public static boolean openInMarket(String packageName) {
        Intent marketIntent = getMarketIntentForSelf();
        if (marketIntent == null) {
            return false;
        }
        // Same resolution check as openSelfInMarket; only the package in the details URI differs.
        marketIntent.setData(Uri.parse("market://details?id=" + packageName));
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Utils.getApp().startActivity(marketIntent);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return true;
    }


    /**
     * 判断系统应用
     */
    private static boolean isSystemApp(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            ApplicationInfo info = Utils.getApp().getPackageManager().getApplicationInfo(pkgName, 0);
            // FLAG_SYSTEM marks apps on the system image; an uninstalled package ends in the catch
            // and counts as not a system app.
            if (info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 获取应用市场
     *
     * @param targetPackage 目标包名
     * @param forceOwn      如果未找到系统应用市场，是否返回自己的应用市场
     * @return 返回提供uri的 应用市场intent，未安装任何应用市场时返回null
     */
    public static Intent resolveStoreIntent(String targetPackage, boolean forceOwn) {
        // Vendor stores come first and are used only when their explicit component resolves;
        // otherwise control falls through to the generic market query.
        if (RomUtils.isSamsung()) {
            Intent samsungIntent = getSamsungStoreIntent(targetPackage);
            if (samsungIntent != null) {
                return samsungIntent;
            }
        }
        if (RomUtils.isLeeco()) {
            Intent letvIntent = getLetvStoreIntent(targetPackage);
            if (letvIntent != null) {
                return letvIntent;
            }
        }
        //系统
        final Uri uri = Uri.parse("market://details?id=" + targetPackage);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // MATCH_DEFAULT_ONLY keeps only activities that can answer an implicit startActivity,
        // which is how the returned intent is launched.
        final List<ResolveInfo> marketInfos = Utils.getApp().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        //未安装任何应用商店
        if (marketInfos == null || marketInfos.size() == 0) {
            Log.e(logTag, "No app store!");
            return null;
        }
        Intent selfIntent = null;
        //检测是否安装自己应用商店
        for (ResolveInfo marketInfo : marketInfos) {
            String pkgName = marketInfo.activityInfo.packageName;
            //如果是自己的
            if (ownPackageName.equals(pkgName)) {
                selfIntent = intent;
                intent.setPackage(ownPackageName);
            } else if (isSystemApp(pkgName)) {//如果是系统应用商店列表里
                intent.setPackage(pkgName);
                return intent;
            }
        }
        //执行到这代表未找到系统应用市场
        if (forceOwn && selfIntent != null) {
            return selfIntent;
        } else {
            //返回安装的第一个应用市场
            intent.setPackage(marketInfos.get(0).activityInfo.packageName);
            return intent;
        }
    }

    private static Intent getSamsungStoreIntent(final String packageName) {
        Intent intent = new Intent();
        intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
        intent.setData(Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With an explicit component, the count is nonzero only when that store's activity is
        // installed.
        int count = countActivities(intent);
        if (count > 0) {
            return intent;
        }
        return null;
    }

    private static Intent getMarketIntentForSelf() {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://details?id=" + Utils.getApp().getPackageName()));
        int count = countActivities(marketIntent);
        if (count > 0) {
            return marketIntent;
        }
        return null;
    }

    private static Intent getLetvStoreIntent(final String packageName) {
        Intent intent = new Intent();
        intent.setClassName("com.letv.app.appstore", "com.letv.app.appstore.appmodule.details.DetailsActivity");
        intent.setAction("com.letv.app.appstore.appdetailactivity");
        intent.putExtra("packageName", packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int count = countActivities(intent);
        if (count > 0) {
            return intent;
        }
        return null;
    }

    private static int countActivities(Intent intent) {
        // Shared by the three intent helpers; counts activities that accept the intent under
        // MATCH_DEFAULT_ONLY.
        List<ResolveInfo> infoList = Utils.getApp().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return infoList.size();
    }

}
