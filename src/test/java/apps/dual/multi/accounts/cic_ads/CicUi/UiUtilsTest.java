/*
 * Checks that UiUtils.dpToPx multiplies by the screen density and truncates the result, and that
 * postToMain runs its task on the main thread even when it is called from another thread.
 */
package apps.dual.multi.accounts.cic_ads.CicUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UiUtilsTest {

    @Test
    @Config(qualifiers = "hdpi")
    public void dpToPxTruncatesAtDensityOneAndAHalf() {
        // At hdpi density 1.5, 10 dp gives 15 px, and 3 dp gives 4.5, which truncates to 4.
        assertEquals(15, UiUtils.dpToPx(RuntimeEnvironment.getApplication(), 10));
        assertEquals(4, UiUtils.dpToPx(RuntimeEnvironment.getApplication(), 3));
    }

    @Test
    public void postToMainRunsOnTheMainThread() throws Exception {
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        // The post is made from a separate thread, so running on the main thread cannot simply
        // come from calling inline.
        Thread poster = new Thread(() -> UiUtils.postToMain(() -> ranOn.set(Thread.currentThread())));
        poster.start();
        poster.join();
        // The posted task sits on the main looper until the test idles it here, after the poster
        // thread has ended.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn.get());
    }
}
