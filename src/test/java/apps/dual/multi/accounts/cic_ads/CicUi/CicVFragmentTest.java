/*
 * Checks that CicVFragment reports itself attached only between being added to and removed from an
 * activity. It also checks that finishActivity with no host returns without throwing, and that
 * close finishes the hosting activity.
 */
package apps.dual.multi.accounts.cic_ads.CicUi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import apps.dual.multi.accounts.cic_ads.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CicVFragmentTest {

    @Test
    public void isAttachedOnlyWhileAddedAndFinishesItsActivity() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CicVFragment<Callback> fragment = new CicVFragment<>();
        assertFalse(fragment.isAttached());
        // No activity hosts the fragment yet, so the test passes only if this call returns without
        // throwing.
        fragment.finishActivity();

        // commitNow adds the fragment synchronously, so isAttached is already true on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        assertTrue(fragment.isAttached());
        fragment.close();
        assertTrue(activity.isFinishing());

        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertFalse(fragment.isAttached());
    }
}
