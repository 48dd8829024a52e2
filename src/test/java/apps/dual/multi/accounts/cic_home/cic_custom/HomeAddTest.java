/*
 * Drives the home screen's add flows through HomeDriver's helpers. pick taps the add entry and
 * checks that the app list was requested. It then returns a result built from the given package
 * names, as the list screen would. The tests follow picked apps and a suggestion from loading to
 * ready, and a second pick of the same app into the next space.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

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
import android.widget.TextView;

import apps.dual.multi.accounts.cic_home.ListAppActivityCic;
import apps.dual.multi.accounts.cic_home.cic_models.AddAppItem;
import apps.dual.multi.accounts.cic_home.cic_models.AppInfoLiteCic;
import apps.dual.multi.accounts.cic_home.cic_models.AppItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicAdItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicInstalledItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicPreloadItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicRunningItem;

import com.elrozo.virtual.client.core.VirtualCore;

import io.bluewhale.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class HomeAddTest extends HomeDriver {

    // Taps the add entry and answers for the app list with the picks, as it does.
    private static void pick(MainActivityCic home, String... packages) {
        tap(home, first(home, AddAppItem.class));
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // Tapping the add entry must start ListAppActivityCic for a result with request code 5.
        assertEquals(ListAppActivityCic.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(5, started.requestCode);
        ArrayList<AppInfoLiteCic> picked = new ArrayList<>();
        for (String pkg : packages) {
            // Each pick uses its package name as the first and third arguments and builds a path
            // from it, for example /data/app/com.example.chat.apk.
            picked.add(new AppInfoLiteCic(pkg, "/data/app/" + pkg + ".apk", pkg, false));
        }
        // The result is delivered against the intent that started the list, so the home screen
        // matches it to request code 5.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("va.extra.APP_INFO_LIST", picked));
    }

    @Test
    public void pickedAppsLoadThenAreReadyAndAnAppAgainGoesToTheNextSpace() throws Exception {
        deviceApp("com.example.chat", null);
        deviceApp("com.example.notes", null);
        MainActivityCic home = openHome().get();

        pick(home, "com.example.chat", "com.example.notes");
        // The test waits until both picked apps show as installed items in the home list.
        await(() -> find(home, CicInstalledItem.class, "com.example.chat") != null
                && find(home, CicInstalledItem.class, "com.example.notes") != null);
        AppItem chat = find(home, CicInstalledItem.class, "com.example.chat");
        AppItem notes = find(home, CicInstalledItem.class, "com.example.notes");
        // Both items still report loading right after they appear.
        assertTrue(chat.isLoading() && notes.isLoading());
        await(() -> !chat.isLoading() && !notes.isLoading());
        // Once loading ends, both are marked as first opened.
        assertTrue(chat.isFirstOpen() && notes.isFirstOpen());
        // An ad item is in the list after the two apps are ready.
        assertNotNull(first(home, CicAdItem.class));

        // The test pauses 1.3 seconds of real time before tapping the add entry again; the
        // suggestion test pauses the same before its second tap.
        Thread.sleep(1300);
        pick(home, "com.example.chat");
        await(() -> find(home, CicRunningItem.class, "com.example.chat") != null);
        CicRunningItem second = find(home, CicRunningItem.class, "com.example.chat");
        // Picking chat again gives a running item in space index 1, the second space.
        assertEquals(1, second.spaceIndex);
        TextView label = cell(home, second).findViewById(R.id.cic_app_space_idx);
        // The cell shows the space index one-based, so index 1 reads "2".
        assertEquals("2", label.getText().toString());
    }

    @Test
    public void aSuggestionAsksForStorageThenIsCloned() throws Exception {
        deviceApp("com.whatsapp", null);
        MainActivityCic home = openHome().get();
        // With com.whatsapp on the device, the first suggestion in the list is for that package.
        CicPreloadItem suggestion = first(home, CicPreloadItem.class);
        assertEquals("com.whatsapp", suggestion.getPackageName());

        tap(home, suggestion);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(storage, asked.requestedPermissions);
        // While the permission is pending, nothing has been installed in user 0.
        assertNull(VirtualCore.get().getInstalledAppInfo("com.whatsapp", 0));

        // The grant answer only checks the results: the user taps the suggestion again.
        shadowOf(home.getApplication()).grantPermissions(storage);
        // The grant is recorded in the shadow before the result is delivered, so a later check
        // sees the permission held.
        home.onRequestPermissionsResult(asked.requestCode, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        Thread.sleep(1300);
        tap(home, suggestion);
        // The clone is done when its installed item appears and no suggestion is left in the list.
        await(() -> find(home, CicInstalledItem.class, "com.whatsapp") != null
                && first(home, CicPreloadItem.class) == null);
        assertNotNull(VirtualCore.get().getInstalledAppInfo("com.whatsapp", 0));
    }
}
