/*
 * Checks that CicExplosionField attaches itself above an activity's content and explodes a
 * laid-out view. The field keeps drawing while the particles run. When the animation ends, the
 * target is scaled and faded to zero and the listener receives it.
 */
package apps.dual.multi.accounts.cic_effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CicExplosionFieldTest {

    @Test
    public void explodingALaidOutViewShrinksItToNothing() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View target = new View(activity);
        target.setBackgroundColor(0xFF2196F3);
        // The target is given a fixed 200 by 200 size inside the content frame.
        activity.setContentView(target, new FrameLayout.LayoutParams(200, 200));
        CicExplosionField field = CicExplosionField.attachToActivity(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The field is the last child of the content frame, so it draws above the target.
        assertSame(field, content.getChildAt(content.getChildCount() - 1));
        // Measuring and laying out the content frame at 480 by 800 gives the target real bounds
        // before it is exploded.
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 480, 800);

        AtomicReference<View> ended = new AtomicReference<>();
        // The listener stores the view it is handed, so the test can check which view ended.
        field.explodeViewWithListener(target, ended::set);
        // The particles run: each frame they draw asks for the next one.
        shadowOf(field).clearWasInvalidated();
        field.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        assertTrue(shadowOf(field).wasInvalidated());
        // Two seconds of main-looper time run the explosion animation to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertSame(target, ended.get());
        // A delta of 0 means the scale and alpha must be exactly zero, not merely near it.
        assertEquals(0f, target.getScaleX(), 0f);
        assertEquals(0f, target.getScaleY(), 0f);
        assertEquals(0f, target.getAlpha(), 0f);
    }
}
