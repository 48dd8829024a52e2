// Stand-in for PatternLockView's listener (com.andrognito.patternlockview, not served), under the name the
// project calls; written from the project's calls.
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface PatternLockViewListener {

    /** A pattern was started. */
    void onStarted();

    /** The pattern was cleared. */
    void onCleared();

    /** The pattern was completed (the finger lifted). */
    void onComplete(List<PatternLockView.Dot> pattern);

    /** A dot was added to the pattern. */
    void onProgress(List<PatternLockView.Dot> pattern);
}
