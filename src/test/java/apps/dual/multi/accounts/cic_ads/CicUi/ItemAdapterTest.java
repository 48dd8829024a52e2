/*
 * Checks ItemAdapter's list rules and view reuse through a small subclass that renders each row as
 * "position:item". The test inserts, rejects and removes items, and binds views both from scratch
 * and into a given view.
 */
package apps.dual.multi.accounts.cic_ads.CicUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemAdapterTest {

    /**
     * getContext returns the application context passed to the super constructor, which createView
     * uses to build each TextView.
     */
    static class Labels extends ItemAdapter<String> {
        Labels() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override protected View createView(int position, ViewGroup viewGroup) {
            return new TextView(getContext());
        }

        @Override protected void bindView(View view, String item, int position) {
            ((TextView) view).setText(position + ":" + item);
        }
    }

    @Test
    public void insertsUniqueItemsRemovesAndBindsViews() {
        Labels adapter = new Labels();
        assertTrue(adapter.addItem("b"));
        assertTrue(adapter.insertItem(0, "a", true));
        // An index of -1 is rejected and nothing changes.
        assertFalse(adapter.insertItem(-1, "a", true));
        // addItem(null) returns true, yet the count stays at 2, so the null is not stored.
        assertTrue(adapter.addItem(null));
        assertEquals(2, adapter.getCount());
        // An index past the end gives null rather than throwing.
        assertNull(adapter.getItem(5));

        // With no convertView, createView builds a fresh TextView and bindView writes "1:b".
        TextView view = (TextView) adapter.getView(1, null, null);
        assertEquals("1:b", view.getText().toString());
        // A non-null convertView is returned as is and only rebound, now with position 0's item.
        assertSame(view, adapter.getView(0, view, null));
        assertEquals("0:a", view.getText().toString());

        assertEquals("a", adapter.removeItem(0));
        // Removing "a" shifts "b" to index 0, which getItemForId(0) returns.
        assertEquals("b", adapter.getItemForId(0));
    }
}
