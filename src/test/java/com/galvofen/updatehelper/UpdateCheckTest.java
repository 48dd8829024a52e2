/*
 * Drives the update check end to end against a local UpdateServer that serves the releases written
 * to a temporary folder. Each test writes release lines, calls UpdateHelper.check on a Robolectric
 * activity, and polls until the listener has answered. The listener appends to the shared heard
 * list, so assertions read the answers in order as "new code name", "none" or "install". The
 * update button starts DownloadService, and download() runs that service by hand and then takes
 * the installer intent it opens. Between polls, await idles the main looper, so that work posted
 * to it can run.
 */
package com.galvofen.updatehelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import updateserver.UpdateServer;

/** The version check against the update-server stand-in, the dialog, the download and the install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * Every release line the server should match starts with PKG. AUTHORITY is the value the
     * install intent's content URI must carry.
     */
    private static final String PKG = "apps.dual.multi.accounts";
    private static final String AUTHORITY = PKG + ".UpdateFileProvider";

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    /**
     * 20000 bytes, all 7. The size reappears as the last progress step "20000/20000" and as the
     * SIZE column the provider reports.
     */
    private final byte[] apk = new byte[20000];
    private HttpServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Arrays.fill(apk, (byte) 7);
        Files.write(new File(data.getRoot(), "new.apk").toPath(), apk);
        // Port 0 lets the system choose a free port. The check URL is therefore built afterwards
        // from the bound address.
        server = UpdateServer.start(0, data.getRoot());
        // The helper reads its check URL from this system property. tearDown clears it so that a
        // later test cannot reach a stopped server.
        System.setProperty(Api.CHECK_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + UpdateServer.CHECK_PATH);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener is set on the singleton in every setUp, so each test's callbacks go to its
        // own fresh heard list.
        UpdateHelper.getInstance().setUpdateListener(new UpdateListener() {
            public void onNewVersionFound(int code, String name) { heard.add("new " + code + " " + name); }
            public void noNewVersion() { heard.add("none"); }
            public void onStartInstall() { heard.add("install"); }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty(Api.CHECK_URL_PROPERTY);
    }

    @Test
    public void newerReleaseShowsDialogDownloadsAndInstallsAlsoForced() throws Exception {
        // Fields are separated by tabs: package, version code, version name, a 0 or 1 flag, file
        // and description. The flag is 1 only for the forced release further down.
        releases(PKG + "\t2\t1.1\t0\tnew.apk\tFaster start");
        UpdateDialog dialog = check();
        assertEquals(Arrays.asList("new 2 1.1"), heard);
        assertEquals("New version 1.1", ((TextView) dialog.findViewById(R.id.tv_titlex)).getText().toString());
        assertEquals("Faster start", ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString());

        final List<String> steps = new ArrayList<>();
        UpdateManager.getInstance().addOnDownloadListener(new OnDownloadListener() {
            public void start() { steps.add("start"); }
            public void downloading(int max, int progress) { steps.add(progress + "/" + max); }
            public void done(File file) { steps.add("done"); }
            public void error(Exception e) { steps.add("error"); }
            public void cancel() { }
        });
        // For an unforced release, clicking update dismisses the dialog. The download then goes on
        // in DownloadService.
        dialog.findViewById(R.id.btn_update).performClick();
        assertFalse(dialog.isShowing());
        // The provider must exist before the content resolver can answer the query on the install
        // URI.
        Robolectric.buildContentProvider(UpdateFileProvider.class).create(); // the manifest's provider
        Intent install = download();
        assertEquals("start", steps.get(0));
        // Only the first step and the last two are checked, because the number of progress calls
        // in between depends on how the download is split.
        assertEquals(Arrays.asList("20000/20000", "done"), steps.subList(steps.size() - 2, steps.size()));
        assertEquals("install", heard.get(heard.size() - 1));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(AUTHORITY, install.getData().getAuthority());
        try (Cursor c = app.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst()); // the provider finds the downloaded file
            // The file is named from the package and the version name:
            // apps.dual.multi.accounts-1.1.apk.
            assertEquals(PKG + "-1.1.apk", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(apk.length, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }

        // a forced release keeps the dialog and shows the progress
        releases(PKG + "\t2\t1.1\t0\tnew.apk\tOld", PKG + "\t3\t2.0\t1\tnew.apk\tMust update");
        // Both releases are listed, and the listener hears code 3, the one with the flag set to 1.
        dialog = check();
        assertEquals("new 3 2.0", heard.get(heard.size() - 1));
        // With the close button gone, a forced update cannot be dismissed. The next click keeps
        // the dialog up and disables the button instead.
        assertEquals(View.GONE, dialog.findViewById(R.id.ib_close).getVisibility());
        Button update = (Button) dialog.findViewById(R.id.btn_update);
        update.performClick();
        assertTrue(dialog.isShowing());
        assertFalse(update.isEnabled());
        download();
        NumberProgressBar bar = (NumberProgressBar) dialog.findViewById(R.id.np_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar ends at 100 once all 20000 bytes have arrived.
        assertEquals(100, bar.getProgress());
        assertTrue(dialog.isShowing());
        // After the download, the button shows click_hint, and a further click opens the installer
        // for the same provider.
        assertEquals(app.getString(R.string.click_hint), update.getText().toString());
        update.performClick();
        assertEquals(AUTHORITY, shadowOf(app).getNextStartedActivity().getData().getAuthority());
    }

    @Test
    public void sameVersionErrorCodeOrServerDownIsNoNewVersion() throws Exception {
        // Version code 1 equals the app's own version, so nothing newer is found.
        releases(PKG + "\t1\t1.0\t0\tnew.apk\tThis one");
        assertNull(check());
        // A release list holding only another package's line also ends in "none".
        releases("other.package\t9\t9.0\t0\tnew.apk\tNot ours");
        assertNull(check());
        // With the server down, the check fails to connect. It still reports "none" rather than
        // leaving the listener silent.
        server.stop(0);
        assertNull(check());
        assertEquals(Arrays.asList("none", "none", "none"), heard);
    }

    @Test
    public void anAnswerAfterTheScreenClosedShowsNoDialog() throws Exception {
        releases(PKG + "\t2\t1.1\t0\tnew.apk\tFaster start");
        // The activity finishes before the looper is idled, so the answer arrives only after the
        // screen has closed.
        UpdateHelper.getInstance().check(activity);
        activity.finish(); // the user leaves before the answer arrives
        await(new Callable<Boolean>() {
            public Boolean call() { return !heard.isEmpty(); }
        });
        assertEquals(Arrays.asList("new 2 1.1"), heard);
        // The listener is still told about the new version, but no dialog is shown for a finished
        // activity.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private void releases(String... lines) throws Exception {
        Files.write(new File(data.getRoot(), "releases.tsv").toPath(), Arrays.asList(lines));
    }

    private UpdateDialog check() throws Exception {
        // The size is taken first, so the wait ends on this call's own answer and not on an
        // earlier one.
        final int before = heard.size();
        UpdateHelper.getInstance().check(activity);
        await(new Callable<Boolean>() {
            public Boolean call() { return heard.size() > before; }
        });
        // Returns null when no dialog has been shown in this test.
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    /** Runs the service that the update button started until it opens the installer. */
    private Intent download() throws Exception {
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // The intent the update button started is replayed here with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        await(new Callable<Boolean>() {
            public Boolean call() { return shadowOf(app).peekNextStartedActivity() != null; }
        });
        return shadowOf(app).getNextStartedActivity();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls at most 500 times, about 10 ms apart, so roughly 5 s. The assertTrue after the
        // loop fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

}
