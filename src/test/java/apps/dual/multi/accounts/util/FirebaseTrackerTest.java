/*
 * Checks that logParamEvent turns a raw key into a valid event name and logs one event whose
 * parameter uses that same key.
 */
package apps.dual.multi.accounts.util;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTrackerTest {

    @Test
    public void logParamEventSanitizesKeyAndLogsEvent() {
        // Both the hyphen and the space become underscores: "a-b c" becomes "a_b_c".
        FirebaseTracker.getInstance(RuntimeEnvironment.getApplication()).logParamEvent("a-b c", "value");

        List<Pair<String, Bundle>> events = FirebaseAnalytics.loggedEvents();
        // Events accumulate in the list, so the newest is the last one.
        Pair<String, Bundle> last = events.get(events.size() - 1);
        assertEquals("a_b_c", last.first);
        assertEquals("value", last.second.getString("a_b_c"));
    }
}
