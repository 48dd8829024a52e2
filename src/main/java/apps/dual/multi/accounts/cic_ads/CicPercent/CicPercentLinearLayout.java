/*
 * A LinearLayout whose children can be sized as percentages of it, using the support library's
 * PercentLayoutHelper. Before each measure pass, the helper rewrites every child's width, height
 * and margins from its percent info. LinearLayout then measures normally. After layout, the helper
 * puts the declared params back, so the next pass starts again from the XML values. Children
 * inflated into this layout get the nested LayoutParams, which hold the parsed percent info.
 */
package apps.dual.multi.accounts.cic_ads.CicPercent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import android.support.percent.PercentLayoutHelper;

public class CicPercentLinearLayout extends LinearLayout {

    /**
     * Bound to this view group, the helper walks its children and reads their percent info through
     * the PercentLayoutParams interface.
     */
    private PercentLayoutHelper percentHelper = new PercentLayoutHelper(this);

    public CicPercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Without restoring, the pixel sizes written in onMeasure would stay in the children's
        // params and the next pass would start from them instead of the declared values.
        percentHelper.restoreOriginalParams();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        percentHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The helper returns true when a child with percent sizes came out smaller than its
        // content needs and it relaxed that child's params, so a second measure pass is required.
        if (percentHelper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Returning the nested type gives inflated children their percent info; a plain
     * LinearLayout.LayoutParams would drop it.
     */
    @Override public CicPercentLinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new CicPercentLinearLayout.LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams
            implements PercentLayoutHelper.PercentLayoutParams{
        private PercentLayoutHelper.PercentLayoutInfo percentInfo;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Only this constructor parses percent info; the others leave it null, which the
            // helper treats as a child with no percent sizes.
            percentInfo = PercentLayoutHelper.getPercentLayoutInfo(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        @Override public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return percentInfo;
        }

        @Override protected void setBaseAttributes(TypedArray a,
                                                   int widthAttr, int heightAttr) {
            // Reads layout_width and layout_height without failing when they are absent, since
            // percent attributes may take their place.
            PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }
    }
}
