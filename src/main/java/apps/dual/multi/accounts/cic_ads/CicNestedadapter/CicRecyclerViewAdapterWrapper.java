/*
 * Adapter decorator for RecyclerView that forwards item count, view types, holder creation,
 * binding and attachment to the adapter it wraps. It does not keep a list of its own, so the
 * wrapped adapter stays the only source of items and positions. The observer registered in the
 * constructor ties the two together: any change the wrapped adapter reports makes the wrapper
 * report a whole-data change to its own RecyclerView.
 */
package apps.dual.multi.accounts.cic_ads.CicNestedadapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter that hands every call on to a wrapped adapter; a change the wrapped adapter notifies is
 * notified by the wrapper as well.
 */
public class CicRecyclerViewAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter wrapped;

    public CicRecyclerViewAdapterWrapper(@NonNull RecyclerView.Adapter adapter) {
        wrapped = adapter;
        // Registered once for the wrapper's lifetime. Every kind of change, ranged or not, becomes
        // a full notifyDataSetChanged, so the RecyclerView around the wrapper rebinds all rows and
        // gets no per-item insert, remove or move animations.
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Gives callers the inner adapter, for example to change its data, which then reaches the
     * wrapper through the observer.
     */
    public RecyclerView.Adapter getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    /**
     * The wrapped adapter has a raw type, so passing the generic holder to it is an unchecked
     * call.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        wrapped.onBindViewHolder(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrapped.onAttachedToRecyclerView(recyclerView);
    }
}
