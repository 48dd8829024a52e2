/*
 * Checks that ItemOffsetDecorationCic insets every side of an item by the pixel size of the
 * dimension resource it was built with.
 */
package apps.dual.multi.accounts.cic_home.cic_adapters.cic_decorations;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import apps.dual.multi.accounts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemOffsetDecorationCicTest {

    @Test
    public void insetsEverySideByTheDimen() {
        Context context = RuntimeEnvironment.getApplication();
        // The expected size is read from the same resource, so the check holds at any screen
        // density.
        int px = context.getResources().getDimensionPixelSize(R.dimen.cic_item_offset);
        Rect out = new Rect();
        // A bare view and an empty list state are enough, so the offset does not depend on the
        // item's position.
        new ItemOffsetDecorationCic(context, R.dimen.cic_item_offset)
                .getItemOffsets(out, new View(context), new RecyclerView(context), new RecyclerView.State());
        assertEquals(new Rect(px, px, px, px), out);
    }
}
