/*
 * Builds the entry from a resource label and the platform's lock icon; it has user -1 and cannot
 * be dragged.
 */
package apps.dual.multi.accounts.cic_home.cic_models;

import android.content.Context;

import androidx.core.content.ContextCompat;

import io.bluewhale.R;

/**
 * The home's first entry: it offers the secret zone.
 */
public class CicPromoItem extends AppItem {

    public CicPromoItem(Context context) {
        name = context.getString(R.string.cic_item_promo);
        icon = ContextCompat.getDrawable(context, android.R.drawable.ic_lock_lock);
    }
}
