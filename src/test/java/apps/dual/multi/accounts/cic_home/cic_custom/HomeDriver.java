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
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import apps.dual.multi.accounts.cic_billing.CicGoogleBillingUtil;
import apps.dual.multi.accounts.cic_home.cic_models.AppItem;

import com.game.multi.cic_controller.CicAdsManager;

import io.bluewhale.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Drives the home as a user would: device apps, the home from its own start, taps, waits. */
public final class HomeDriver {

    /** A launchable device app; nativeDir ends in /arm for a 32-bit one. */
    public static PackageInfo deviceApp(String pkg, String nativeDir, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
        info.applicationInfo.nativeLibraryDir = nativeDir;
        info.applicationInfo.targetSdkVersion = 30;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, filter);
        for (String name : permissions) {
            PermissionInfo permission = new PermissionInfo();
            permission.name = name;
            permission.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            pm.addPermissionInfo(permission);
        }
        return info;
    }

    /** The home, started afresh (the process-wide billing and ads clients too), its list shown. */
    public static ActivityController<MainActivityCic> openHome() throws Exception {
        for (Class<?> single : new Class<?>[]{CicGoogleBillingUtil.class, CicAdsManager.class}) {
            Field field = single.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        ActivityController<MainActivityCic> home = Robolectric.buildActivity(MainActivityCic.class).setup();
        await(() -> items(home.get()) != null);
        return home;
    }

    /** Runs the main looper, sleeping for work on background threads, until done (at most 5 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    public static MainAdapterCic adapter(MainActivityCic home) {
        return (MainAdapterCic) ((RecyclerView) home.findViewById(R.id.cic_home_launcher)).getAdapter();
    }

    public static List<AppItem> items(MainActivityCic home) {
        return adapter(home).getItems();
    }

    /** The first item of the kind in the grid, or null. */
    public static <T extends AppItem> T first(MainActivityCic home, Class<T> kind) {
        for (AppItem item : items(home)) {
            if (kind.isInstance(item)) {
                return kind.cast(item);
            }
        }
        return null;
    }

    /** The text of the latest toast, a plain one or one with its own view (utilcodex). */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the item in the grid. */
    public static void tap(MainActivityCic home, AppItem item) {
        RecyclerView list = home.findViewById(R.id.cic_home_launcher);
        int position = items(home).indexOf(item) + adapter(home).getHeaderLayoutCount();
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
