/*
 * PageIndicatorCic fills the given layout with one ImageView dot per page and marks the start
 * page. onPageSelected swaps which dot shows the selected drawable. The test compares drawables by
 * identity, so it relies on every dot sharing one selected and one unselected instance.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageIndicatorCicTest {

    private static Drawable dot(LinearLayout layout, int index) {
        return ((ImageView) layout.getChildAt(index)).getDrawable();
    }

    @Test
    public void oneDotPerPageAndTheSelectedOneFollowsThePage() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout layout = new LinearLayout(context);
        // Arguments: context, container to fill, 4 pages, page 1 selected at start.
        PageIndicatorCic indicator = new PageIndicatorCic(context, layout, 4, 1);
        assertEquals(4, layout.getChildCount());
        Drawable selected = dot(layout, 1);
        Drawable unselected = dot(layout, 0);
        assertNotSame(selected, unselected);

        indicator.onPageSelected(3);
        // After selecting page 3, dot 3 holds the selected instance and both dot 1 and dot 0 hold
        // the unselected one.
        assertSame(selected, dot(layout, 3));
        assertSame(unselected, dot(layout, 1));
        assertSame(unselected, dot(layout, 0));
    }
}
