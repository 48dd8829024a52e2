/*
 * Keeps the app's settings as CacheStore entries under the fixed keys below, so every getter reads
 * the store again and nothing is cached in fields, except adOpen, which lives only in memory on
 * the singleton. The purchase flags combine into isVip, and isVip together with the server's ad
 * switch gives isAdFree. The secret zone's apps are stored as one Gson-encoded JSON list, and each
 * change reads the whole list, edits it and writes it back. The list methods are synchronized on
 * the instance, so calls made through the singleton run one at a time.
 */
package apps.dual.multi.accounts.settings;

import app.prefs.CacheStore;

import apps.dual.multi.accounts.cic_home.cic_models.AppRecord;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's settings, kept in CacheStore: free launches, what the user owns (subscriptions, the
 * virtual GPS and the secret zone), the server's ad config and the secret zone's apps.
 */
public class AppSettings {

    private static final String FREE_LAUNCH_COUNT = "settings_free_launch_count";
    private static final String SUBSCRIBED = "settings_subscribed";
    private static final String MONTHLY_NOW = "settings_monthly_now";
    private static final String VIRTUAL_GPS = "settings_virtual_gps";
    private static final String SECRET_ZONE = "settings_secret_zone";
    private static final String AD_INTERVAL = "settings_ad_interval";
    private static final String AD_MAX_SIZE = "settings_ad_max_size";
    private static final String SECRET_APPS = "settings_secret_apps";

    /**
     * Created lazily by getInstance; because getInstance is synchronized, concurrent first calls
     * still build only one instance.
     */
    private static AppSettings instance;

    /** The server's ad switch from the ad config: "0" turns the ads off. */
    public String adOpen;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /** Launches left that a rewarded ad has earned. */
    public int getFreeLaunchCount() {
        return CacheStore.get(FREE_LAUNCH_COUNT, 0);
    }

    public void addRewardTimes(int times) {
        // Reads the current count and stores the sum, e.g. 2 left plus addRewardTimes(3) stores 5.
        CacheStore.put(FREE_LAUNCH_COUNT, getFreeLaunchCount() + times);
    }

    public void consumeFreeLaunch(int times) {
        // No lower bound is applied here, so consuming 1 when the count is 0 stores -1.
        CacheStore.put(FREE_LAUNCH_COUNT, getFreeLaunchCount() - times);
    }

    /** A yearly or monthly subscription is owned. */
    public void setSubscribed(boolean subscribed) {
        CacheStore.put(SUBSCRIBED, subscribed);
    }

    /** The protect plan ("sub_monthly_now") is owned. */
    public void setMonthlyNow(boolean monthlyNow) {
        CacheStore.put(MONTHLY_NOW, monthlyNow);
    }

    /** Any owned subscription makes the user VIP. */
    public boolean isVip() {
        // Either flag is enough, e.g. settings_subscribed false with settings_monthly_now true
        // still counts as VIP.
        return CacheStore.get(SUBSCRIBED, false) || isProtected();
    }

    public boolean isProtected() {
        return CacheStore.get(MONTHLY_NOW, false);
    }

    /** No ads for VIP users, nor when the server turns them off. */
    public boolean isAdFree() {
        return isVip() || isCloneAdDisabled();
    }

    public boolean isCloneAdDisabled() {
        // While adOpen is still null, before any ad config has been applied, this is false, so a
        // non-VIP user is not ad-free until a "0" arrives.
        return "0".equals(adOpen);
    }

    public void setInterval(String interval) {
        // The interval and max size are stored as the strings given, with no parsing or range
        // check.
        CacheStore.put(AD_INTERVAL, interval);
    }

    public void setMaxSize(String maxSize) {
        CacheStore.put(AD_MAX_SIZE, maxSize);
    }

    public void setVirtualGps(boolean purchased) {
        CacheStore.put(VIRTUAL_GPS, purchased);
    }

    public boolean isGpsPurchased() {
        return CacheStore.get(VIRTUAL_GPS, false);
    }

    public void setSecretZonePurchased(boolean purchased) {
        CacheStore.put(SECRET_ZONE, purchased);
    }

    public boolean isSecretPurchased() {
        return CacheStore.get(SECRET_ZONE, false);
    }

    /** Adds an app to the secret zone's list. */
    public synchronized void addApp(AppRecord record) {
        // Appends without checking for an equal entry, so adding the same package and user twice
        // stores two records; removeApp then drops both.
        List<AppRecord> apps = getSecretApps();
        apps.add(record);
        CacheStore.put(SECRET_APPS, apps);
    }

    public synchronized void removeApp(String packageName, int userId) {
        List<AppRecord> apps = getSecretApps();
        // Removing through the iterator lets every matching record go in one pass without a
        // ConcurrentModificationException.
        Iterator<AppRecord> it = apps.iterator();
        while (it.hasNext()) {
            AppRecord record = it.next();
            // A clone is identified by package and user together, so the same package under
            // another userId is a separate entry.
            if (record.packageName.equals(packageName) && record.userId == userId) {
                it.remove();
            }
        }
        CacheStore.put(SECRET_APPS, apps);
    }

    /** Whether the secret zone's list holds this clone. */
    public synchronized boolean hasApp(String packageName, int userId) {
        for (AppRecord record : getSecretApps()) {
            if (record.packageName.equals(packageName) && record.userId == userId) {
                return true;
            }
        }
        return false;
    }

    private List<AppRecord> getSecretApps() {
        // A missing key falls back to "[]", which parses to an empty list; a stored JSON null
        // parses to null and is handled below.
        List<AppRecord> apps = new Gson().fromJson(CacheStore.getString(SECRET_APPS, "[]"),
                new TypeToken<List<AppRecord>>() {
                }.getType());
        // Every call returns a newly parsed list, so callers edit their own copy and the store
        // changes only when they put it back.
        return apps != null ? apps : new ArrayList<>();
    }
}
