// Stand-in for BaseRecyclerViewAdapterHelper 2.x's ItemDragAndSwipeCallback (com.chad.library, not served);
// written from the project's calls.
package com.chad.library.adapter.base.callback;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;

import java.util.List;

/**
 * Lets the adapter's data items be dragged in any direction (the adapter starts a drag on a long
 * press) and moves the dragged item within the adapter's data; the header and footer rows neither
 * move nor take a drop. No swipes.
 */
public class ItemDragAndSwipeCallback extends ItemTouchHelper.Callback {

    private final BaseItemDraggableAdapter dragAdapter;

    public ItemDragAndSwipeCallback(BaseItemDraggableAdapter adapter) {
        dragAdapter = adapter;
    }

    private int dataIndex(RecyclerView.ViewHolder holder) {
        int index = holder.getAdapterPosition() - dragAdapter.getHeaderLayoutCount();
        return index >= 0 && index < dragAdapter.getData().size() ? index : -1;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (dataIndex(viewHolder) < 0) {
            return makeMovementFlags(0, 0);
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
                | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = dataIndex(source);
        int to = dataIndex(target);
        if (from < 0 || to < 0) {
            return false;
        }
        List<Object> data = dragAdapter.getData();
        data.add(to, data.remove(from));
        dragAdapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * Empty here, while the library's callback removes the swiped item through the adapter; swipes
     * are never enabled in this stub.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
