package com.game.multi.cic_dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import apps.dual.multi.accounts.cic_appstart.CicStartVip;
import apps.dual.multi.accounts.cic_home.cic_custom.MainActivityCic;

import com.lxj.xpopup.core.BasePopupView;

import io.bluewhale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CicExitCallDialogTest {

    /** The exit popup the home builds for itself. */
    private static Dialog showExitPopup(MainActivityCic home) throws Exception {
        Field field = MainActivityCic.class.getDeclaredField("exitCallPopup");
        field.setAccessible(true);
        ((BasePopupView) field.get(home)).show();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void exitMovesTheHomeToTheBackAndCancelOpensTheVipOffer() throws Exception {
        MainActivityCic home = Robolectric.buildActivity(MainActivityCic.class).setup().get();

        Dialog dialog = showExitPopup(home);
        dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(shadowOf(home).isTaskMovedToBack());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(CicStartVip.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        dialog = showExitPopup(home);
        dialog.findViewById(R.id.tvExit).performClick();
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertFalse(dialog.isShowing());
    }
}
