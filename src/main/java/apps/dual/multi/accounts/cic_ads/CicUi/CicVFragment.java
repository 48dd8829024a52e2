/*
 * Fragment base that holds a typed callback adapter and tracks whether it is attached to a host.
 * It also offers shared helpers for deferred work and for closing the host activity.
 */
package apps.dual.multi.accounts.cic_ads.CicUi;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import apps.dual.multi.accounts.cic_ads.Callback;

public class CicVFragment<T extends Callback> extends Fragment {

    protected T adapter;
    /**
     * Set to true before super.onAttach and to false before super.onDetach, so it already reflects
     * the new state while the framework callbacks run.
     */
    private boolean attached;

    public void setAdapter(T adapter) {
        this.adapter = adapter;
    }

    protected org.jdeferred.android.AndroidDeferredManager getDeferredManager() {
        // Every fragment gets the same process-wide manager held by UiUtils.
        return UiUtils.getDeferredManager();
    }

    public void close() {
        finishActivity();
    }

    public void finishActivity() {
        Activity activity = getActivity();
        // getActivity is null when the fragment is not attached, and then close does nothing.
        if (activity != null) {
            activity.finish();
        }
    }

    public T getAdapter() {
        return adapter;
    }

    public boolean isAttached() {
        return attached;
    }

    @Override public void onAttach(Context context) {
        attached = true;
        super.onAttach(context);
    }

    @Override public void onDetach() {
        attached = false;
        super.onDetach();
    }
}
