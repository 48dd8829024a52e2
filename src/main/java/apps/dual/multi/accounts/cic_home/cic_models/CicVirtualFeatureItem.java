/*
 * Builds the entry from a resource label and the platform's my-location icon; it has user -1 and
 * cannot be dragged.
 */
package apps.dual.multi.accounts.cic_home.cic_models;

import android.content.Context;

import androidx.core.content.ContextCompat;

import io.bluewhale.R;

/**
 * The virtual-location entry in a grid.
 */
public class CicVirtualFeatureItem extends AppItem {

    public CicVirtualFeatureItem(Context context) {
        name = context.getString(R.string.cic_item_location);
        icon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_mylocation);
    }
}
