/*
 * Tests CicAdsManager's interstitial, app-open and native ads through the app's own screens under
 * Robolectric. Each start() drops the singleton to simulate a new process, builds MainActivityCic,
 * which sets the ads up, and idles the main looper so the loads complete. The click count and the
 * start of its window are kept in CacheStore under "AdsClickedCount" and "TimeMillis", which
 * outlive a simulated restart. Tests therefore write those keys directly to place the count
 * against the cap and the 12-hour window. slot1Shows checks that showing reaches the listener
 * exactly when isInterstitialReady said it would.
 */
package com.game.multi.cic_controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.prefs.CacheStore;

import apps.dual.multi.accounts.cic_home.LoadingActivityCic;
import apps.dual.multi.accounts.cic_home.cic_custom.HomeDriver;
import apps.dual.multi.accounts.cic_home.cic_custom.MainActivityCic;
import apps.dual.multi.accounts.cic_splash.SplashActivityCic;
import apps.dual.multi.accounts.settings.AppSettings;

import com.elrozo.virtual.client.core.VirtualCore;

import io.bluewhale.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CicAdsManagerTest {

    /**
     * One hour in milliseconds, used to place stored times relative to the 12-hour and 4-hour
     * limits.
     */
    private static final long HOUR = 3600000L;

    /** Counts what reaches a slot listener. */
    static class Slot implements AdEventListener {
        int closed;

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdClosed() {
            closed++;
        }
    }

    private ActivityController<MainActivityCic> controller;
    private MainActivityCic home;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Always looks the field up on CicAdsManager. Passing a null target sets a static field.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = CicAdsManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * The manager is a process singleton tied to its Application; Robolectric gives each test (and
     * this test each simulated restart) a new one, so the instance is dropped by reflection.
     */
    private static void newProcess() throws Exception {
        set(null, "instance", null);
    }

    /** A new process starts its home, which sets the ads up; the loads complete. */
    private CicAdsManager start() throws Exception {
        newProcess();
        // setup() runs create, start and resume, so the home's ad setup has run before the looper
        // is idled.
        controller = Robolectric.buildActivity(MainActivityCic.class).setup();
        home = controller.get();
        idle();
        return CicAdsManager.getInstance(home);
    }

    /** Slot 1 shows only when ready; true when its close reached the listener. */
    private boolean slot1Shows(CicAdsManager ads) {
        Slot slot = new Slot();
        ads.setSlot1Listener(slot);
        boolean ready = ads.isInterstitialReady(CicAdsManager.SLOT_1, home);
        ads.showInterstitial(CicAdsManager.SLOT_1, home);
        idle();
        // A ready slot must deliver exactly one close. A slot that is not ready must deliver none,
        // so show has no effect the listener can see.
        assertEquals(ready, slot.closed == 1);
        return ready;
    }

    @Before
    public void clean() throws Exception {
        newProcess();
    }

    @Test
    public void aLoadedInterstitialShowsOnTheLoadingScreenAndItsCloseOpensTheClone() throws Exception {
        String pkg = "com.example.chat";
        // The app is both listed on the device and installed into VirtualCore, so the loading
        // screen has a clone to open.
        HomeDriver.deviceApp(pkg, null);
        VirtualCore.get().install(pkg, null, 0);
        start();

        LoadingActivityCic.start(home, pkg, 0);
        Intent opening = shadowOf(home).getNextStartedActivity();
        // The screen waits for the ad; its close opens the clone 800 ms later.
        LoadingActivityCic loading = Robolectric.buildActivity(LoadingActivityCic.class, opening).create().get();
        assertFalse(loading.isFinishing());
        idle();
        // Advances the main looper's clock by 800 ms, so the delayed launch runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(loading.isFinishing());
        // For com.example.chat this is com.example.chat.Main.
        assertEquals(pkg + ".Main", HomeDriver.nextClass());
    }

    @Test
    public void slotTwoIsLoadedAtStartAndItsCloseReachesItsListener() throws Exception {
        CicAdsManager ads = start();
        Slot slot = new Slot();
        ads.setSlot2Listener(slot);
        assertTrue(ads.isInterstitialReady(CicAdsManager.SLOT_2, home));
        ads.showInterstitial(CicAdsManager.SLOT_2, home);
        idle();
        assertEquals(1, slot.closed);
    }

    @Test
    public void clicksAreCountedAndKeptAndOverTheCapNothingShows() throws Exception {
        CicAdsManager ads = start();
        View template = home.findViewById(R.id.my_template);
        assertEquals(View.VISIBLE, template.getVisibility());
        // Exactly 1000 clicks are counted, and slot 1 still shows at that count.
        for (int i = 0; i < 1000; i++) {
            template.performClick();
        }
        assertEquals(1000, (int) CacheStore.get("AdsClickedCount", 0));
        assertTrue(slot1Shows(ads));

        // The 1001st click takes the count over the cap, and from then on slot 1 no longer shows.
        template.performClick();
        idle();
        assertFalse(slot1Shows(ads));

        // Kept: the next start, within the 12 h window, stays over the cap.
        ads = start();
        assertFalse(slot1Shows(ads));
        assertEquals(View.GONE, home.findViewById(R.id.my_template).getVisibility());
    }

    @Test
    public void aNewTwelveHourWindowResetsTheCount() throws Exception {
        CacheStore.put("AdsClickedCount", 1001);
        // Eleven hours is still inside the window, so a stored 1001 keeps slot 1 from showing.
        CacheStore.put("TimeMillis", System.currentTimeMillis() - 11 * HOUR);
        assertFalse(slot1Shows(start()));

        // One minute past 12 hours opens a new window: the count is reset to 0 and slot 1 shows
        // again.
        CacheStore.put("TimeMillis", System.currentTimeMillis() - 12 * HOUR - 60000L);
        assertTrue(slot1Shows(start()));
        assertEquals(0, (int) CacheStore.get("AdsClickedCount", -1));
    }

    @Test
    public void anAppOpenAdOlderThanFourHoursIsNotShownOnTheSplash() throws Exception {
        // The home loads an app-open ad; the next start shows it before the home opens.
        start();
        // The splash is created and started but not resumed. It finishes only once idling lets the
        // app-open ad loaded by the home be shown.
        ActivityController<SplashActivityCic> fresh = Robolectric.buildActivity(SplashActivityCic.class).create().start();
        assertFalse(fresh.get().isFinishing());
        idle();
        assertTrue(fresh.get().isFinishing());

        idle();
        CicAdsManager ads = CicAdsManager.getInstance(fresh.get());
        assertTrue(ads.isAppOpenAdAvailable());
        set(ads, "appOpenLoadTime", System.currentTimeMillis() - 4 * HOUR - 1000L);
        assertFalse(ads.isAppOpenAdAvailable());
        SplashActivityCic stale = Robolectric.buildActivity(SplashActivityCic.class).create().start().get();
        // Without a fresh ad, the splash finishes at once, without idling.
        assertTrue(stale.isFinishing());
    }

    @Test
    public void adFreeHidesTheNativeTemplate() throws Exception {
        start();
        assertEquals(View.VISIBLE, home.findViewById(R.id.my_template).getVisibility());
        AppSettings.getInstance().setSubscribed(true);
        // A full pass through the lifecycle lets the home re-read the subscription and hide the
        // template.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.GONE, home.findViewById(R.id.my_template).getVisibility());
    }
}
