/*
 * Wraps engine calls. loadApps builds grid items in the deferred manager's background work, while
 * installApp and removeApp call the engine directly on the caller's thread. Labels come from
 * AppInfoCache, so the list and the label lookups share the same items.
 */
package apps.dual.multi.accounts.cic_home.data;

import android.content.Context;

import apps.dual.multi.accounts.cic_ads.CicUi.UiUtils;
import apps.dual.multi.accounts.cic_home.cic_models.AppInfoLiteCic;
import apps.dual.multi.accounts.cic_home.cic_models.AppItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicInstalledItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicRunningItem;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.remote.InstallResult;
import com.elrozo.virtual.remote.InstalledAppInfo;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.Promise;

/**
 * The home grids' clones, as the engine keeps them: loads, adds and removes them.
 */
public class AppRepository {

    public AppRepository(Context context) {
    }

    /**
     * Loads the clones off the main thread; the answer arrives on it. Each clone gives one item per
     * space: a CicInstalledItem for user 0, a CicRunningItem for each further space.
     */
    public Promise<List<AppItem>, Throwable, Void> loadApps() {
        return UiUtils.getDeferredManager().when(() -> {
            List<AppItem> items = new ArrayList<>();
            for (InstalledAppInfo info : VirtualCore.get().getInstalledApps(0)) {
                // Uses the cached item, so the user-0 cell in the list is the same object
                // AppInfoCache hands to other screens.
                CicInstalledItem installed = AppInfoCache.getInstance().get(info.packageName);
                for (int userId : info.userIds) {
                    // For example, a clone with user ids [0, 2] yields the cached installed item
                    // plus a CicRunningItem with spaceIndex 2; a clone without user 0 yields only
                    // running items.
                    items.add(userId == 0 ? installed : new CicRunningItem(installed, userId));
                }
            }
            return items;
        });
    }

    /**
     * Clones the picked device app into the first space.
     *
     * @return the engine's answer; its field a tells whether the app is cloned
     */
    public InstallResult installApp(AppInfoLiteCic info) {
        // Blocks the calling thread until the engine answers.
        return VirtualCore.get().install(info.packageName, info.path, 0);
    }

    /**
     * Removes the clone's space; false when the engine has no such clone.
     */
    public boolean removeApp(String packageName, int userId) {
        // Removes only the given user's space of the package.
        return VirtualCore.get().uninstall(packageName, userId);
    }

    /**
     * @return the clone's label, or null when the engine has no clone of the package
     */
    public String getAppLabel(String packageName) {
        CicInstalledItem item = AppInfoCache.getInstance().get(packageName);
        // Returns null instead of failing when the clone is gone.
        return item == null ? null : item.name;
    }
}
