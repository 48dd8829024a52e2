/*
 * A mutable row of the app list. checked starts false and changes only when the user picks the
 * row.
 */
package apps.dual.multi.accounts.cic_home.cic_models;

import android.graphics.drawable.Drawable;

/**
 * One device app in the app list, and whether it is picked.
 */
public class ConfigItem {

    public String packageName;
    public String label;
    public Drawable icon;
    public String path;
    public boolean checked;

    public ConfigItem(String packageName, String label, Drawable icon, String path) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
        this.path = path;
    }
}
