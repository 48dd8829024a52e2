/*
 * Opens the real home screen against a local Python ad-config server that serves a JSON file the
 * test writes. It checks that the first entry's adOpen, interval and maxSize reach AppSettings and
 * CacheStore and that the whole list is cached under "AdListBean". An empty list and then an
 * unreachable server must leave those values as they were. The static AdConfigApi.url and
 * AppSettings' adOpen are restored after each test so later tests start from the defaults.
 */
package app.net.http.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.prefs.CacheStore;

import apps.dual.multi.accounts.cic_home.cic_custom.MainActivityCic;
import apps.dual.multi.accounts.settings.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class AdConfigApiTest {

    /**
     * Captured when the test object is built, so stop can put the URL back.
     */
    private final String defaultUrl = AdConfigApi.url;
    private Process server;
    private File data;

    private void write(String json) throws Exception {
        try (FileWriter out = new FileWriter(data)) {
            out.write(json);
        }
    }

    /** The ad-config stand-in on a free loopback port, serving the data file this test writes. */
    private void startServer() throws Exception {
        int port;
        // Port 0 picks a free loopback port; the socket is closed at once so the script can bind
        // it.
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        data = File.createTempFile("adconfig", ".json");
        File log = File.createTempFile("adconfig", ".log");
        data.deleteOnExit();
        log.deleteOnExit();
        // The script gets the port and the data file's path; its error output goes to the log
        // file.
        server = new ProcessBuilder("python3", "stubs/adconfig-server/adconfig_server.py", "" + port, data.getPath())
                .redirectError(log).start();
        // It prints one line once it listens.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // Set only after the script's first line has been read, so the server is listening before
        // the home sends its request.
        AdConfigApi.url = "http://127.0.0.1:" + port + "/adconfig";
    }

    /** Opening the home asks for the ad config; waits until the answer has been handled. */
    private static void openHome() throws Exception {
        // setup runs the activity through create, start and resume, which sends the ad-config
        // request.
        Robolectric.buildActivity(MainActivityCic.class).setup();
        // The private static OkHttpClient is read by reflection so the test can poll its
        // dispatcher.
        Field field = AdConfigApi.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(null);
        // Waits at most 500 × 10 ms, about 5 s, for running calls to end.
        for (int i = 0; i < 500 && client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        // Runs the callbacks posted to the main thread, so the answer is applied before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertSettings(String adOpen, String interval, String maxSize) {
        assertEquals(adOpen, AppSettings.getInstance().adOpen);
        // The keys are literal strings that must match AppSettings' private key constants.
        assertEquals(interval, CacheStore.getString("settings_ad_interval", null));
        assertEquals(maxSize, CacheStore.getString("settings_ad_max_size", null));
    }

    @After
    public void stop() throws Exception {
        AdConfigApi.url = defaultUrl;
        AppSettings.getInstance().adOpen = null;
        if (server != null) {
            server.destroy();
            // Waiting for the process to exit means its port is released before the next test.
            server.waitFor();
        }
    }

    @Test
    public void theServersAdConfigReachesTheSettingsAndAnErrorOrEmptyAnswerKeepsThem() throws Exception {
        startServer();
        write("{\"apps.dual.multi.accounts\": {\"google\": [{\"adOpen\": \"0\", \"interval\": \"30\", \"maxSize\": \"5\"},"
                + " {\"adOpen\": \"1\"}]}}");
        openHome();
        assertSettings("0", "30", "5");
        // adOpen "0" makes the user ad-free even without VIP.
        assertTrue(AppSettings.getInstance().isAdFree());
        String cached = CacheStore.getString("AdListBean", null);
        // The cached JSON is the assertion message, so a failure prints it; the second entry's
        // adOpen "1" shows that the whole list is cached.
        assertTrue(cached, cached.contains("\"maxSize\":\"5\"") && cached.contains("\"adOpen\":\"1\""));

        // An empty list under the same key must leave the earlier settings in place.
        write("{\"apps.dual.multi.accounts\": {\"google\": []}}");
        openHome();
        assertSettings("0", "30", "5");

        // With the server gone the request fails, and both the settings and the cached list must
        // stay as they were.
        server.destroy();
        server.waitFor();
        openHome();
        assertSettings("0", "30", "5");
        assertEquals(cached, CacheStore.getString("AdListBean", null));
    }
}
