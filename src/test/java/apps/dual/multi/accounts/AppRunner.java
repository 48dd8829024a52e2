/*
 * Starts the update server in-process on a free port and the ad-config script on a port found
 * free, then sets system properties pointing at both before any activity exists. The launcher
 * activity is built from the manifest's launch intent, and the activity it starts is built by
 * hand, since Robolectric only records started activities. The clocks are then advanced so network
 * answers and posted work can land, the visible texts are printed and the decor view is drawn into
 * a bitmap. finally stops both servers even when a step throws.
 */
package apps.dual.multi.accounts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;

/**
 * Starts the app as a phone would, with Robolectric as the host: the server stand-ins on
 * 127.0.0.1, then the manifest's launcher activity (CicApp is the application), then the screen it
 * opens. Prints what the home shows and saves a screenshot to target/home.png. Run it with
 * `mvn -B -ntp test -Dtest=AppRunner` (the plain test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        // Port 0 lets HttpServer choose a free port, read back later through getAddress.
        HttpServer updates = updateserver.UpdateServer.start(0, new File("stubs/update-server"));
        int adPort;
        // Opening and closing a ServerSocket on port 0 finds a free port for the script.
        try (ServerSocket free = new ServerSocket(0)) {
            adPort = free.getLocalPort();
        }
        Process adConfig = new ProcessBuilder("python3", "stubs/adconfig-server/adconfig_server.py", String.valueOf(adPort))
                .inheritIO().start();
        try {
            // The script's output is not read here, so this fixed 500 ms wait is what gives it
            // time to start listening.
            Thread.sleep(500);
            // Set before any activity is built, so the values are in place before the app's first
            // request.
            System.setProperty("adconfig.url", "http://127.0.0.1:" + adPort + "/adconfig");
            System.setProperty("updatehelper.check_url", "http://127.0.0.1:" + updates.getAddress().getPort()
                    + updateserver.UpdateServer.CHECK_PATH);

            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            // Robolectric records the activity the launcher started instead of running it, so it
            // is built and set up here.
            Intent next = shadowOf(launcher).getNextStartedActivity();
            Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // 30 rounds of 100 ms real sleep plus 100 ms of looper time, about 3 s, let network
            // threads answer and main-thread and delayed posts run.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }

            System.out.println("Launcher: " + launcher.getClass().getName() + " -> " + home.getClass().getName());
            System.out.println("Home shows:");
            print(home.getWindow().getDecorView(), "  ");
            // A dialog shown over the home, such as an update prompt, is printed as well.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                System.out.println("Dialog on top:");
                print(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "  ");
            }
            View root = home.getWindow().getDecorView();
            // The view is measured and laid out at a fixed 480 × 800 px before drawing, to match
            // the bitmap.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            // The path is relative to the working directory, and the target folder must exist or
            // FileOutputStream throws.
            File out = new File("target/home.png");
            try (FileOutputStream png = new FileOutputStream(out)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        } finally {
            adConfig.destroy();
            updates.stop(0);
        }
    }

    private static void print(View view, String indent) {
        // A view that is INVISIBLE or GONE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are printed; buttons are TextViews, so their labels appear too.
        // Every depth uses the same indent, so the output is flat.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
