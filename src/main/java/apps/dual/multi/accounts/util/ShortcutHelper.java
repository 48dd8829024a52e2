package apps.dual.multi.accounts.util;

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

import apps.dual.multi.accounts.cic_splash.SplashActivityCic;

import io.bluewhale.R;

public class ShortcutHelper {

    private static String targetPackage = "com.duok.fenshen";


    public void addShortcut(Context context) {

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
        if (Build.VERSION.SDK_INT > 21) {
            Drawable app_icon = context.getDrawable(iconRes);
            icon = Bitmap.createBitmap(app_icon.getIntrinsicWidth(), app_icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);
            app_icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            app_icon.draw(canvas);
        } else {
            icon = BitmapFactory.decodeResource(context.getResources(), iconRes);
        }
        return icon;
    }

    public static IconCompat toIconCompat(Bitmap bitmap) {
        return IconCompat.createWithBitmap(bitmap);
    }


    /**
     * @param targetLabel        应用图标名
     * @param targetLaunchIntent launch的Intent
     */
    public static void pinShortcut(Context context, String targetPackage, String targetLabel, IconCompat iconCompat,
                                   Intent targetLaunchIntent) {
        if ( ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            targetLaunchIntent.setAction(Intent.ACTION_VIEW);
            ShortcutInfoCompat pinShortcutInfo =
                    new ShortcutInfoCompat.Builder(context, targetPackage)
                            .setShortLabel(targetLabel) //短标语。长度限制
                            .setIntent(targetLaunchIntent)
                            .setIcon(iconCompat)
                            .build();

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
        long seconds = Math.round(ms / 1000d);
        long minuteLeave = seconds / 60;
        long secondLeave = seconds % 60;
        if (minuteLeave < 10) {
            builder.append("" + "0");
        }
        builder.append(minuteLeave + ":");
        if (secondLeave < 10) {
            builder.append("" + "0");
        }
        builder.append(secondLeave);
        return builder.toString();
    }

    public static boolean isTargetPackage() {
        return "com.duok.fenshen".equals(targetPackage);
    }

}
