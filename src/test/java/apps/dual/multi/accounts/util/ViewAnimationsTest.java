/*
 * Checks that the fade and slide helpers leave a view at the expected visibility once their
 * animations have run. The main looper clock is pushed forward one second at a time so the
 * animations finish.
 */
package apps.dual.multi.accounts.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewAnimationsTest {

    /**
     * The view sits in a live activity at 100 × 100, so it has a window and a real size while it
     * animates.
     */
    private View attachedView() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View view = new View(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(100, 100));
        return view;
    }

    private void runAnimations() {
        // One second on the main looper clock is expected to outlast each animation, including its
        // end action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void fadeShowsThenHides() {
        View view = attachedView();
        view.setVisibility(View.INVISIBLE);
        ViewAnimations.fadeIn(view);
        runAnimations();
        assertEquals(View.VISIBLE, view.getVisibility());
        ViewAnimations.fadeOut(view);
        runAnimations();
        // Fading out ends in GONE, not INVISIBLE.
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void slidesEndAtTheRequestedVisibility() {
        View view = attachedView();
        view.setVisibility(View.GONE);
        ViewAnimations.slideInFromBottom(view, View.VISIBLE);
        runAnimations();
        assertEquals(View.VISIBLE, view.getVisibility());
        // Sliding in leaves no vertical offset behind.
        assertEquals(0f, view.getTranslationY(), 0f);
        ViewAnimations.slideOutToBottom(view, View.GONE);
        runAnimations();
        assertEquals(View.GONE, view.getVisibility());
    }
}
