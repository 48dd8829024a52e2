/*
 * Gives every RecyclerView item the same pixel gap on all four sides, taken either from a raw
 * pixel count or from a dimension resource that is first converted to whole pixels.
 */
package apps.dual.multi.accounts.cic_home.cic_adapters.cic_decorations;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecorationCic extends RecyclerView.ItemDecoration {

    private int spacing;

    public ItemOffsetDecorationCic(int itemOffset) {
        spacing = itemOffset;
    }

    public ItemOffsetDecorationCic(@NonNull Context context, @DimenRes int itemOffsetId) {
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item gets the gap on every side, so two neighbours end up twice the spacing apart,
        // e.g. 8 px apart for a spacing of 4.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
