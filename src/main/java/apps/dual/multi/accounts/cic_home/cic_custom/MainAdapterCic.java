/*
 * RecyclerView adapter with drag support for the home grid of cloned apps. It keeps its own
 * reference to the data list and edits items through the base adapter's add, remove and set calls.
 * Binding shows the icon, name, a first-open dot, an optional VIP label and, for running items, a
 * 1-based space number. Items still loading get a short two-step progress animation on their icon.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apps.dual.multi.accounts.cic_ads.CicUi.UiUtils;
import apps.dual.multi.accounts.cic_home.cic_models.AppItem;
import apps.dual.multi.accounts.cic_home.cic_models.CicRunningItem;
import apps.dual.multi.accounts.cic_widgets.CicLabelView;
import apps.dual.multi.accounts.cic_widgets.CicLauncherIconViewCic;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bluewhale.R;

import java.util.List;

/**
 * 主页多开应用列表适配器
 */

public class MainAdapterCic extends BaseItemDraggableAdapter<AppItem, BaseViewHolder> {

    /**
     * The list given to the constructor or to setItems; convert binds nothing while it is null.
     */
    private List<AppItem> items;

    public MainAdapterCic(int layoutResId, @Nullable List<AppItem> data) {
        super(layoutResId, data);
        items = data;
    }

    public List<AppItem> getItems() {
        return items;
    }

    /**
     * Finds the item by equals via indexOf and refreshes only that row; an item not in the list is
     * ignored.
     */
    public void refreshItem(final AppItem item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            refreshNotifyItemChanged(index);
        }
    }

    /**
     * Removes the first equal item and reloads the whole list; nothing changes if the item is
     * absent.
     */
    public void removeItem(AppItem appItem) {
        if (items.remove(appItem)) {
            setNewData(items);
        }
    }

    public void addItem(AppItem appItem) {
        // Inserts just before the current last item, so the last entry stays at the end; with
        // three items the new one goes to position 2.
        addData(items.size() - 1, appItem);
    }

    public void replaceItem(int pos, AppItem appItem) {
        setData(pos, appItem);
    }

    public void setItems(List<AppItem> items) {
        this.items = items;
        setNewData(items);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // The item is read before removal because removal shifts positions; toPosition then
        // applies to the shortened list. E.g. [A,B,C,D] moving 0→2 gives [B,C,A,D].
        AppItem data = items.get(fromPosition);
        remove(fromPosition);
        addData(toPosition, data);
    }

    private void animateIcon(CicLauncherIconViewCic iconView) {
        // Shows 40% progress at once, then waits 300 ms in a task run through the deferred manager
        // and sets 100% when that task is done.
        iconView.setProgress(40, true);
        UiUtils.getDeferredManager().when(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException exp) {
                exp.printStackTrace();
            }

        }).done(ret -> iconView.setProgress(100, true));
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, AppItem item) {

        if (items == null) {
            return;
        }

        helper.setImageDrawable(R.id.cic_app_icon, item.getIcon());
        helper.setText(R.id.cic_app_name, item.getName());
        // The first-open dot is hidden while the item is loading, even on a first open.
        helper.setVisible(R.id.cic_first_open_dot, item.isFirstOpen() && !item.isLoading());

        CicLabelView label = helper.getView(R.id.cic_app_clone_vip);
        // The text becomes "VIP" only for VIP items, but visibility is decided separately by
        // isLabelVisible.
        if (item.vip) {
            label.setTextCic("VIP");
        }
        label.setVisibility(item.isLabelVisible() ? View.VISIBLE : View.GONE);

        if (item instanceof CicRunningItem) {
            CicRunningItem runningItem = (CicRunningItem) item;
            // Running items show their space number counted from 1, so spaceIndex 0 shows "1".
            helper.setVisible(R.id.cic_app_space_idx, true);
            ((CicLabelView) helper.getView(R.id.cic_app_space_idx)).setTextCic(String.valueOf(runningItem.spaceIndex + 1));
        } else {
            helper.setVisible(R.id.cic_app_space_idx, false);
        }
        CicLauncherIconViewCic iconView = helper.getView(R.id.cic_app_icon);
        // Non-loading items are set to full progress without animation, so a recycled view does
        // not keep a partial state.
        if (item.isLoading()) {
            animateIcon(iconView);
        } else {
            iconView.setProgress(100, false);
        }
    }
}
