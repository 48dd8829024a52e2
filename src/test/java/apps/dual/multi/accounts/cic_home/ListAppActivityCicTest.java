/*
 * Checks the app picker screen. A single launcher app is registered with the package manager, and
 * the picker is started for a result. The test waits for the list to fill, selects the row and
 * taps add. The result returned carries that app's package, path and label.
 */
package apps.dual.multi.accounts.cic_home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;

import apps.dual.multi.accounts.cic_home.cic_models.AppInfoLiteCic;

import io.bluewhale.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ListAppActivityCicTest {

    @Test
    public void pickedDeviceAppIsReturned() throws Exception {
        // The ResolveInfo carries a package, an activity name, a source directory and a fixed
        // label, which the picked result is later compared against.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.chat";
        app.activityInfo.name = "com.example.chat.Main";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = "com.example.chat";
        app.activityInfo.applicationInfo.sourceDir = "/data/app/chat.apk";
        app.nonLocalizedLabel = "Chat";
        // It is registered for the MAIN/LAUNCHER intent, so a query for launcher apps returns it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), app);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ListAppActivityCic.start(home);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // The picker is started for a result with request code 5.
        assertEquals(5, started.requestCode);
        ListAppActivityCic activity = Robolectric.buildActivity(ListAppActivityCic.class, started.intent).setup().get();

        ListView list = activity.findViewById(R.id.cic_list_app);
        // The list fills after the test thread returns, so the loop polls up to 200 times with a
        // 10 ms sleep, about two seconds, idling the main looper each time and stopping once a row
        // appears.
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the row view at position 0 selects it before the add button returns the
        // selection.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        activity.findViewById(R.id.cic_list_app_add).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picks come back as a parcelable list under the "va.extra.APP_INFO_LIST" extra.
        ArrayList<AppInfoLiteCic> picked = shadowOf(activity).getResultIntent()
                .getParcelableArrayListExtra("va.extra.APP_INFO_LIST");
        assertEquals(1, picked.size());
        assertEquals("com.example.chat", picked.get(0).packageName);
        // The path comes from sourceDir and the label from nonLocalizedLabel.
        assertEquals("/data/app/chat.apk", picked.get(0).path);
        assertEquals("Chat", picked.get(0).label);
    }
}
