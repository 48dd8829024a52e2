// Stand-in for PatternLockView's listener (com.andrognito.patternlockview, not served), under the name the
// project calls; written from the project's calls.
package com.andrognito.patternlockview.b;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface a_2 {

    /** A pattern was started. */
    void j();

    /** The pattern was cleared. */
    void k();

    /** The pattern was completed (the finger lifted). */
    void b(List<PatternLockView.Dot> pattern);

    /** A dot was added to the pattern. */
    void c(List<PatternLockView.Dot> pattern);
}
