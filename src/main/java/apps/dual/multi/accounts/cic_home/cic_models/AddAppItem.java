/*
 * Builds the add entry from a resource label and the platform's plus icon; it inherits user -1 and
 * no dragging from AppItem.
 */
package apps.dual.multi.accounts.cic_home.cic_models;

import android.content.Context;

import androidx.core.content.ContextCompat;

import io.bluewhale.R;

/**
 * The add entry, last in a grid: it opens the device's app list.
 */
public class AddAppItem extends AppItem {

    public AddAppItem(Context context) {
        name = context.getString(R.string.cic_item_add);
        icon = ContextCompat.getDrawable(context, android.R.drawable.ic_input_add);
    }
}
