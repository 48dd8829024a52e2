/*
 * Owns the app's ads: five interstitial slots, one rewarded ad, an app-open ad and two native
 * template views, nearly all loaded through one shared AdRequest builder. A caller gets the single
 * instance with getInstance, then calls init to create and load the ads and attach their
 * listeners; the show and readiness methods depend on that order. Activity lifecycle callbacks
 * keep currentActivity pointing at the foreground activity so the app-open ad has somewhere to
 * show. Clicks on any interstitial or native ad raise a persisted counter, and once it passes
 * maxClicks the interstitial calls refuse to show and the native templates are hidden.
 */
package com.game.multi.cic_controller;

import app.prefs.CacheStore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import apps.dual.multi.accounts.CicApp;
import apps.dual.multi.accounts.cic_splash.SplashActivityCic;
import apps.dual.multi.accounts.settings.AppSettings;

import com.applovin.sdk.AppLovinSdk;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import io.bluewhale.R;

import java.util.Date;

public class CicAdsManager extends AdListener implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String TAG = "CicAdsManager";

    /**
     * Interstitial unit ids, one for each slot number that getInterstitial recognises (1, 2, 3, 7
     * and 8).
     */
    public static final String INTERSTITIAL_SLOT_2_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";

    public static final String INTERSTITIAL_SLOT_3_UNIT_ID = "ca-app-pub-0000000000000000/0000000002";

    public static final String INTERSTITIAL_SLOT_7_UNIT_ID = "ca-app-pub-0000000000000000/0000000003";

    public static final String INTERSTITIAL_SLOT_8_UNIT_ID = "ca-app-pub-0000000000000000/0000000004";

    public static final String INTERSTITIAL_SLOT_1_UNIT_ID = "ca-app-pub-0000000000000000/0000000005";

    public static final String REWARDED_UNIT_ID = "ca-app-pub-0000000000000000/0000000006";

    private static final String APP_OPEN_UNIT_ID = "ca-app-pub-0000000000000000/0000000007";

    public static final String NATIVE_MAIN_UNIT_ID = "ca-app-pub-0000000000000000/0000000008";

    public static final String NATIVE_CLONE_APP_UNIT_ID = "ca-app-pub-0000000000000000/0000000009";

    /**
     * Slot numbers passed to showInterstitial, isInterstitialReady and getInterstitial; only 1, 2,
     * 3, 7 and 8 map to an interstitial, so 5, 6 and 9 make getInterstitial return null.
     */
    public static final int SLOT_1 = 1;

    public static final int SLOT_2 = 2;

    public static final int SLOT_3 = 3;

    public static final int SLOT_5 = 5;

    public static final int SLOT_6 = 6;

    public static final int SLOT_7 = 7;

    public static final int SLOT_8 = 8;

    public static final int SLOT_9 = 9;

    public static final String GPS_REWARDED_AD_TIME_KEY = "GPS_REWARDEDAD_TIME";

    public static final String SECRET_REWARDED_AD_TIME_KEY = "SECRET_REWARDEDAD_TIME";

    /**
     * Single instance, created lazily by getInstance.
     */
    private static CicAdsManager instance;

    /**
     * Shared by every load call except loadRewardedAd; it is created in getInstance after the
     * constructor runs, so init and any load must come after the first getInstance call.
     */
    private static AdRequest.Builder adRequestBuilder;

    /**
     * CacheStore key under which clickCount persists across launches.
     */
    private static String clickCountKey = "AdsClickedCount";

    /**
     * Static and set while an app-open ad is on screen, so a second show request is refused until
     * dismissal.
     */
    private static boolean isShowingAd;

    /**
     * The checks use clickCount > maxClicks, so ads stop once the count reaches 1001, not 1000.
     */
    private int maxClicks = 1000;

    /**
     * First activity passed to getInstance; later calls do not replace it, and showRewardedAd
     * reads its reward toast strings from it.
     */
    private Activity hostActivity;

    private InterstitialAd slot1Interstitial;

    private InterstitialAd slot2Interstitial;

    private InterstitialAd slot3Interstitial;

    /**
     * Set by loadCloneAppNative and loadMainNative and hidden by hideTemplates; the asynchronous
     * load callbacks fill whichever view the field holds when the ad arrives.
     */
    private TemplateView cloneAppTemplate;

    private TemplateView mainTemplate;

    /**
     * Outside listeners exist only for slots 1, 2 and 8; each is read on every close and click, so
     * setting it later still takes effect.
     */
    private AdEventListener slot1Listener;

    private InterstitialAd slot7Interstitial;

    private AdEventListener slot8Listener;

    private InterstitialAd slot8Interstitial;

    private AdEventListener slot2Listener;

    /**
     * Replaced by loadRewardedAd after every close, so an old reference held elsewhere goes stale.
     */
    private RewardedAd rewardedAd;

    private AppOpenAd.AppOpenAdLoadCallback appOpenLoadCallback;

    /**
     * Null until a load succeeds, and cleared again when a shown ad is dismissed.
     */
    private AppOpenAd appOpenAd = null;

    /**
     * Wall-clock time of the last successful app-open load, read by isAdFresh.
     */
    private long appOpenLoadTime = 0L;

    /**
     * Set on start and resume and cleared when that activity is destroyed. App-open ads are shown
     * on this activity.
     */
    private   Activity currentActivity;

    /**
     * Clicks in the current window, written to CacheStore on every increment.
     */
    private int clickCount;

    private CicAdsManager() {
    }

    private CicAdsManager(Context context) {


        // Starts the Mobile Ads SDK before init creates any ad.
        MobileAds.initialize(context);

        // Registered on the application, so every activity's start, resume and destroy update
        // currentActivity.
        CicApp.getInstance().registerActivityLifecycleCallbacks(this);

        // Observes the whole process; ON_START reaches onStart through
        // CicAdsManager_LifecycleAdapter.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Restores the persisted count, 0 on first run.
        clickCount = CacheStore.get(clickCountKey, 0);

        // Start of the current counting window; 0 means none has been stored yet.
        long savedTime = CacheStore.get("TimeMillis", 0L);

        // Ad clicks are counted per 12-hour window
        if (savedTime == 0) CacheStore.put("TimeMillis", System.currentTimeMillis());

        else if (System.currentTimeMillis() - savedTime > 43200000L)  {

            // Window expired: start a new one and clear the count. The check runs only when the
            // single instance is built, so with the window saved at T, a process started at T+11h
            // keeps the count and the old window, while one started at T+13h resets both.
            CacheStore.put("TimeMillis", System.currentTimeMillis());

            clickCount = 0;

            CacheStore.put(clickCountKey, clickCount);

        }
    }

    public void pause(Context context) {

    }

    public void registerRewardCallback(final Activity activity, final AdEventListener.AdRewardListener adRewardListener) {

    }

    public void unregisterRewardCallback(Activity activity, AdEventListener.AdRewardListener adRewardListener) {

    }

    /**
     * Reports every slot as disabled.
     */
    public boolean isSlotEnabled(int slot) {

        return false;

    }

    public void resume(final Context context) {
    }

    /**
     * Double-checked lazy creation. The activity is used only on the first call, for SDK start-up
     * and as hostActivity; arguments to later calls are ignored.
     */
    public static CicAdsManager getInstance(final Activity activity) {

        if (instance == null) {

            synchronized (CicAdsManager.class) {

                if (instance == null) {

                    instance = new CicAdsManager(activity);

                    instance.hostActivity = activity;

                    // Built once; each load calls build() on it for a fresh request.
                    adRequestBuilder = new AdRequest.Builder();

                }
            }
        }

        return instance;
    }

    /**
     * Returns null for every slot.
     */
    private RewardedAd getRewardedAdForSlot(final Context context, final int slot) {

        return null;

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        // Clears the reference only if the destroyed activity is still current, so a newer
        // activity that started before the old one was destroyed stays the show target.
        if (currentActivity == activity) currentActivity = null;

    }

    @Override
    public void onActivityPaused(Activity activity) {



    }

    @Override
    public void onActivityResumed(Activity activity) {

        // Both resume and start record the activity, so returning to a screen makes it the target
        // of the next app-open show.
        currentActivity = activity;

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

        currentActivity = activity;

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    /**
     * The manager's own AdListener callbacks only call the base class; per-ad behaviour lives in
     * the anonymous listeners set in setupAdListeners.
     */
    @Override
    public void onAdClicked() {

        super.onAdClicked();

    }

    @Override
    public void onAdClosed() {

        super.onAdClosed();

    }

    /**
     * Process-level ON_START arrives through the lifecycle adapter; it only logs.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d(TAG, "onStart");

    }

    /**
     * Needs all five interstitials created by init first, since each setAdListener call
     * dereferences its field. Every listener reloads its ad on close so the slot is ready for the
     * next show, and counts clicks toward the cap.
     */
    private void setupAdListeners() {

        slot1Interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                super.onAdClosed();

                // Slot 1 notifies its listener before starting the reload; slot 2 below reloads
                // first and notifies after.
                if (slot1Listener != null) slot1Listener.onAdClosed();

                slot1Interstitial.loadAd(adRequestBuilder.build());

            }

            @Override
            public void onAdClicked() {

                super.onAdClicked();

                if (slot1Listener != null) slot1Listener.onAdClicked();

                // Persisted at once so the count survives a restart within the window.
                clickCount++;

                CacheStore.put(clickCountKey, clickCount);

            }
        });

        slot8Interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                super.onAdClosed();

                if (slot8Listener != null) slot8Listener.onAdClosed();

                slot8Interstitial.loadAd(adRequestBuilder.build());

            }

            @Override
            public void onAdClicked() {

                super.onAdClicked();

                if (slot8Listener != null) slot8Listener.onAdClicked();

                clickCount++;

                CacheStore.put(clickCountKey, clickCount);

            }

        });


        slot2Interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {

                super.onAdClicked();

                clickCount++;

                CacheStore.put(clickCountKey, clickCount);

                if (slot2Listener != null) slot2Listener.onAdClicked();


            }

            @Override
            public void onAdClosed() {

                super.onAdClosed();

                slot2Interstitial.loadAd(adRequestBuilder.build());

                if (slot2Listener != null) {

                    slot2Listener.onAdClosed();

                }
            }
        });

        // Slots 3 and 7 have no outside listener; they only count clicks and reload.
        slot3Interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {

                super.onAdClicked();

                clickCount++;

                CacheStore.put(clickCountKey, clickCount);

            }

            @Override
            public void onAdClosed() {

                super.onAdClosed();

                slot3Interstitial.loadAd(adRequestBuilder.build());

            }
        });


        this.slot7Interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {

                super.onAdClicked();

                clickCount++;

                CacheStore.put(clickCountKey, clickCount);

            }

            @Override
            public void onAdClosed() {

                super.onAdClosed();

                slot7Interstitial.loadAd(adRequestBuilder.build());


            }
        });

    }

    /**
     * Creates every ad bound to the given activity, starts their loads, then attaches the
     * listeners. A second call replaces every ad object and starts new loads; showInterstitial and
     * isInterstitialReady make that call when getInterstitial returns null.
     */
    public void init(final Activity activity) {

        // Loaded below with a callback that ignores the result; loadRewardedAd replaces this
        // object after each close.
        this.rewardedAd = new RewardedAd(activity, CicAdsManager.REWARDED_UNIT_ID);

        this.slot8Interstitial = new InterstitialAd(activity);

        this.slot8Interstitial.setAdUnitId(CicAdsManager.INTERSTITIAL_SLOT_8_UNIT_ID);

        this.slot1Interstitial = new InterstitialAd(activity);

        this.slot1Interstitial.setAdUnitId(CicAdsManager.INTERSTITIAL_SLOT_1_UNIT_ID);

        this.slot2Interstitial = new InterstitialAd(activity);

        this.slot2Interstitial.setAdUnitId(CicAdsManager.INTERSTITIAL_SLOT_2_UNIT_ID);

        this.slot3Interstitial = new InterstitialAd(activity);

        this.slot3Interstitial.setAdUnitId(CicAdsManager.INTERSTITIAL_SLOT_3_UNIT_ID);

        this.slot7Interstitial = new InterstitialAd(activity);

        this.slot7Interstitial.setAdUnitId(CicAdsManager.INTERSTITIAL_SLOT_7_UNIT_ID);

        // Returns without a request if a fresh app-open ad is already held.
        loadAppOpenAd();

        slot8Interstitial.loadAd(adRequestBuilder.build());

        slot1Interstitial.loadAd(adRequestBuilder.build());

        slot2Interstitial.loadAd(adRequestBuilder.build());

        slot3Interstitial.loadAd(adRequestBuilder.build());

        slot7Interstitial.loadAd(adRequestBuilder.build());

        rewardedAd.loadAd(adRequestBuilder.build(), new RewardedAdLoadCallback());

        setupAdListeners();

        // An AppLovin start-up failure is only printed, so the ad setup above still stands.
        try {

            AppLovinSdk.initializeSdk(activity);

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * True only when an ad is held and was loaded less than 4 hours ago, measured by isAdFresh.
     */
    public boolean isAppOpenAdAvailable() {

        return appOpenAd != null && isAdFresh(4L);

    }

    /**
     * Shows the app-open ad on currentActivity; when one is already showing or none is fresh, it
     * asks for a new load and returns without showing.
     */
    public void showAppOpenAd() {

        if (isShowingAd || !isAppOpenAdAvailable()) {

            Log.d(TAG, "Can not show ad.");

            loadAppOpenAd();

            return;
        }

        Log.d(TAG, "Will show ad.");

        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {

                // Clearing the ad first makes isAppOpenAdAvailable false, so the loadAppOpenAd
                // call that follows actually sends a request.
                appOpenAd = null;

                isShowingAd = false;

                loadAppOpenAd();

            }

            // A failed show leaves appOpenAd in place and isShowingAd false, so the next call can
            // try the same ad again.
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {

            }

            @Override
            public void onAdShowedFullScreenContent() {

                isShowingAd = true;

            }
        };
        // currentActivity is whichever activity last started or resumed, and null once that
        // activity is destroyed.
        appOpenAd.show(currentActivity, fullScreenContentCallback);
    }

    /**
     * The splash is told when a shown ad is dismissed or fails to show. On the early return it gets
     * no callback, so the caller has to continue by itself.
     */
    public void showAppOpenAdOnSplash(final SplashActivityCic splashActivity) {

        if (isShowingAd || !isAppOpenAdAvailable()) {

            Log.d(TAG, "Can not show ad.");

            loadAppOpenAd();

            return;
        }

        Log.d(TAG, "Will show ad.");

        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {

                appOpenAd = null;

                isShowingAd = false;

                loadAppOpenAd();

                splashActivity.onAppOpenAdDismissed();

            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {

                // The splash continues on failure too, but unlike dismissal this path neither
                // clears the ad nor starts a reload.
                splashActivity.onAppOpenAdDismissed();

            }

            @Override
            public void onAdShowedFullScreenContent() {

                isShowingAd = true;

            }
        };
        appOpenAd.show(currentActivity, fullScreenContentCallback);
    }

    /**
     * Returns only when no rewarded ad exists; it does not check isLoaded, so callers can use
     * isRewardedAdLoaded first.
     */
    public void showRewardedAd(final Activity activity) {
        if (rewardedAd == null) {
            return;
        }
        rewardedAd.show(activity, new RewardedAdCallback() {
            @Override
            public void onRewardedAdClosed() {

                super.onRewardedAdClosed();

                // A new RewardedAd replaces the closed one and starts loading with this activity
                // as its context.
                loadRewardedAd(activity);


            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                // Each earned reward adds one to the stored reward count; the toast then joins the
                // two strings and getFreeLaunchCount with spaces, reading resources from
                // hostActivity.
                AppSettings.getInstance().addRewardTimes(1);

                ToastUtils.showLong(CicAdsManager.this.hostActivity.getResources().getString(R.string.cic_return_get) + " " + CicAdsManager.this.hostActivity.getResources().getString(R.string.cic_return_times) + " " + AppSettings.getInstance().getFreeLaunchCount());


            }
        });
    }

    public void setSlot1Listener(AdEventListener adEventListener) {
        slot1Listener = adEventListener;
    }

    /**
     * False before init, and while the current ad is still loading or has failed to load.
     */
    public boolean isRewardedAdLoaded() {
        if (rewardedAd == null) {
            return false;
        }
        return rewardedAd.isLoaded();
    }



    /**
     * Compares the time since appOpenLoadTime with the given hours in milliseconds: 4 hours is
     * 14,400,000 ms, so an ad loaded 14,399,999 ms ago is fresh and one loaded 14,400,000 ms ago
     * is not.
     */
    private boolean isAdFresh(long hours) {
        return new Date().getTime() - appOpenLoadTime < hours * 3600000;
    }

    public void loadAppOpenAd() {

        // Do not load an ad while a fresh one is still available.
        if (isAppOpenAdAvailable()) {
            return;
        }
        // Each call that gets past the check builds a new callback and starts another request;
        // whichever load succeeds last sets appOpenAd and the load time.
        appOpenLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                // Failures are only logged; the next show attempt starts another load.
                Log.d(TAG, "Ad onAppOpenAdFailedToLoad." + loadAdError.getMessage());
            }

            @Override
            public void onAppOpenAdLoaded(AppOpenAd appOpenAd) {
                Log.d(TAG, "Ad onAppOpenAdLoaded.");
                CicAdsManager.this.appOpenAd = appOpenAd;
                appOpenLoadTime = new Date().getTime();
            }
        };
        // Requests a portrait ad using the application context instead of an activity.
        AppOpenAd.load(CicApp.getInstance(), APP_OPEN_UNIT_ID, adRequestBuilder.build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, appOpenLoadCallback);
    }

    /**
     * Replaces rewardedAd at once, so isRewardedAdLoaded reports false until this load completes.
     * It builds its own request rather than using the shared builder and ignores the load result.
     */
    public RewardedAd loadRewardedAd(final Context context) {
        rewardedAd = new RewardedAd(context, REWARDED_UNIT_ID);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;
    }

    public void setSlot8Listener(AdEventListener adEventListener) {
        slot8Listener = adEventListener;
    }

    /**
     * Returns null both for unmapped slot numbers and, before init, for mapped ones.
     */
    public InterstitialAd getInterstitial(int slot) {
        if (slot == SLOT_1) {
            return slot1Interstitial;
        } else if (slot == SLOT_2) {
            return slot2Interstitial;
        } else if (slot == SLOT_3) {
            return slot3Interstitial;
        } else if (slot == SLOT_7) {
            return slot7Interstitial;
        } else if (slot != SLOT_8) {
            return null;
        } else {
            return slot8Interstitial;
        }
    }

    public void setSlot2Listener(AdEventListener adEventListener) {
        slot2Listener = adEventListener;
    }

    /**
     * Returns without showing when the user is ad-free, the click cap is passed or the slot's ad
     * has not finished loading.
     */
    public void showInterstitial(int slot, Activity activity) {

        if (AppSettings.getInstance().isAdFree()) return;

        if (clickCount > maxClicks) {

            return;

        }
        // Null means init has not run or the slot number is unmapped; both cases run init and
        // return, so a call with SLOT_5 rebuilds and reloads every ad each time.
        if (getInterstitial(slot) == null) {
            init(activity);
            return;
        }
        if (slot == SLOT_1) {
            if (slot1Interstitial.isLoaded()) {
                slot1Interstitial.show();
            }
        } else if (slot == SLOT_2) {
            if (slot2Interstitial.isLoaded()) {
                slot2Interstitial.show();
            }
        } else if (slot == SLOT_3) {
            if (slot3Interstitial.isLoaded()) {
                slot3Interstitial.show();
            }
        } else if (slot == SLOT_7) {
            if (slot7Interstitial.isLoaded()) {
                slot7Interstitial.show();
            }
        } else if (slot == SLOT_8 && slot8Interstitial.isLoaded()) {
            slot8Interstitial.show();
        }
    }

    /**
     * Uses the same gates and init fallback as showInterstitial, so it is true exactly when a show
     * call would display the ad now.
     */
    public boolean isInterstitialReady(int slot, Activity activity) {

        if (AppSettings.getInstance().isAdFree()) return false;

        if (clickCount > maxClicks) {

            return false;

        }

        if (getInterstitial(slot) == null) {
            init(activity);
            return false;
        } else if (slot == SLOT_1) {
            return slot1Interstitial.isLoaded();
        } else {
            if (slot == SLOT_2) {
                return slot2Interstitial.isLoaded();
            }
            if (slot == SLOT_3) {
                return slot3Interstitial.isLoaded();
            }
            if (slot == SLOT_7) {
                return slot7Interstitial.isLoaded();
            }
            if (slot == SLOT_8) {
                return slot8Interstitial.isLoaded();
            }
            return false;
        }
    }

    /**
     * Finds the template in the activity's layout and sets its visibility from the ad-free flag,
     * the click cap and the clone-ad setting, then requests a native ad even when the view is
     * hidden.
     */
    public void loadCloneAppNative(final Activity activity) {

        cloneAppTemplate = activity.findViewById(R.id.clone_app__template);

        if (AppSettings.getInstance().isAdFree() || clickCount > maxClicks) {

            cloneAppTemplate.setVisibility(View.GONE);

        } else if (!AppSettings.getInstance().isCloneAdDisabled()) {

            cloneAppTemplate.setVisibility(View.VISIBLE);

        } else {

            cloneAppTemplate.setVisibility(View.GONE);

        }
        new AdLoader.Builder(activity, NATIVE_CLONE_APP_UNIT_ID).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(3755906)).build();
                // findViewById can return null; the callback checks the field as it stands when
                // the ad arrives.
                if (cloneAppTemplate == null) {
                    LogUtils.e("cloneAppTemplate is null");
                    return;
                }
                cloneAppTemplate.setStyles(styles);
                cloneAppTemplate.setNativeAd(unifiedNativeAd);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Native clicks count toward the same cap as interstitial clicks.
                clickCount++;

                CacheStore.put(clickCountKey, clickCount);
            }
        }).build().loadAd(adRequestBuilder.build());
    }

    /**
     * Hides only the templates a load call has already looked up.
     */
    public void hideTemplates() {
        if (mainTemplate != null) {
            mainTemplate.setVisibility(View.GONE);
        }
        if (cloneAppTemplate != null) {
            cloneAppTemplate.setVisibility(View.GONE);
        }
    }


    /**
     * Like loadCloneAppNative, but finds the template in the given view and ignores the clone-ad
     * setting; a later call replaces mainTemplate, so an earlier load's ad lands in the newer
     * view.
     */
    public void loadMainNative(final Activity activity, View view) {

        mainTemplate = view.findViewById(R.id.my_template);

        if (AppSettings.getInstance().isAdFree() || clickCount > maxClicks) {

            mainTemplate.setVisibility(View.GONE);

        } else {

            mainTemplate.setVisibility(View.VISIBLE);

        }

        new AdLoader.Builder(activity, NATIVE_MAIN_UNIT_ID).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(3755906)).build();

                if (mainTemplate == null) {
                    LogUtils.e("mainTemplate is null");
                    return;
                }
                mainTemplate.setStyles(styles);
                mainTemplate.setNativeAd(unifiedNativeAd);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                clickCount++;

                CacheStore.put(clickCountKey, clickCount);
            }
        }).build().loadAd(adRequestBuilder.build());
    }
}
