/*
 * Checks that CicSmartCicRecyclerAdapter wraps an inner adapter with one header row and one footer
 * row. The three inner rows become five items, with the first and last positions reporting the
 * header and footer view types. A three-column GridLayoutManager gives those two rows the full
 * width and each inner row one column. Binding an adapter position through the wrapper reaches the
 * inner adapter one position lower.
 */
package apps.dual.multi.accounts.cic_ads.CicNestedadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CicSmartCicRecyclerAdapterTest {

    /**
     * The inner adapter has a fixed count of three, and each row shows its own position, so a bind
     * through the wrapper shows which inner position it reached.
     */
    static class ThreeRows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {};
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override public int getItemCount() {
            return 3;
        }
    }

    @Test
    public void headerAndFooterAreCountedTypedAndGivenAFullRow() {
        Context context = RuntimeEnvironment.getApplication();
        CicSmartCicRecyclerAdapter adapter = new CicSmartCicRecyclerAdapter(new ThreeRows());
        View header = new View(context);
        View footer = new View(context);
        adapter.setHeaderView(header);
        adapter.setFooterView(footer);
        RecyclerView list = new RecyclerView(context);
        GridLayoutManager grid = new GridLayoutManager(context, 3);
        // The span checks below read their lookup from this grid, which the list already holds
        // when the adapter is set on the next line.
        list.setLayoutManager(grid);
        list.setAdapter(adapter);

        // Three inner rows plus the header and the footer make 5.
        assertEquals(5, adapter.getItemCount());
        assertEquals(CicSmartCicRecyclerAdapter.TYPE_HEADER, adapter.getItemViewType(0));
        assertEquals(CicSmartCicRecyclerAdapter.TYPE_FOOTER, adapter.getItemViewType(4));
        // With 3 columns, the header at position 0 spans all 3, the inner row at position 1 spans
        // 1, and the footer at position 4 spans 3.
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(4));
        // The header holder wraps the very view given to setHeaderView, checked by identity.
        assertSame(header, adapter.onCreateViewHolder(list, CicSmartCicRecyclerAdapter.TYPE_HEADER).itemView);

        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        // Adapter position 1 is the first row after the header, so ThreeRows binds position 0 and
        // the text reads "row 0".
        adapter.onBindViewHolder(row, 1);
        assertEquals("row 0", ((TextView) row.itemView).getText().toString());
    }
}
