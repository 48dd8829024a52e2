/*
 * Checks the home's drag-and-drop on a clone cell, using synthetic touch events on the launcher
 * RecyclerView rather than view calls. dragChat clones one device app, presses its cell long
 * enough to start a drag (the bottom area must then be visible) and moves the finger in four steps
 * to a drop point. Dropping straight down asks to delete the clone. Dropping toward the list's
 * left edge pins a launcher shortcut, and opening that shortcut's intent through SplashActivityCic
 * starts the clone's main activity.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import apps.dual.multi.accounts.cic_home.cic_models.CicInstalledItem;
import apps.dual.multi.accounts.cic_splash.SplashActivityCic;

import com.elrozo.virtual.client.core.VirtualCore;

import io.bluewhale.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeDragTest extends HomeDriver {

    private static final String CHAT = "com.example.chat";

    /**
     * Each event uses the current uptime for both down and event time. The list is then drawn into
     * a throwaway ARGB_8888 bitmap of its own size, so work done while drawing runs as it would on
     * screen. Last, 50 ms of looper time pass. createBitmap rejects a zero width or height, so the
     * list must already be laid out.
     */
    private static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        idle(50);
    }

    // Chat's clone dragged by a real touch onto the bottom area: left edge (shortcut) or straight
    // down (delete, the clone stands right). 40 px inside the list: at its edge auto-scroll never ends.
    private static MainActivityCic dragChat(boolean toDelete) throws Exception {
        deviceApp(CHAT, null);
        VirtualCore.get().install(CHAT, null, 0);
        MainActivityCic home = openHome().get();
        RecyclerView list = home.findViewById(R.id.cic_home_launcher);
        View cell = cell(home, first(home, CicInstalledItem.class));
        // The centre of the cell in list coordinates; getX/getY include any translation, unlike
        // getLeft/getTop.
        float x = cell.getX() + cell.getWidth() / 2f;
        float y = cell.getY() + cell.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // A full second of looper time with the finger down passes the long-press timeout, which
        // starts the drag and reveals the bottom area.
        idle(1000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.cic_bottom_area).getVisibility());
        // For the shortcut case the finger moves left by the cell's left offset, so it ends at x =
        // width/2 of the cell. dy puts the centre 40 px above the list's bottom plus half the cell
        // height; e.g. list 1000 px tall, cell bottom 300 → dy = 660.
        float dx = toDelete ? 0 : -cell.getLeft();
        float dy = list.getHeight() - 40 - cell.getBottom();
        // Four equal moves, e.g. step 2 lands halfway at (x + dx/2, y + dy/2), so the drag sees a
        // gradual path rather than a jump.
        for (int step = 1; step <= 4; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x + dx * step / 4, y + dy * step / 4);
        }
        touch(list, MotionEvent.ACTION_UP, x + dx, y + dy);
        idle(1000);
        return home;
    }

    @Test
    public void droppedOnDeleteAndConfirmedTheCloneIsGone() throws Exception {
        MainActivityCic home = dragChat(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The uninstall finishes off the main thread, so the test polls until the virtual core no
        // longer reports the clone in space 0.
        await(() -> VirtualCore.get().getInstalledAppInfo(CHAT, 0) == null);
        assertNull(first(home, CicInstalledItem.class));
    }

    @Test
    public void droppedOnTheOtherSideAPinnedShortcutOpensTheClone() throws Exception {
        MainActivityCic home = dragChat(false);
        List<ShortcutInfo> pinned = home.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        Robolectric.buildActivity(SplashActivityCic.class, pinned.get(0).getIntent()).setup();
        assertEquals(CHAT + ".Main", nextClass());
    }
}
