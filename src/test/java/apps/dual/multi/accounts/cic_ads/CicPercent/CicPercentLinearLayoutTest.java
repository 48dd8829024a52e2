/*
 * Checks that CicPercentLinearLayout sizes a child from a percentage attribute. A child declared
 * 0dp wide with a 50% width percent is placed in a layout measured at exactly 400 by 100 pixels.
 * After measure and layout, the child's measured width is half the parent's, and its layout params
 * report the declared width again.
 */
package apps.dual.multi.accounts.cic_ads.CicPercent;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CicPercentLinearLayoutTest {

    @Test
    public void aChildDeclaredAtHalfMeasuresHalf() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CicPercentLinearLayout layout = new CicPercentLinearLayout(activity, null);
        // generateLayoutParams reads the width percent from this set just as it would from an XML
        // layout.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "0dp")
                .addAttribute(android.R.attr.layout_height, "10dp")
                .addAttribute(android.support.percent.R.attr.layout_widthPercent, "50%")
                .build();
        View child = new View(activity);
        layout.addView(child, layout.generateLayoutParams(attrs));

        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 100);

        // Half of the exact 400-pixel width is 200.
        assertEquals(200, child.getMeasuredWidth());
        // After layout, the params width is back to the declared 0 rather than the 200 used while
        // measuring.
        assertEquals(0, child.getLayoutParams().width);
    }
}
