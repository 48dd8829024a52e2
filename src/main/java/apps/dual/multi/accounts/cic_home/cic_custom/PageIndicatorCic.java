/*
 * Builds a row of page dots inside a given LinearLayout and keeps them in step with a ViewPager as
 * a page-change listener. The constructor adds one ImageView per page and marks the starting page
 * with the selected drawable; each later selection repaints every dot. Only onPageSelected reacts;
 * the scroll callbacks do nothing.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ConvertUtils;

import io.bluewhale.R;

import java.util.ArrayList;
import java.util.List;

public class PageIndicatorCic implements ViewPager.OnPageChangeListener {
    private List<ImageView> indicators = new ArrayList<>();
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;

    /**
     * Adds count dots to the layout, each 12 dp square with 4 dp margins left and right (20 dp per
     * dot). The dot at idx starts selected, and an idx outside 0..count-1 leaves all of them
     * unselected.
     */
    public PageIndicatorCic(Context context, LinearLayout indicatorLayout, int count, int idx) {
        int defaultSize = dpToPx(12);
        selectedDrawable = ContextCompat.getDrawable(context, R.drawable.cic_shape_indicator);
        unselectedDrawable = ContextCompat.getDrawable(context, R.drawable.cic_shape_indicator_disable);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dpToPx(4);
        lp.rightMargin = dpToPx(4);
        lp.width = defaultSize;
        lp.height = defaultSize;

        for (int i = 0; i < count; i++) {
            ImageView view = new ImageView(context);
            if (i == idx) {
                view.setImageDrawable(selectedDrawable);
            } else {
                view.setImageDrawable(unselectedDrawable);
            }
            indicatorLayout.addView(view, lp);
            indicators.add(view);
        }
    }

    private int dpToPx(float dp) {
        return ConvertUtils.dp2px(dp);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int size = indicators.size();
        for (int i = 0; i < size; i++) {
            if (position == i) {
                indicators.get(position).setImageDrawable(selectedDrawable);
            } else {
                indicators.get(i).setImageDrawable(unselectedDrawable);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
