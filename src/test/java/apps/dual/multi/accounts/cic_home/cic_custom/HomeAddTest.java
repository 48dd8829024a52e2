package apps.dual.multi.accounts.cic_home.cic_custom;

import static apps.dual.multi.accounts.cic_home.cic_custom.HomeDriver.await;
import static apps.dual.multi.accounts.cic_home.cic_custom.HomeDriver.deviceApp;
import static apps.dual.multi.accounts.cic_home.cic_custom.HomeDriver.first;
import static apps.dual.multi.accounts.cic_home.cic_custom.HomeDriver.items;
import static apps.dual.multi.accounts.cic_home.cic_custom.HomeDriver.openHome;
import static apps.dual.multi.accounts.cic_home.cic_custom.HomeDriver.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apps.dual.multi.accounts.cic_home.ListAppActivityCic;
import apps.dual.multi.accounts.cic_home.cic_models.AddAppItem;
import apps.dual.multi.accounts.cic_home.cic_models.AppInfoLiteCic;
import apps.dual.multi.accounts.cic_home.cic_models.AppItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicInstalledItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicPreloadItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicRunningItem;

import com.elrozo.virtual.client.core.VirtualCore;

import io.bluewhale.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeAddTest {

    // Taps the add entry and answers the app list with the picks, as it does.
    private static void pick(MainActivityCic home, String... packages) {
        tap(home, first(home, AddAppItem.class));
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ListAppActivityCic.class.getName(), started.intent.getComponent().getClassName());
        ArrayList<AppInfoLiteCic> picked = new ArrayList<>();
        for (String pkg : packages) {
            picked.add(new AppInfoLiteCic(pkg, "/data/app/" + pkg + ".apk", pkg, false));
        }
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("va.extra.APP_INFO_LIST", picked));
    }

    private static AppItem clone(MainActivityCic home, String pkg, Class<? extends AppItem> kind) {
        for (AppItem item : items(home)) {
            if (kind.isInstance(item) && item.getPackageName().equals(pkg)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void pickedAppsLoadThenAreReadyAndAnAppAgainGoesToTheNextSpace() throws Exception {
        deviceApp("com.example.chat", null);
        deviceApp("com.example.notes", null);
        MainActivityCic home = openHome().get();

        pick(home, "com.example.chat", "com.example.notes");
        await(() -> clone(home, "com.example.chat", CicInstalledItem.class) != null
                && clone(home, "com.example.notes", CicInstalledItem.class) != null);
        AppItem chat = clone(home, "com.example.chat", CicInstalledItem.class);
        AppItem notes = clone(home, "com.example.notes", CicInstalledItem.class);
        assertTrue(chat.isLoading() && notes.isLoading());
        await(() -> !chat.isLoading() && !notes.isLoading());
        assertTrue(chat.isFirstOpen() && notes.isFirstOpen());

        Thread.sleep(1300);
        pick(home, "com.example.chat");
        await(() -> clone(home, "com.example.chat", CicRunningItem.class) != null);
        CicRunningItem second = (CicRunningItem) clone(home, "com.example.chat", CicRunningItem.class);
        assertEquals(1, second.spaceIndex);
        RecyclerView list = home.findViewById(R.id.cic_home_launcher);
        int position = items(home).indexOf(second) + HomeDriver.adapter(home).getHeaderLayoutCount();
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cic_app_space_idx);
        assertEquals("2", label.getText().toString());
    }

    @Test
    public void aSuggestionAsksForStorageThenIsCloned() throws Exception {
        deviceApp("com.whatsapp", null);
        MainActivityCic home = openHome().get();
        CicPreloadItem suggestion = first(home, CicPreloadItem.class);
        assertEquals("com.whatsapp", suggestion.getPackageName());

        tap(home, suggestion);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(storage, asked.requestedPermissions);
        assertNull(VirtualCore.J().b("com.whatsapp", 0));

        shadowOf(home.getApplication()).grantPermissions(storage);
        home.onRequestPermissionsResult(asked.requestCode, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        Thread.sleep(1300);
        tap(home, suggestion);
        await(() -> clone(home, "com.whatsapp", CicInstalledItem.class) != null
                && first(home, CicPreloadItem.class) == null);
        assertNotNull(VirtualCore.J().b("com.whatsapp", 0));
    }
}
