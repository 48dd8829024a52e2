/*
 * Copies package, label and icon from the installed item and keeps the user id, which getUserId
 * returns. vip is set so the badge shows.
 */
package apps.dual.multi.accounts.cic_home.cic_models;

/**
 * A clone in a further space (user above 0): the installed app's label and icon, its space shown
 * as spaceIndex + 1. Opening it needs VIP.
 */
public class CicRunningItem extends AppItem {

    public int spaceIndex;

    public CicRunningItem(CicInstalledItem installed, int userId) {
        packageName = installed.getPackageName();
        name = installed.name;
        icon = installed.icon;
        // Holds the user id itself: user 2 gives spaceIndex 2.
        spaceIndex = userId;
        vip = true;
    }

    @Override
    public int getUserId() {
        return spaceIndex;
    }

    @Override
    public boolean isDraggable() {
        return true;
    }
}
