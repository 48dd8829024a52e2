/*
 * Starts the app from the splash screen. The launcher opens the home, whose list shows a promo
 * card, an ad card, the installed clones and a closing add-app tile. After the home has loaded an
 * app-open ad, a later splash shows it to non-VIP users only. A shortcut to a clone in a space
 * above 0 opens that clone only for a VIP and sends others to the home, while space 0 always opens
 * the app.
 */
package apps.dual.multi.accounts.cic_splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import apps.dual.multi.accounts.cic_home.cic_custom.HomeDriver;
import apps.dual.multi.accounts.cic_home.cic_custom.MainActivityCic;
import apps.dual.multi.accounts.cic_home.cic_custom.MainAdapterCic;
import apps.dual.multi.accounts.cic_home.cic_models.AddAppItem;
import apps.dual.multi.accounts.cic_home.cic_models.AppItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicAdItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicPromoItem;
import apps.dual.multi.accounts.settings.AppSettings;

import com.elrozo.virtual.client.core.VirtualCore;

import io.bluewhale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theLauncherOpensTheHomeWithItsList() throws Exception {
        // The app is set up on the device and cloned into space 0, so the home list has one real
        // entry.
        HomeDriver.deviceApp("com.example.chat", null);
        VirtualCore.get().install("com.example.chat", null, 0);

        SplashActivityCic splash = Robolectric.buildActivity(SplashActivityCic.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivityCic.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivityCic home = Robolectric.buildActivity(MainActivityCic.class, next).setup().get();
        RecyclerView list = home.findViewById(R.id.cic_home_launcher);
        MainAdapterCic adapter = (MainAdapterCic) list.getAdapter();
        // The list is filled in the background; this waits up to 100 × 10 ms, running the main
        // looper, until the adapter has items.
        for (int i = 0; i < 100 && adapter.getItems() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<AppItem> items = adapter.getItems();
        // The expected order is promo, ad, the clone, and the add-app tile last.
        assertTrue(items.get(0) instanceof CicPromoItem);
        assertTrue(items.get(1) instanceof CicAdItem);
        assertEquals("com.example.chat", items.get(2).getPackageName());
        assertTrue(items.get(items.size() - 1) instanceof AddAppItem);
        assertEquals(View.GONE, home.findViewById(R.id.cic_loading_app).getVisibility());

        // The home loaded an app-open ad: a later start shows it, but not to a VIP.
        shadowOf(Looper.getMainLooper()).idle();
        // The splash is only created and started. A non-VIP splash stays open to show the loaded
        // ad; once subscribed, it finishes straight away.
        assertFalse(Robolectric.buildActivity(SplashActivityCic.class).create().start().get().isFinishing());
        AppSettings.getInstance().setSubscribed(true);
        assertTrue(Robolectric.buildActivity(SplashActivityCic.class).create().start().get().isFinishing());
    }

    @Test
    public void aShortcutToASpaceAboveZeroOpensTheCloneForAVipOnly() {
        HomeDriver.deviceApp("com.example.mail", null);
        VirtualCore.get().install("com.example.mail", null, 0);
        // The same app is also cloned into space 2, the space the shortcut names.
        VirtualCore.get().install("com.example.mail", null, 2);
        Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), SplashActivityCic.class)
                .putExtra("pkg", "com.example.mail").putExtra("user_id", 2);

        Robolectric.buildActivity(SplashActivityCic.class, shortcut).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // A non-VIP asking for space 2 is sent to the home instead.
        assertEquals(MainActivityCic.class.getName(), HomeDriver.nextClass());
        // putExtra changes the same intent, so each launch below overwrites user_id on the one
        // shortcut.
        Robolectric.buildActivity(SplashActivityCic.class, shortcut.putExtra("user_id", 0)).setup();
        assertEquals("com.example.mail.Main", HomeDriver.nextClass());
        AppSettings.getInstance().setSubscribed(true);
        Robolectric.buildActivity(SplashActivityCic.class, shortcut.putExtra("user_id", 2)).setup();
        assertEquals("com.example.mail.Main", HomeDriver.nextClass());
    }
}
