/*
 * onCreate handles a shortcut first and finishes once it has opened a clone. onStart then returns
 * at once when finishing; otherwise it either shows the ad or calls onAppOpenAdDismissed directly,
 * which opens the home and closes the launcher.
 */
package apps.dual.multi.accounts.cic_splash;

import android.os.Bundle;

import apps.dual.multi.accounts.cic_ads.CicUi.CicVActivity;
import apps.dual.multi.accounts.cic_home.cic_custom.MainActivityCic;
import apps.dual.multi.accounts.settings.AppSettings;

import com.elrozo.virtual.client.i.VActivityManager;
import com.game.multi.cic_controller.CicAdsManager;

/**
 * The launcher: shows the app-open ad when one is loaded and the user is not VIP, else goes straight
 * on to the home. A pinned shortcut names a clone with the extras "pkg" and "user_id", and opens
 * that clone; a clone in a space above 0 needs VIP, else the start goes on to the home.
 */
public class SplashActivityCic extends CicVActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pkg = getIntent().getStringExtra("pkg");
        // A missing "user_id" defaults to 0, so a shortcut that names only a package opens the
        // first-space clone.
        int userId = getIntent().getIntExtra("user_id", 0);
        // For example, pkg set with user_id 2 and no VIP makes this false, so the launcher carries
        // on to the home instead.
        if (pkg != null && (userId == 0 || AppSettings.getInstance().isVip())) {
            VActivityManager.get().launchApp(userId, pkg);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guards the case where onCreate already finished after opening a clone; the home must not
        // open then.
        if (isFinishing()) {
            return;
        }
        CicAdsManager ads = CicAdsManager.getInstance(this);
        // VIP users never see the ad; without a loaded ad, the home opens at once.
        if (!AppSettings.getInstance().isVip() && ads.isAppOpenAdAvailable()) {
            ads.showAppOpenAdOnSplash(this);
        } else {
            onAppOpenAdDismissed();
        }
    }

    /**
     * The single path to the home, taken after the ad or in its place.
     */
    public void onAppOpenAdDismissed() {
        MainActivityCic.launch(this);
        // Closing the launcher keeps Back from the home from returning here.
        finish();
    }
}
