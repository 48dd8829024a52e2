/*
 * Base for every grid cell: subclasses fill in name, icon and packageName and override getUserId
 * or isDraggable, which default to -1 and false.
 */
package apps.dual.multi.accounts.cic_home.cic_models;

import android.graphics.drawable.Drawable;

/**
 * One cell of the home grids: a clone, or an entry beside them (add, ad, promo, preload
 * suggestion). An entry that is no clone has user -1, and only clones are dragged.
 */
public abstract class AppItem {

    public String name;
    public Drawable icon;
    /**
     * Stays null for entries that never set it, such as add, ad and promo.
     */
    protected String packageName;
    /** Just added: shown loading, and taking no taps, until the presenter marks it ready. */
    public boolean isLoading;
    /** Ready and not opened since it was added: the first-open dot shows. */
    public boolean isFirstOpen;
    /** Opening it needs VIP: its label shows "VIP". */
    public boolean vip;

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUserId() {
        return -1;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isFirstOpen() {
        return isFirstOpen;
    }

    /**
     * Locking follows loading alone, so a cell unlocks as soon as isLoading is cleared.
     */
    public boolean isLocked() {
        return isLoading;
    }

    public boolean isDraggable() {
        return false;
    }

    /**
     * The badge shows exactly when vip is set; CicRunningItem is the class that sets it.
     */
    public boolean isLabelVisible() {
        return vip;
    }
}
