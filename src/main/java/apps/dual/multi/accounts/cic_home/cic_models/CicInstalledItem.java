/*
 * Wraps one clone's package, label and icon. It reports user 0 and can be dragged; AppInfoCache
 * creates it, and CicRunningItem copies its fields.
 */
package apps.dual.multi.accounts.cic_home.cic_models;

import android.graphics.drawable.Drawable;

/**
 * A clone in the first space (user 0), with the label and icon of the engine's record.
 */
public class CicInstalledItem extends AppItem {

    public CicInstalledItem(String packageName, String name, Drawable icon) {
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
    }

    @Override
    public int getUserId() {
        return 0;
    }

    @Override
    public boolean isDraggable() {
        return true;
    }
}
