/*
 * Shared fixtures for the home-screen tests, all run under Robolectric on a paused main looper.
 * deviceApp registers fake launchable packages with the shadow package manager. openHome clears
 * the billing and ads singletons, builds MainActivityCic and waits until its adapter holds items.
 * await, idle and the item/cell lookups then let tests find, scroll to and tap list entries, while
 * next, nextClass and toastText read what the app started or showed. The started-activity queue
 * and the latest toast or dialog are shared by every helper, so reading them consumes or depends
 * on call order.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import apps.dual.multi.accounts.cic_billing.CicGoogleBillingUtil;
import apps.dual.multi.accounts.cic_home.cic_models.AppItem;

import com.android.billingclient.api.BillingClient;
import com.game.multi.cic_controller.CicAdsManager;

import io.bluewhale.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Base of the home tests: device apps, the home as it starts, taps, waits; no purchase after each. */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeDriver {

    /**
     * grantForTest with no products leaves nothing owned, so a test that bought something does not
     * make the next one start as a subscriber.
     */
    @After
    public void noPurchases() {
        BillingClient.grantForTest();
    }

    /** A launchable device app labelled with its last name part; nativeDir /arm: 32-bit. */
    public static void deviceApp(String pkg, String nativeDir, String... dangerousPermissions) {
        // The permissions array is the varargs array as given, empty when none are passed, and
        // becomes the app's requested permissions.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = dangerousPermissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Label is the text after the last dot: "com.example.chat" → "chat". A name with no dot
        // gives lastIndexOf -1, hence the whole name.
        info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
        info.applicationInfo.nativeLibraryDir = nativeDir;
        info.applicationInfo.targetSdkVersion = 30;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // Each fake app gets an activity named <pkg>.Main with a MAIN/LAUNCHER filter, which is
        // the class the launch tests expect to be started.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        // Each requested name is also declared as a dangerous permission, so the app's
        // runtime-permission check treats it as one the user must grant.
        for (String name : dangerousPermissions) {
            PermissionInfo permission = new PermissionInfo();
            permission.name = name;
            permission.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            pm.addPermissionInfo(permission);
        }
    }

    /** The home, started afresh (the process-wide billing and ads clients too), its list shown. */
    public static ActivityController<MainActivityCic> openHome() throws Exception {
        // Both classes keep a static field named "instance"; nulling it by reflection makes the
        // home build fresh clients instead of reusing state from an earlier home. A rename of that
        // field makes getDeclaredField throw NoSuchFieldException.
        for (Class<?> single : new Class<?>[]{CicGoogleBillingUtil.class, CicAdsManager.class}) {
            Field field = single.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        ActivityController<MainActivityCic> home = Robolectric.buildActivity(MainActivityCic.class).setup();
        // Items stay null until the list's data has loaded, which may finish off the main thread.
        await(() -> items(home.get()) != null);
        return home;
    }

    /** Runs the main looper, sleeping for background work, until done (at most 5 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a 10 ms real sleep, about 5 s in all. Each round also runs
        // main-looper tasks due now, so results posted back from background threads are delivered.
        // The final assert fails the test on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertTrue(done.getAsBoolean());
    }

    public static void idle(long millis) {
        // Moves the paused looper's clock forward by millis and runs every task due by then; 0
        // runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static List<AppItem> items(MainActivityCic home) {
        // Returns null before the home has loaded its list.
        return ((MainAdapterCic) ((RecyclerView) home.findViewById(R.id.cic_home_launcher)).getAdapter()).getItems();
    }

    public static <T extends AppItem> T find(MainActivityCic home, Class<T> kind, String pkg) {
        for (AppItem item : items(home)) {
            // A null pkg matches any package, which is how first() returns the first item of the
            // kind. The result is null when nothing matches.
            if (kind.isInstance(item) && (pkg == null || pkg.equals(item.getPackageName()))) {
                return kind.cast(item);
            }
        }
        return null;
    }

    public static <T extends AppItem> T first(MainActivityCic home, Class<T> kind) {
        return find(home, kind, null);
    }

    public static View cell(MainActivityCic home, AppItem item) {
        RecyclerView list = home.findViewById(R.id.cic_home_launcher);
        // Adapter positions count header views before the items, e.g. item index 2 with one header
        // → position 3. The item must be in the list, or indexOf gives -1 and the lookup misses.
        int position = items(home).indexOf(item) + ((MainAdapterCic) list.getAdapter()).getHeaderLayoutCount();
        // Scrolling first and running the looper makes the list lay out and bind that position, so
        // a view holder exists for it.
        list.scrollToPosition(position);
        idle(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void tap(MainActivityCic home, AppItem item) {
        cell(home, item).performClick();
        idle(0);
    }

    public static Intent next() {
        // Pops the oldest activity start recorded on the application, so successive calls walk the
        // queue and return null once it is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String nextClass() {
        Intent next = next();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The text of the latest toast, a plain one or one with its own view (utilcodex). */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // A plain toast has no custom view and its text comes from the shadow. A toast built with
        // its own view carries the text in that view's android message TextView.
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }
}
