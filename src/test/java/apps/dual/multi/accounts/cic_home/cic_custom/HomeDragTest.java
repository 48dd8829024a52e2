package apps.dual.multi.accounts.cic_home.cic_custom;

import static apps.dual.multi.accounts.cic_home.cic_custom.HomeDriver.await;
import static apps.dual.multi.accounts.cic_home.cic_custom.HomeDriver.deviceApp;
import static apps.dual.multi.accounts.cic_home.cic_custom.HomeDriver.first;
import static apps.dual.multi.accounts.cic_home.cic_custom.HomeDriver.items;
import static apps.dual.multi.accounts.cic_home.cic_custom.HomeDriver.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import apps.dual.multi.accounts.cic_home.cic_models.AppItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicInstalledItem;
import apps.dual.multi.accounts.cic_splash.SplashActivityCic;

import com.elrozo.virtual.client.core.VirtualCore;

import io.bluewhale.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeDragTest {

    private static final String CHAT = "com.example.chat";

    private static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    // A real touch drag: long press, then down onto the bottom area, at the left edge (shortcut) or
    // straight down (delete: the clone stands on the right). The drop stays 40 px inside the list:
    // at its edge ItemTouchHelper's auto-scroll reposts itself on every frame and the looper never idles.
    private static void drag(MainActivityCic home, AppItem item, boolean toDelete) {
        RecyclerView list = home.findViewById(R.id.cic_home_launcher);
        int position = items(home).indexOf(item) + HomeDriver.adapter(home).getHeaderLayoutCount();
        View view = list.findViewHolderForAdapterPosition(position).itemView;
        float x = view.getX() + view.getWidth() / 2f;
        float y = view.getY() + view.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.cic_bottom_area).getVisibility());
        float dx = toDelete ? 0 : -view.getLeft();
        float dy = list.getHeight() - 40 - view.getBottom();
        for (int step = 1; step <= 4; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x + dx * step / 4, y + dy * step / 4);
        }
        touch(list, MotionEvent.ACTION_UP, x + dx, y + dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void droppedOnDeleteAndConfirmedTheCloneIsGone() throws Exception {
        deviceApp(CHAT, null);
        VirtualCore.J().install(CHAT, null, 0);
        MainActivityCic home = openHome().get();
        drag(home, first(home, CicInstalledItem.class), true);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> VirtualCore.J().b(CHAT, 0) == null);
        assertNull(first(home, CicInstalledItem.class));
    }

    @Test
    public void droppedOnTheOtherSideAPinnedShortcutOpensTheClone() throws Exception {
        deviceApp(CHAT, null);
        VirtualCore.J().install(CHAT, null, 0);
        MainActivityCic home = openHome().get();
        drag(home, first(home, CicInstalledItem.class), false);
        List<ShortcutInfo> pinned = home.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        Intent shortcut = pinned.get(0).getIntent();
        Robolectric.buildActivity(SplashActivityCic.class, shortcut).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CHAT + ".Main", started.getComponent().getClassName());
    }
}
