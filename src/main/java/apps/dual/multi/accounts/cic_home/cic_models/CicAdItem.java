/*
 * Builds the entry from a resource label and the platform's close icon; as a plain AppItem it has
 * user -1 and cannot be dragged.
 */
package apps.dual.multi.accounts.cic_home.cic_models;

import android.content.Context;

import androidx.core.content.ContextCompat;

import io.bluewhale.R;

/**
 * The home's entry for users who are not VIP: it offers the ad-free upgrade.
 */
public class CicAdItem extends AppItem {

    public CicAdItem(Context context) {
        name = context.getString(R.string.cic_item_ad);
        icon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
    }
}
