/*
 * Base activity for the app's screens. getContext and getActivity both return the activity itself,
 * and defer gives the deferred manager that UiUtils shares.
 */
package apps.dual.multi.accounts.cic_ads.CicUi;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import org.jdeferred.android.AndroidDeferredManager;

/**
 * Base screen: itself as context and activity, and the shared deferred manager.
 */
public class CicVActivity extends AppCompatActivity {

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    protected AndroidDeferredManager defer() {
        return UiUtils.getDeferredManager();
    }
}
