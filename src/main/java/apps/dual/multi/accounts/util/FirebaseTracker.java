/*
 * Sends analytics events through Firebase Analytics from one lazily created instance. The public
 * static strings are the event names and name stems used by callers; they are mutable fields, not
 * constants. The first getInstance call fixes the instance to that context's application and tags
 * the user with a FLAVOR property; later calls ignore their argument. logParamEvent cleans the key
 * into a valid event name and sends the value under that same key, while logEvent sends the name
 * as given with no parameters.
 */
package apps.dual.multi.accounts.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.RegexUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseTracker {

    /**
     * The ...Prefix fields end in an underscore and are not full names alone; text joined to one
     * and logged through logParamEvent is cleaned, e.g. open_ plus a.b gives open_a_b.
     */
    public static String upgradePayMonthlyBtn = "upgrade_pay_m_btn";
    public static String upgradePaySuccessPrefix = "upgrade_pay_success_";
    public static String upgradePayFailedPrefix = "upgrade_pay_failed_";

    public static String upgradePayYBtn = "upgrade_pay_y_btn";


    public static String virtualPayBtn = "virtual_pay_btn";
    public static String virtualPaySuccess = "virtual_pay_success";
    public static String virtualPayFailed = "virtual_pay_failed";


    public static String secretPayBtn = "secret_pay_btn";
    public static String secretPaySuccess = "secret_pay_success";
    public static String secretPayFailed = "secret_pay_failed";

    public static String removeAdBtn = "remove_ad_btn";
    public static String addAppBtn = "add_app_btn";
    public static String removeAdsBtn = "remove_ads_btn";
    public static String appProBtn = "app_pro_btn";

    public static String appMenuBtn = "app_menu_btn";
    public static String aboutUsBtn = "about_us_btn";
    public static String appRatingBtn = "app_rating_btn";
    public static String speedUpBtn = "speed_up_btn";

    public static String installPrefix = "install_";
    public static String esAppPrefix = "es_app_";
    public static String openPrefix = "open_";
    public static String shortcutPrefix = "shortcut_";
    public static String delPrefix = "del_";

    public static String introduction = "introduction";

    /**
     * Unlike the other names it is mixed case with no underscores; it passes sanitizeKey unchanged
     * because it holds only letters.
     */
    public static String virtualGpsTag = "VirtualGPSCic";

    public static String payPage = "pay_page";

    public static String updateBtn = "update_btn";

    public static String cicPaySuccess = "cic_pay_success";
    public static String cicPayFailed = "cic_pay_failed";
    public static String launchPackageName = "launchPackageName";
    public static String multiInsVipPrefix = "multi_ins_vip_";

    public static String installPackageName = "installPackageName";

    public static String vipDialog = "vip_dialog";
    public static String vipDialogConfirm = "vip_dialog_confirm";

    public static String vipDialogCancel = "vip_dialog_cancel";

    public static String bit32Dialog="bit_32_dialog";
    public static String bit32Install="bit_32_install";

    public static String startPayNowBtn = "start_paynow_btn";

    public static String startPayFreeBtn = "start_payfree_btn";
    public static String startPayClose = "start_pay_close";

    public static String startPaySuccess = "start_pay_success";
    public static String startPayFailed = "start_pay_failed";


    public static String vipPayBtn = "vip_pay_btn";
    public static String vipPaySuccess = "vip_pay_success";
    public static String vipPayFailed = "vip_pay_failed";
    public static String vipPaySkip = "vip_pay_skip";
    public static String vipPayBack = "vip_pay_back";

    public static String trialPayBtn = "trial_pay_btn";
    public static String trialPaySuccess = "trial_pay_success";
    public static String trialPayFailed = "trial_pay_failed";
    public static String trialPaySkip = "trial_pay_skip";
    public static String trialPayBack = "trial_pay_back";

    public static String rewardPayBtn = "reward_pay_btn";
    public static String rewardPaySuccess = "reward_pay_success";
    public static String rewardPayFailed = "reward_pay_failed";
    public static String rewardPaySkip = "reward_pay_skip";
    public static String rewardPayBack = "reward_pay_back";


    public static boolean enabled = true;

    /**
     * Set once in the constructor from the application context, so every event goes through the
     * same analytics object.
     */
    private final FirebaseAnalytics analytics;

    private static FirebaseTracker instance = null;
    private final Context context;

    private FirebaseTracker(Context context) {
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        // A user property, so it applies to every later event; it is set only when the single
        // instance is built.
        analytics.setUserProperty("FLAVOR", "Google_CloneSpace");
        this.context = context;
    }

    private String sanitizeKey(String key) {
        // Each character outside [a-zA-Z0-9_] becomes one underscore, so the length stays the
        // same, e.g. "install_com.x-y" becomes "install_com_x_y".
        return RegexUtils.getReplaceAll(key, "[^a-zA-Z0-9_]", "_");
    }

    public void logParamEvent(String key, String value) {
        Bundle bundle = new Bundle();
        String realKey = sanitizeKey(key);
        Log.w("firebase_key", realKey);
        bundle.putString(realKey, value);
        // The cleaned key serves both as the event name and as its one parameter's key, so the
        // value is reported under the event's own name.
        analytics.logEvent(realKey, bundle);

    }

    public void logEvent(String key) {
        // Unlike logParamEvent, the key is not cleaned, so callers must pass a name that is
        // already valid.
        analytics.logEvent(key, null);
    }

    public static FirebaseTracker getInstance(Context context) {
        // The outer check skips the lock once the instance exists; the inner one stops two threads
        // that both saw null from building two instances.
        if (instance == null) {
            synchronized (FirebaseTracker.class) {
                if (instance == null) {
                    instance = new FirebaseTracker(context);
                }
            }
        }
        return instance;
    }

}
