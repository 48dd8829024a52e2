/*
 * One process-wide instance maps the engine's InstalledAppInfo objects to items in a WeakHashMap,
 * so an entry lasts only while its key object is still reachable. get is synchronized, so the
 * repository's background load and callers on the main thread never build two items for one
 * record.
 */
package apps.dual.multi.accounts.cic_home.data;

import apps.dual.multi.accounts.cic_home.cic_models.CicInstalledItem;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.remote.InstalledAppInfo;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The installed item of each clone, built once from the engine's record (label, and the icon the
 * device gives) and then shared by the home list and the loading screen. A new record (an engine
 * restart, a clone removed and added again) gets a new item.
 */
public class AppInfoCache {

    private static final AppInfoCache instance = new AppInfoCache();

    private final Map<InstalledAppInfo, CicInstalledItem> items = new WeakHashMap<>();

    public static AppInfoCache getInstance() {
        return instance;
    }

    /**
     * @return the clone of the package, or null when the engine has none
     */
    public synchronized CicInstalledItem get(String packageName) {
        // Each call asks the engine for the list again and scans it in order, so the cost grows
        // with the number of clones; a package not in the list returns null.
        for (InstalledAppInfo info : VirtualCore.get().getInstalledApps(0)) {
            if (info.packageName.equals(packageName)) {
                CicInstalledItem item = items.get(info);
                // Only the first lookup for a record builds an item; later lookups return the same
                // object, so flags such as isLoading set on it are seen by every holder.
                if (item == null) {
                    item = new CicInstalledItem(info.packageName, info.label, VirtualCore.get().getIcon(info.packageName));
                    items.put(info, item);
                }
                return item;
            }
        }
        return null;
    }
}
