/*
 * Exercises the home screen's back button through each of its outcomes. Without the "firstRating"
 * mark, back shows a rating dialog whose buttons send the task to the background, open a contact
 * dialog or start the store page for this package. With the mark set, back shows an exit dialog
 * whose cancel path later starts CicStartVip. Returning from a launched clone offers a reward
 * instead. Each step presses back on a freshly opened home and clicks a view on whatever dialog
 * ShadowDialog recorded last.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import apps.dual.multi.accounts.cic_appstart.CicStartVip;
import apps.dual.multi.accounts.cic_home.LoadingActivityCic;
import apps.dual.multi.accounts.cic_home.cic_models.CicInstalledItem;
import apps.dual.multi.accounts.settings.AppSettings;

import com.elrozo.virtual.client.core.VirtualCore;

import io.bluewhale.R;

import jonathanfinerty.once.Once;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class HomeBackTest extends HomeDriver {

    /**
     * Presses back, then runs main-looper tasks due now so a posted dialog can show, and returns
     * the latest dialog. If back showed nothing, the dialog returned is the previous one, so the
     * caller's findViewById can point at a stale dialog.
     */
    private static Dialog back(MainActivityCic home) {
        home.onBackPressed();
        idle(0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backAsksForARating() throws Exception {
        MainActivityCic home = openHome().get();
        back(home).findViewById(R.id.Exit).performClick();
        assertTrue(shadowOf(home).isTaskMovedToBack());

        // The same home is reused, so each back(...) must open a new rating dialog even after the
        // earlier one was answered.
        back(home).findViewById(R.id.NoLike).performClick();
        Dialog contact = ShadowDialog.getLatestDialog();
        assertTrue(contact.isShowing() && contact.findViewById(R.id.btn_contact) != null);

        back(home).findViewById(R.id.Like).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(), next().getDataString());
    }

    @Test
    public void ratedTodayBackShowsTheExitDialogAndTheReturnShowsTheAppOpenAd() throws Exception {
        // Set before openHome so the new home reads the mark at start and takes the exit-dialog
        // branch rather than the rating one.
        Once.markDone("firstRating");
        ActivityController<MainActivityCic> home = openHome();
        Dialog exit = back(home.get());
        exit.findViewById(R.id.tvCancel).performClick();
        assertFalse(exit.isShowing());
        // Advances 300 ms of looper time so the delayed start of CicStartVip, queued by the
        // cancel, is recorded before nextClass() reads it.
        idle(300);
        assertEquals(CicStartVip.class.getName(), nextClass());
        assertFalse(shadowOf(home.get()).isTaskMovedToBack());

        back(home.get()).findViewById(R.id.tvExit).performClick();
        assertTrue(shadowOf(home.get()).isTaskMovedToBack());

        // The log count is taken before the restart, so get(before) reads the first CicAdsManager
        // line written by the restart and not an older one.
        int before = ShadowLog.getLogsForTag("CicAdsManager").size();
        home.pause().stop().restart();
        assertEquals("Will show ad.", ShadowLog.getLogsForTag("CicAdsManager").get(before).msg);
    }

    @Test
    public void backFromALaunchedCloneOffersARewardThatEarnsAFreeLaunch() throws Exception {
        deviceApp("com.example.chat", null);
        VirtualCore.get().install("com.example.chat", null, 0);
        ActivityController<MainActivityCic> home = openHome();
        tap(home.get(), first(home.get(), CicInstalledItem.class));
        assertEquals(LoadingActivityCic.class.getName(), nextClass());

        // The clone launch counts as the user leaving; the stop/restart/resume cycle brings the
        // home back, and idle(0) runs the posted offer dialog.
        home.pause().stop().restart().resume();
        idle(0);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.btn_confirm).performClick();
        idle(0);
        assertFalse(offer.isShowing());
        assertEquals(1, AppSettings.getInstance().getFreeLaunchCount());
    }
}
