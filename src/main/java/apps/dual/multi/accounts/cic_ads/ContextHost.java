/*
 * Supplies a Context and an Activity, and receives T values through deliver.
 */
package apps.dual.multi.accounts.cic_ads;

import android.app.Activity;
import android.content.Context;

public interface ContextHost<T> {
    Context getContext();

    Activity getActivity();

    void deliver(T t);
}
