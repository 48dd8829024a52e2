/*
 * One long scenario on SecretZoneMainActivityCic, the grid of clones kept apart from the home.
 * Adding apps through the picker result installs them into spaces the zone owns: chat, already
 * cloned in space 0 by the home, lands in space 1, while mail lands in space 0. Reopening shows
 * only the zone's clones, which can be launched, pinned as shortcuts by drag, or deleted by drag.
 * The popup menu and the top buttons are checked last, then a normal home is opened to confirm it
 * leaves the zone's mail clone out. The fields hold the current activity and list, replaced on
 * each open().
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import static apps.dual.multi.accounts.cic_home.cic_custom.VirtualGPSCicTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import apps.dual.multi.accounts.cic_about.CicAboutActivityCic;
import apps.dual.multi.accounts.cic_home.cic_models.AddAppItem;
import apps.dual.multi.accounts.cic_home.cic_models.AppInfoLiteCic;
import apps.dual.multi.accounts.cic_home.cic_models.AppItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicInstalledItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicVirtualFeatureItem;

import com.elrozo.virtual.client.core.VirtualCore;

import io.bluewhale.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecretZoneMainActivityCicTest {

    /**
     * Reassigned by open(), so the helpers always act on the most recently built activity.
     */
    private SecretZoneMainActivityCic secret;
    private RecyclerView list;
    private MainAdapterCic adapter;


    /**
     * Pops the oldest started activity from the application-wide queue; null when empty.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void open() {
        secret = Robolectric.buildActivity(SecretZoneMainActivityCic.class).setup().get();
        list = secret.findViewById(R.id.cic_home_launcher);
        adapter = (MainAdapterCic) list.getAdapter();
    }

    /**
     * Waits until the item exists, has finished loading, and the list has no pending updates or
     * running animation, so its holder is bound and settled. The +1 skips the one header before
     * the items: item index 0 sits at position 1.
     */
    private View cell(String pkg, int userId) throws Exception {
        await(() -> find(pkg, userId) >= 0 && !adapter.getItems().get(find(pkg, userId)).isLoading()
                && !list.hasPendingAdapterUpdates() && !list.isAnimating());
        return list.findViewHolderForAdapterPosition(find(pkg, userId) + 1).itemView;
    }

    /**
     * Matches package and user id together, since one package may sit in several spaces. Returns
     * -1 when absent or before the items load.
     */
    private int find(String pkg, int userId) {
        List<AppItem> items = adapter.getItems();
        for (int i = 0; items != null && i < items.size(); i++) {
            if (pkg.equals(items.get(i).getPackageName()) && items.get(i).getUserId() == userId) {
                return i;
            }
        }
        return -1;
    }

    /** Long-presses the cell and drags it with one finger onto the bottom bar's left or right half. */
    private void drag(View cell, boolean toDelete) {
        // Uses getLeft/getTop, so any translation on the cell is ignored.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        // The down event is followed by performLongClick to start the drag without waiting out the
        // long-press timeout; the idle runs what that posts.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        cell.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        int[] bar = new int[2];
        int[] at = new int[2];
        secret.findViewById(R.id.cic_bottom_area).getLocationInWindow(bar);
        cell.getLocationInWindow(at);
        // Delete moves the finger right by the list's full width, past its right edge. Shortcut
        // moves left by x, to x = 0. dy is the window-space gap from the cell's top to the bottom
        // bar's top, e.g. bar at 1200 and cell at 400 → 800.
        float dx = toDelete ? list.getWidth() : -x;
        float dy = bar[1] - at[1];
        // Two moves and an up all at the final point, each followed by a full draw into a bitmap,
        // then a second of looper time for the drop to be handled.
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 10, action, x + dx, y + dy, 0));
            list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void menu(int index) throws Exception {
        // The menu is reached through the private popupMenu field by reflection; it must already
        // be set on the activity, and renaming it breaks this helper.
        Field field = SecretZoneMainActivityCic.class.getDeclaredField("popupMenu");
        field.setAccessible(true);
        Menu menu = ((PopupMenu) field.get(secret)).getMenu();
        ((MenuBuilder) menu).performItemAction(menu.getItem(index), 0);
    }

    @Test
    public void secretHomeAddsLaunchesPinsAndDeletesItsOwnClones() throws Exception {
        HomeDriver.deviceApp("com.example.chat", null);
        HomeDriver.deviceApp("com.example.mail", null);
        VirtualCore.get().install("com.example.chat", null, 0);

        open();
        // A holder at position 2 means the header and both starting items have been laid out.
        await(() -> adapter.getItems() != null && list.findViewHolderForAdapterPosition(2) != null);
        assertEquals(2, adapter.getItems().size());
        assertTrue(adapter.getItems().get(0) instanceof CicVirtualFeatureItem);
        assertTrue(adapter.getItems().get(1) instanceof AddAppItem);
        assertEquals(View.GONE, secret.findViewById(R.id.cic_loading_app).getVisibility());

        // Position 1 is the feature item, which starts VirtualGPSCic.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(VirtualGPSCic.class.getName(), next().getComponent().getClassName());
        // Position 2 is the add item, which starts the app picker for result code 5.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(secret).getNextStartedActivityForResult();
        assertEquals(5, pick.requestCode);
        ArrayList<AppInfoLiteCic> picked = new ArrayList<>();
        picked.add(new AppInfoLiteCic("com.example.chat", "/data/app/com.example.chat.apk", "chat", false));
        picked.add(new AppInfoLiteCic("com.example.mail", "/data/app/com.example.mail.apk", "mail", false));
        // The result carries the picked apps as a parcelable list under the extra key the activity
        // reads.
        shadowOf(secret).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("va.extra.APP_INFO_LIST", picked));
        cell("com.example.chat", 1);
        cell("com.example.mail", 0);
        // Order after adding: feature item, the two clones, then the add item still last.
        assertTrue(adapter.getItems().get(3) instanceof AddAppItem);
        // Drains every queued start so later next() calls see only what the following steps start.
        while (next() != null) {
            continue;
        }

        // reopened, the grid holds the zone's own clones: not the home's com.example.chat in space 0
        open();
        cell("com.example.mail", 0).performClick();
        assertEquals("com.example.mail", next().getComponent().getPackageName());
        // Tapping chat in space 1 starts nothing and shows a tip dialog instead; dismissing it
        // leaves the grid unchanged.
        cell("com.example.chat", 1).performClick();
        assertNull(next());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.dismiss();
        assertEquals(4, adapter.getItems().size());
        assertTrue(adapter.getItems().get(3) instanceof AddAppItem);


        // Dropping mail on the left half pins a shortcut whose id is the package and user id
        // joined by "@".
        drag(cell("com.example.mail", 0), false);
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        assertEquals("com.example.mail@0", shortcuts.getPinnedShortcuts().get(0).getId());

        // Dropping chat on the right half asks for confirmation. After it the item leaves the list
        // once the looper runs, while the uninstall from space 1 is awaited separately.
        drag(cell("com.example.chat", 1), true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, find("com.example.chat", 1));
        await(() -> VirtualCore.get().getInstalledAppInfo("com.example.chat", 1) == null);

        // Menu entries by index: 0 releases memory with a toast, 1 opens the store page for this
        // package, 2 opens about.
        menu(0);
        assertEquals("Memory release complete!", ShadowToast.getTextOfLatestToast());
        menu(1);
        assertEquals("https://play.google.com/store/apps/details?id=" + secret.getPackageName(),
                next().getDataString());
        menu(2);
        assertEquals(CicAboutActivityCic.class.getName(), next().getComponent().getClassName());
        // The update button opens the introduction at page index 4; -1 as the default would show
        // the extra was missing.
        secret.findViewById(R.id.cic_home_update).performClick();
        Intent intro = next();
        assertEquals(IntroductionActivityCic.class.getName(), intro.getComponent().getClassName());
        assertEquals(4, intro.getIntExtra(IntroductionActivityCic.EXTRA_INTRODUCTION_INDEX, -1));
        secret.findViewById(R.id.cic_home_remove_ads).performClick();
        assertEquals(FeatureUpgradeActivityCic.class.getName(), next().getComponent().getClassName());

        // the home leaves the zone's clone out
        MainActivityCic home = HomeDriver.openHome().get();
        // The home still lists chat (its own clone in space 0) but not mail, which exists only in
        // the zone.
        assertTrue(HomeDriver.find(home, CicInstalledItem.class, "com.example.chat") != null);
        assertNull(HomeDriver.find(home, AppItem.class, "com.example.mail"));
    }
}
