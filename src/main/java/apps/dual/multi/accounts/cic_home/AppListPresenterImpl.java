/*
 * Presenter for the app list. The constructor hands itself to the view through deliver. onDone
 * then loads the launchable apps through the shared deferred manager and shows either the list or
 * the empty state. Work goes in one direction only: the view calls onDone, and the presenter calls
 * back with showApps or showEmpty.
 */
package apps.dual.multi.accounts.cic_home;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import apps.dual.multi.accounts.cic_ads.CicUi.UiUtils;
import apps.dual.multi.accounts.cic_home.cic_models.ConfigItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Loads the device's launchable apps, this app left out, for the app list.
 */
class AppListPresenterImpl implements AppListContract.AppListPresenter {

    private final AppListContract.AppListView view;

    AppListPresenterImpl(AppListContract.AppListView view) {
        this.view = view;
        // Hands the presenter to the view, so the view can call onDone on it right after
        // construction.
        view.deliver(this);
    }

    @Override
    public void onDone() {
        PackageManager pm = view.getContext().getPackageManager();
        String self = view.getContext().getPackageName();
        // The package manager and own package name are read here, on the calling thread, and
        // passed in, so the Callable touches no view. Only a successful result is handled. A
        // failure in loadApps shows nothing.
        UiUtils.getDeferredManager().when((Callable<List<ConfigItem>>) () -> loadApps(pm, self))
                .done(apps -> {
                    // An empty list means no other launchable app was found, so the empty state is
                    // shown instead of an empty list.
                    if (apps.isEmpty()) {
                        view.showEmpty();
                    } else {
                        view.showApps(apps);
                    }
                });
    }

    // One entry per package, even when an app has several launcher activities.
    private static List<ConfigItem> loadApps(PackageManager pm, String self) {
        // Matches what a home screen shows: activities with MAIN and LAUNCHER.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ConfigItem> apps = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            String pkg = info.activityInfo.packageName;
            // seen.add is false for a package met before, so only the first launcher activity's
            // label and icon are kept. Example: a package with two launcher activities adds one
            // entry.
            if (pkg.equals(self) || !seen.add(pkg)) {
                continue;
            }
            // sourceDir, the path of the installed APK, becomes the item's path.
            apps.add(new ConfigItem(pkg, String.valueOf(info.loadLabel(pm)), info.loadIcon(pm),
                    info.activityInfo.applicationInfo.sourceDir));
        }
        return apps;
    }
}
