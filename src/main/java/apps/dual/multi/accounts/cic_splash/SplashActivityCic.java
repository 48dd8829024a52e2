package apps.dual.multi.accounts.cic_splash;

import android.os.Bundle;

import apps.dual.multi.accounts.cic_ads.CicUi.CicVActivity;
import apps.dual.multi.accounts.cic_home.cic_custom.MainActivityCic;

import com.elrozo.virtual.client.i.e;
import com.game.multi.cic_controller.CicAdsManager;

/**
 * The launcher: shows the app-open ad when one is loaded, else goes straight on to the home. A
 * pinned shortcut names a clone with the extras "pkg" and "user_id", and opens that clone.
 */
public class SplashActivityCic extends CicVActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pkg = getIntent().getStringExtra("pkg");
        if (pkg != null) {
            e.h().a(getIntent().getIntExtra("user_id", 0), pkg);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isFinishing()) {
            return;
        }
        CicAdsManager ads = CicAdsManager.getInstance(this);
        if (ads.isAppOpenAdAvailable()) {
            ads.showAppOpenAdOnSplash(this);
        } else {
            onAppOpenAdDismissed();
        }
    }

    public void onAppOpenAdDismissed() {
        MainActivityCic.launch(this);
        finish();
    }
}
