// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseItemDraggableAdapter (com.chad.library, not served);
// written from the project's calls.
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one item layout and a data list, with an optional header row before the
 * data and footer row after it (each a container of views, a full row in a grid). Positions given
 * to the item click listener and taken by the data edits are data indexes; adapter positions add
 * getHeaderLayoutCount(). Once enableDragItem has a helper, a long press on an item starts a drag;
 * ItemDragAndSwipeCallback moves the item in the data. The holders are BaseViewHolders.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;

    public interface OnItemClickListener {
        void onItemClick(BaseItemDraggableAdapter adapter, View view, int position);
    }

    private final int layoutResId;
    private List<T> data;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private OnItemClickListener onItemClickListener;
    private ItemTouchHelper itemTouchHelper;

    public BaseItemDraggableAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(@NonNull K helper, T item);

    public List<T> getData() {
        return data;
    }

    public void setNewData(@Nullable List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addData(int position, T item) {
        data.add(position, item);
        notifyItemInserted(position + getHeaderLayoutCount());
    }

    public void setData(int index, T item) {
        data.set(index, item);
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    public void remove(int position) {
        data.remove(position);
        notifyItemRemoved(position + getHeaderLayoutCount());
    }

    public void refreshNotifyItemChanged(int position) {
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    public void addHeaderView(View header) {
        boolean added = headerLayout == null || headerLayout.getChildCount() == 0;
        headerLayout = addTo(headerLayout, header);
        if (added) {
            notifyItemInserted(0);
        }
    }

    public void setFooterView(View footer) {
        boolean added = footerLayout == null || footerLayout.getChildCount() == 0;
        if (footerLayout != null) {
            footerLayout.removeAllViews();
        }
        footerLayout = addTo(footerLayout, footer);
        if (added) {
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /** 1 while a header row exists, else 0. */
    public int getHeaderLayoutCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void enableDragItem(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    private LinearLayout addTo(LinearLayout layout, View view) {
        if (layout == null) {
            layout = new LinearLayout(view.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        layout.addView(view);
        return layout;
    }

    private int getFooterLayoutCount() {
        return footerLayout != null && footerLayout.getChildCount() > 0 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Counts only the header row, the data and the footer row, while the library also counts
        // its empty-view and load-more rows.
        return getHeaderLayoutCount() + data.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderLayoutCount()) {
            return TYPE_HEADER;
        }
        return position - getHeaderLayoutCount() < data.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return (K) new BaseViewHolder(headerLayout);
        }
        if (viewType == TYPE_FOOTER) {
            return (K) new BaseViewHolder(footerLayout);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        // Always a plain BaseViewHolder cast to K here, while the library builds the holder
        // subclass named by K through reflection, so a subclass-typed K fails here only when used.
        final K holder = (K) new BaseViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(this, v, position - getHeaderLayoutCount());
            }
        });
        view.setOnLongClickListener(v -> {
            if (itemTouchHelper == null) {
                return false;
            }
            itemTouchHelper.startDrag(holder);
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (holder.getItemViewType() == TYPE_ITEM) {
            convert(holder, data.get(position - getHeaderLayoutCount()));
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_ITEM ? 1 : grid.getSpanCount();
                }
            });
        }
    }
}
