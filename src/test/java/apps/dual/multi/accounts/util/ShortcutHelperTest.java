/*
 * Checks formatDuration's rounding at minute edges.
 */
package apps.dual.multi.accounts.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShortcutHelperTest {

    @Test
    public void durationTextRoundsToWholeSecondsBeforeSplittingOffTheMinutes() {
        // 59600 ms rounds to 60 s, giving 01:00, not 00:59.
        assertEquals("01:00", ShortcutHelper.formatDuration(59600));
        assertEquals("02:00", ShortcutHelper.formatDuration(119700));
    }
}
