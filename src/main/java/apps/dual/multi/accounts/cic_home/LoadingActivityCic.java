/*
 * Shows a loading screen with a virtual app's icon and name, then launches that app for the given
 * user and finishes itself. The launch happens either at once or after an interstitial ad closes.
 * start packs the extras that onCreate reads back, and onAdClosed completes the launch whenever an
 * ad was shown.
 */
package apps.dual.multi.accounts.cic_home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import apps.dual.multi.accounts.cic_ads.CicUi.CicVActivity;
import apps.dual.multi.accounts.cic_ads.CicUi.UiUtils;
import apps.dual.multi.accounts.cic_home.cic_models.CicInstalledItem;
import apps.dual.multi.accounts.cic_home.data.AppInfoCache;
import apps.dual.multi.accounts.cic_widgets.CicEatBeansViewCic;
import apps.dual.multi.accounts.settings.AppSettings;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.game.multi.cic_controller.CicAdsManager;
import com.game.multi.cic_controller.AdEventListener;
import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.client.i.VActivityManager;

import io.bluewhale.R;

import java.util.Locale;

import jonathanfinerty.once.Once;

public class LoadingActivityCic extends CicVActivity implements AdEventListener {
    private static final String INTENT_KEY = "cic_KEY_INTENT";
    private static final String USER_KEY = "cic_KEY_USER";
    private static final String PACKAGE_KEY = "MODEL_ARGUMENT";

    private CicEatBeansViewCic loadingView;
    private int userId;
    private String packageName;
    private CicInstalledItem appInfo;
    private Intent intent;
    private int counter;

    /**
     * The app's launch intent is resolved first; if that throws or returns null, no screen is
     * started and the caller gets no signal.
     */
    public static void start(Context context, String packageName, int userId) {
        Intent intent = null;
        try {
            intent = VirtualCore.get().getLaunchIntent(packageName, userId);
        } catch (Exception e) {
            // ignore
        }
        if (intent != null) {
            Intent splash = new Intent(context, LoadingActivityCic.class);
            splash.putExtra(PACKAGE_KEY, packageName);
            splash.putExtra(INTENT_KEY, intent);
            splash.putExtra(USER_KEY, userId);
            context.startActivity(splash);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cic_activity_loading);
        loadingView = findViewById(R.id.loading_anim);
        loadingView.startAnim();
        // userId falls back to -1 when the extra is missing; the icon and title come from
        // AppInfoCache, so an entry for the package is expected there.
        userId = getIntent().getIntExtra(USER_KEY, -1);
        packageName = getIntent().getStringExtra(PACKAGE_KEY);
        appInfo = AppInfoCache.getInstance().get(packageName);
        ImageView imageView = findViewById(R.id.app_icon);
        Drawable drawable = appInfo.icon;
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
        TextView textView = findViewById(R.id.app_name);
        textView.setText(String.format(Locale.ENGLISH, "Opening %s...", appInfo.name + ""));
        // Without the launch intent extra, the screen stays on the animation and never launches
        // the app.
        if (getIntent().getParcelableExtra(INTENT_KEY) == null) {
            return;
        }
        // The listener is registered before any ad is shown so that onAdClosed can finish the
        // launch.
        CicAdsManager.getInstance(this).setSlot1Listener(this);
        // Ad-free users launch immediately and return early, which also skips Once.markDone below.
        if (AppSettings.getInstance().isAdFree()) {
            VActivityManager.get().launchApp(userId, packageName);
            finish();
            return;
        }
        // If an interstitial is ready, it is shown and the launch waits for onAdClosed; otherwise
        // the app launches now.
        if (CicAdsManager.getInstance(this).isInterstitialReady(CicAdsManager.SLOT_1, this)) {
            CicAdsManager.getInstance(this).showInterstitial(CicAdsManager.SLOT_1, this);
        } else {
            VActivityManager.get().launchApp(userId, packageName);
            finish();
        }

        Once.markDone(packageName);

    }


    boolean adClosed = false;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without calling launchApp itself.
        finish();
    }

    public void showAd() {
        CicAdsManager.getInstance(this).showInterstitial(CicAdsManager.SLOT_1, this);
    }

    @Override
    public void onAdClosed() {
        // The launch runs 800 ms after the ad closes; a null package only logs an error and leaves
        // the screen open.
        if (packageName != null) {
            adClosed = true;
            if (packageName.equals("com.facebook.katana")) {
                ToastUtils.showLong(getString(R.string.cic_fb_to_load));
            }
            UiUtils.postDelayed(800L, new Runnable() {
                @Override
                public void run() {
                    VActivityManager.get().launchApp(userId, packageName);
                    finish();
                }
            });
        } else {
            LogUtils.e("packageName == null");
        }
    }

    @Override
    public void onAdClicked() {

    }
}
