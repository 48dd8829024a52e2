package apps.dual.multi.accounts.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.ImageUtils;
import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.remote.InstalledAppInfo;

/**
 * Pins a home-screen shortcut to a clone.
 */
public class ShortcutHelper2 {

    private static final ShortcutHelper2 instance = new ShortcutHelper2();

    public static ShortcutHelper2 getInstance() {
        return instance;
    }

    /**
     * The shortcut opens this app's launcher activity with the extras "pkg" and "user_id", which
     * name the clone to launch. The listener gives the shortcut's label and icon from the clone's.
     * Nothing is pinned for a package the engine has not cloned into that space.
     */
    public void createShortcut(Activity activity, int userId, String pkg, VirtualCore.ShortcutListener listener) {
        InstalledAppInfo info = VirtualCore.get().getInstalledAppInfo(pkg, userId);
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (info == null || intent == null) {
            return;
        }
        intent.putExtra("pkg", pkg);
        intent.putExtra("user_id", userId);
        Bitmap icon = listener.getIcon(ImageUtils.drawable2Bitmap(VirtualCore.get().getIcon(pkg)));
        ShortcutHelper.pinShortcut(activity, pkg + "@" + userId, listener.getName(info.label),
                ShortcutHelper.toIconCompat(icon), intent);
    }
}
