/*
 * Pins launcher shortcuts through ShortcutManagerCompat, mainly for cloned apps. createShortcut
 * looks up the clone in the virtual engine and builds a launch intent for this app that carries
 * the clone's package and user. It then passes the label, icon and intent to pinShortcut, which
 * pins only where the launcher supports it. addShortcut is a one-time step guarded by a CacheStore
 * flag, and the class also holds a duration formatter and one shared instance.
 */
package apps.dual.multi.accounts.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import app.prefs.CacheStore;

import com.blankj.utilcode.util.ImageUtils;
import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.remote.InstalledAppInfo;

import apps.dual.multi.accounts.cic_splash.SplashActivityCic;

import io.bluewhale.R;

/**
 * Pins home-screen shortcuts, to this app or to a clone.
 */
public class ShortcutHelper {

    /**
     * Private and never reassigned in this class, so isTargetPackage always returns true.
     */
    private static String targetPackage = "com.duok.fenshen";


    public void addShortcut(Context context) {

        // The flag is stored before the icon work, so this runs at most once while the cache keeps
        // the flag, even if that work throws.
        boolean added = CacheStore.get("cicAddShortcut", false);
        if (added) {
            return;
        }
        Intent targetIntent = new Intent(context, SplashActivityCic.class);
        targetIntent.setAction(Intent.ACTION_VIEW);
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        CacheStore.put("cicAddShortcut", true);
        try {
            getIconBitmap(context, R.mipmap.ic_launcher);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private static Bitmap getIconBitmap(Context context, int iconRes) {
        Bitmap icon = null;
        // From API 22 up, the drawable, which may be a vector or adaptive icon that BitmapFactory
        // cannot decode, is drawn into an ARGB_8888 bitmap of its intrinsic size; older versions
        // decode the resource directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = context.getDrawable(iconRes);
            icon = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            icon = BitmapFactory.decodeResource(context.getResources(), iconRes);
        }
        return icon;
    }

    public static IconCompat toIconCompat(Bitmap bitmap) {
        return IconCompat.createWithBitmap(bitmap);
    }


    /**
     * @param shortcutId         快捷方式ID
     * @param targetLabel        应用图标名
     * @param targetLaunchIntent launch的Intent
     */
    public static void pinShortcut(Context context, String shortcutId, String targetLabel, IconCompat iconCompat,
                                   Intent targetLaunchIntent) {
        // Where the launcher cannot pin, the call does nothing and reports nothing back.
        if ( ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            // A shortcut intent needs an action; this sets it on the caller's own intent, which is
            // therefore changed.
            targetLaunchIntent.setAction(Intent.ACTION_VIEW);
            ShortcutInfoCompat pinShortcutInfo =
                    new ShortcutInfoCompat.Builder(context, shortcutId)
                            .setShortLabel(targetLabel) //短标语。长度限制
                            .setIntent(targetLaunchIntent)
                            .setIcon(iconCompat)
                            .build();

            // The system fires this PendingIntent's sender once the user accepts the pin. Request
            // code 0 with FLAG_UPDATE_CURRENT means a later call with a matching intent replaces
            // the earlier extras.
            PendingIntent pinnedShortcutCallbackIntent = PendingIntent.getBroadcast(context, 0,
                    targetLaunchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            ShortcutManagerCompat.requestPinShortcut(context,
                    pinShortcutInfo,
                    pinnedShortcutCallbackIntent.getIntentSender());
        }
    }

    /**
     * 毫秒转换为 分:秒
     */
    public static String formatDuration(long ms) {
        StringBuilder builder = new StringBuilder();
        // Rounds to whole seconds first, so 59,500 ms becomes 60 s and prints 01:00. Minutes are
        // not capped at 59, e.g. 3,725,000 ms is 3725 s and prints 62:05.
        long seconds = Math.round(ms / 1000d);
        long minuteLeave = seconds / 60;
        long secondLeave = seconds % 60;
        if (minuteLeave < 10) {
            builder.append("0");
        }
        builder.append(minuteLeave + ":");
        if (secondLeave < 10) {
            builder.append("0");
        }
        builder.append(secondLeave);
        return builder.toString();
    }

    public static boolean isTargetPackage() {
        return "com.duok.fenshen".equals(targetPackage);
    }

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static final ShortcutHelper instance = new ShortcutHelper();

    public static ShortcutHelper getInstance() {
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
        // The listener receives the engine's icon as a bitmap and returns the bitmap that is
        // actually pinned.
        Bitmap icon = listener.getIcon(ImageUtils.drawable2Bitmap(VirtualCore.get().getIcon(pkg)));
        // The id pkg@userId, e.g. com.app@2, differs for every clone and is always the same for a
        // given clone.
        pinShortcut(activity, pkg + "@" + userId, listener.getName(info.label),
                toIconCompat(icon), intent);
    }
}
