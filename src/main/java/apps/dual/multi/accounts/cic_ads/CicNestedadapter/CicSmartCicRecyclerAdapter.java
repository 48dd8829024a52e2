/*
 * Wraps another RecyclerView adapter and adds an optional header view before its items and an
 * optional footer view after them. Each public position is shifted down by one when a header
 * exists before reaching the superclass, and the two extra rows get the reserved view types
 * TYPE_HEADER and TYPE_FOOTER. On attach, the layout manager is stored and grid or staggered
 * layouts are made to let these rows span the full width, so the layout manager must be set before
 * the adapter is attached.
 */
package apps.dual.multi.accounts.cic_ads.CicNestedadapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class CicSmartCicRecyclerAdapter extends CicRecyclerViewAdapterWrapper {

    /**
     * Negative values reserved for the extra rows; onCreateViewHolder treats these types as header
     * or footer whenever that view is set.
     */
    public static final int TYPE_HEADER = -1;
    public static final int TYPE_FOOTER = -2;

    private RecyclerView.LayoutManager layoutManager;
    private View headerView;
    private View footerView;

    public CicSmartCicRecyclerAdapter(@NonNull RecyclerView.Adapter adapter) {
        super(adapter);
    }

    private boolean hasHeader() {
        return headerView != null;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        getWrappedAdapter().notifyDataSetChanged();
    }

    public void removeFooter() {
        footerView = null;
        getWrappedAdapter().notifyDataSetChanged();
    }

    public void removeHeader() {
        headerView = null;
        getWrappedAdapter().notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With a header, a footer and three wrapped items this gives 5: position 0 is the header,
        // 4 the footer, and 1 to 3 map to items 0 to 2.
        return super.getItemCount()
                + (hasHeader() ? 1 : 0)
                + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) {
            return TYPE_HEADER;
        }
        // The footer check uses the total count, so it must run before the header shift below.
        if (hasFooter() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        if (hasHeader()) {
            position--;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        layoutManager = recyclerView.getLayoutManager();
        applySpanSizeLookup(layoutManager);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are supplied ready-made, so they are never bound.
        if (getItemViewType(position) == TYPE_HEADER
                || getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        if (hasHeader()) {
            position--;
        }
        super.onBindViewHolder(holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if(viewType==TYPE_HEADER){
            view = headerView;
        }else if(viewType==TYPE_FOOTER){
            view = footerView;
        }
        if(view!=null){
            if(layoutManager instanceof StaggeredGridLayoutManager){
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                StaggeredGridLayoutManager.LayoutParams sParams = null;
                if(layoutParams!=null){
                    // Existing width and height are kept; without params the row defaults to
                    // match-parent width and wrap-content height.
                    sParams = new StaggeredGridLayoutManager.LayoutParams(layoutParams.width,layoutParams.height);
                }else{
                    sParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                sParams.setFullSpan(true);
                view.setLayoutParams(sParams);
            }
            // The same header or footer View object backs every holder created for that type.
            return new RecyclerView.ViewHolder(view) {};
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        getWrappedAdapter().notifyDataSetChanged();
    }

    public boolean hasFooter() {
        return footerView != null;
    }

    public void applySpanSizeLookup(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions here are the adapter's own, header included; every other row takes
                    // one span, replacing any lookup previously set on the grid.
                    boolean isHeader = (position == 0 && hasHeader());
                    boolean isFoot = (position == getItemCount() - 1 && hasFooter());
                    // header and footer take the full row
                    if (!isFoot && !isHeader) {
                        return 1;
                    }
                    return gridLayoutManager.getSpanCount();
                }
            });
        }
    }
}
