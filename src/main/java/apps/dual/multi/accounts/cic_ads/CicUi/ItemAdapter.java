/*
 * Base adapter for list views and spinners, backed by an in-memory ArrayList. Subclasses supply
 * createView to build a row and bindView to fill it. getView and getDropDownView reuse a recycled
 * view when one is passed in and rebind it every time. Item ids are positions, so getItemForId
 * maps an id back through getItem. The mutating methods change only the list; views refresh only
 * once notifyDataSetChanged is called.
 */
package apps.dual.multi.accounts.cic_ads.CicUi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ItemAdapter<T> extends BaseAdapter implements SpinnerAdapter {

    /**
     * getItems returns this same list, so edits made through it change what the adapter shows.
     */
    protected final List<T> items = new ArrayList<>();
    protected Context context;
    private LayoutInflater inflater;

    public ItemAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public boolean addItem(T item) {
        return insertItem(-1, item, false);
    }

    public Context getContext() {
        return context;
    }

    public List<T> getItems() {
        return items;
    }

    @Override public final int getCount() {
        return items.size();
    }

    @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(position, parent);
        }
        // getItem yields null for an out-of-range position, so bindView has to cope with a null
        // item.
        bindView(convertView, getItem(position), position);
        return convertView;
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public final T getItem(int position) {
        // Out-of-range positions give null instead of throwing, unlike getItemAt.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(position, parent);
        }
        bindView(convertView, getItem(position), position);
        return convertView;
    }

    /**
     * A null item is skipped but still returns true; false comes only when uniqueOnly is set and
     * an equal item is already present. A negative index appends, and index 0 puts the item first,
     * shifting the others by one. An index above the size throws from ArrayList.add.
     */
    public boolean insertItem(int index, T item, boolean uniqueOnly) {
        if (item != null) {
            if (uniqueOnly && contains(item)) {
                return false;
            }
            if (index >= 0) {
                items.add(index, item);
            } else {
                items.add(item);
            }
        }
        return true;
    }

    public T removeItem(int position) {
        // Uses the int overload of remove, so it removes by position and throws for a position
        // outside 0..size-1.
        return items.remove(position);
    }

    public int indexOf(T item) {
        return items.indexOf(item);
    }

    protected <VW extends View> VW inflate(int layout, ViewGroup root) {
        // The cast to the caller's view type is not checked here; a mismatch shows up as a
        // ClassCastException at the call site. With a non-null root, the inflated view is attached
        // to it.
        return (VW) inflater.inflate(layout, root);
    }

    public void replaceAll(Collection<T> collection) {
        // Clearing first leaves exactly the given elements; a null collection leaves the adapter
        // empty.
        clear();
        addAll(collection);
    }

    protected <VW extends View> VW inflate(int layout, ViewGroup root, boolean attachToRoot) {
        return (VW) inflater.inflate(layout, root, attachToRoot);
    }

    public void clear() {
        items.clear();
    }

    public boolean contains(T item) {
        if (item == null) {
            // Null is never reported as present, so insertItem with uniqueOnly set goes on to its
            // own null check.
            return false;
        }
        return items.contains(item);
    }

    public void addAll(Collection<T> collection) {
        if (collection != null) {
            items.addAll(collection);
        }
    }

    public final T getItemAt(int position) {
        // Throws for a bad position instead of returning null.
        return items.get(position);
    }

    public final T getItemForId(long id) {
        // Works because getItemId returns the position: id 3 gives the item at index 3, and an id
        // outside the list gives null.
        return getItem((int) id);
    }

    protected abstract View createView(int position, ViewGroup viewGroup);

    protected abstract void bindView(View view, T item, int position);

    /**
     * Row holder that keeps the root view and its context, so subclasses can look up child views
     * once per row.
     */
    public static class ViewHolder {

        protected View root;
        protected Context context;

        public ViewHolder(View root) {
            this.root = root;
            this.context = root.getContext();
        }

        protected <T extends View> T findView(int viewId) {
            return root.findViewById(viewId);
        }
    }
}
