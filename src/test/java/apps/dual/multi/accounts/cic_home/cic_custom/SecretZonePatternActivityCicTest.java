/*
 * Checks the pattern lock screen in two phases that share the saved pattern, so the second
 * activity must be built after the first one has stored it. On first use, a pattern must be drawn
 * twice. A mismatch shows an error and restarts the set-up, and two matching drawings open the
 * secret home. Once a pattern is saved, a fresh screen asks for it, shows a wrong one in red,
 * clears it after a delay, and opens the secret home on the right one.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;

import io.bluewhale.R;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecretZonePatternActivityCicTest {

    /** Draws the dots (0 to 8, row by row) with one finger, then lets the screen settle. */
    private static void draw(SecretZonePatternActivityCic screen, int... dots) {
        PatternLockView view = screen.findViewById(R.id.pattern_lock_view);
        // One cell is a third of the shorter side, measured from the view's top-left corner; dot 5
        // is column 2, row 1, so it is touched at (2.5 × cell, 1.5 × cell).
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        for (int i = 0; i < dots.length; i++) {
            // DOWN on the first dot and MOVE on the rest make one continuous stroke, so all dots
            // join a single pattern.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = cell * (dots[i] % 3 + 0.5f);
            float y = cell * (dots[i] / 3 + 0.5f);
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            // The closing UP lifts the finger on the last dot; without it the view never reports
            // the pattern as complete.
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static String said(SecretZonePatternActivityCic screen) {
        return ((TextView) screen.findViewById(R.id.profile_name)).getText().toString();
    }

    private static void opensSecretHome(SecretZonePatternActivityCic screen) {
        assertEquals(SecretZoneMainActivityCic.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void patternIsSetTwiceThenOpensTheSecretHome() {
        SecretZonePatternActivityCic first = Robolectric.buildActivity(SecretZonePatternActivityCic.class).setup().get();
        assertEquals(first.getString(R.string.cic_draw_pattern), said(first));
        draw(first, 0, 1, 2, 5);
        assertEquals(first.getString(R.string.cic_draw_again), said(first));
        draw(first, 0, 1, 2);
        // A three-dot drawing that differs from the first shows the error; the two 0-4-8 drawings
        // that follow succeed, which shows that the mismatch restarted set-up from the first
        // drawing.
        assertEquals(first.getString(R.string.cic_draw_error), said(first));
        draw(first, 0, 4, 8);
        draw(first, 0, 4, 8);
        opensSecretHome(first);

        SecretZonePatternActivityCic later = Robolectric.buildActivity(SecretZonePatternActivityCic.class).setup().get();
        // This new instance sees the pattern saved above, so it asks for entry instead of set-up.
        assertEquals(later.getString(R.string.cic_draw_enter), said(later));
        draw(later, 0, 1, 2, 5);
        assertEquals(later.getString(R.string.cic_draw_wrong), said(later));
        assertEquals(ContextCompat.getColor(later, R.color.red),
                ((TextView) later.findViewById(R.id.profile_name)).getCurrentTextColor());
        // A wrong pattern keeps the screen open so the user can try again.
        assertFalse(later.isFinishing());
        // The listener is added after the wrong drawing, so the count holds only the delayed
        // clear.
        AtomicInteger cleared = new AtomicInteger();
        ((PatternLockView) later.findViewById(R.id.pattern_lock_view)).addPatternLockListener(new PatternLockViewListener() {
            public void onStarted() { }
            public void onCleared() { cleared.incrementAndGet(); }
            public void onComplete(List<PatternLockView.Dot> pattern) { }
            public void onProgress(List<PatternLockView.Dot> pattern) { }
        });
        // Advancing the main looper clock by 500 ms runs the clear that the screen posted, which
        // must happen exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, cleared.get());
        draw(later, 0, 4, 8);
        opensSecretHome(later);
    }
}
