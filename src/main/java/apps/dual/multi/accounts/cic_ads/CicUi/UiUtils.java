/*
 * Static UI helpers: a single shared jdeferred manager, a handler bound to the main looper for
 * posting work, dp-to-pixel conversion, and a sleep that keeps the interrupt status.
 */
package apps.dual.multi.accounts.cic_ads.CicUi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;

public class UiUtils {

    private static final org.jdeferred.android.AndroidDeferredManager deferredManager = new org.jdeferred.android.AndroidDeferredManager();
    /**
     * Built on the main looper at class load, so posted tasks run on the UI thread whichever
     * thread posts them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static org.jdeferred.android.AndroidDeferredManager getDeferredManager() {
        return deferredManager;
    }

    public static int dpToPx(Context context, int dpValue){
        // applyDimension multiplies by the display density, and the cast truncates: 10 dp at
        // density 1.5 gives 15 px, and 3 dp at 1.33 gives 3.99, which becomes 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    public static void postToMain(Runnable task) {
        mainHandler.post(task);
    }

    public static void postDelayed(long millis, Runnable task) {
        mainHandler.postDelayed(task, millis);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // The exception clears the interrupt flag, so setting it again lets code further up
            // see the interruption; the sleep simply returns early.
            Thread.currentThread().interrupt();
        }
    }
}
