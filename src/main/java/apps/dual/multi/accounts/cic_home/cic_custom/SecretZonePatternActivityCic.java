/*
 * Guards the secret zone with a pattern lock. When no pattern is stored under "PatternLock" in
 * CacheStore, the user draws one and then redraws it, and a match is saved; otherwise each drawing
 * is compared with the stored one. On success SecretZoneMainActivityCic is started and this screen
 * finishes, with onComplete driving every step from the state set in initViews.
 */
package apps.dual.multi.accounts.cic_home.cic_custom;

import app.prefs.CacheStore;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import apps.dual.multi.accounts.cic_ads.CicUi.CicVActivity;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;

import io.bluewhale.R;

import java.util.List;

public class SecretZonePatternActivityCic extends CicVActivity implements PatternLockViewListener {
    private PatternLockView patternView;
    private TextView promptView;
    /**
     * Holds the first drawing during setup until the confirming drawing arrives.
     */
    private String firstPattern;
    private String tempPattern;
    private String savedPattern;
    private boolean isSettingPattern = false;
    /**
     * Acts as the setup stage: 0 waits for the first drawing, 1 for the confirmation.
     */
    private int attempts = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cic_activity_secret_zone_pattern);

        initViews();
    }

    private void initViews() {
        promptView = findViewById(R.id.profile_name);
        patternView = findViewById(R.id.pattern_lock_view);
        patternView.addPatternLockListener(this);
        patternView.setTactileFeedbackEnabled(true);
        // An empty default stands for no pattern. The value is read once, so later checks compare
        // against what was stored when the screen opened.
        savedPattern = CacheStore.getString("PatternLock", "");
        if (savedPattern.equals("")) {
            // If no pattern is saved, this is the first-time setup
            promptView.setText(getString(R.string.cic_draw_pattern));
            isSettingPattern = true;
        } else {

            // A pattern is saved, so ask the user to draw it
            promptView.setText(getString(R.string.cic_draw_enter));
        }
    }

    /**
     * The 500ms delay leaves the finished or wrong pattern visible briefly before it is wiped. The
     * Handler is bound to the calling thread's looper, which is the main thread here.
     */
    private void clearPatternDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                patternView.clearPattern();
            }
        }, 500);
    }


    @Override
    public void onStarted() {

    }

    @Override
    public void onCleared() {

    }

    @Override
    public void onComplete(List<PatternLockView.Dot> pattern) {
        // Drawings are compared as the strings patternToString produces, so two drawings match
        // only when they visit the same dots in the same order.
        String enteredPattern = PatternLockUtils.patternToString(patternView, pattern);
        if (isSettingPattern) {
            // First-time pattern setup
            if (attempts > 0) {
                // Second entry to confirm
                if (enteredPattern.equals(firstPattern)) {
                    // Patterns match, confirm and save pattern
                    isSettingPattern = false;
                    CacheStore.putString("PatternLock", enteredPattern);
                    promptView.setText(getString(R.string.cic_draw_successful));
                    promptView.setTextColor(getResources().getColor(R.color.white));
                    SecretZoneMainActivityCic.start(this);
                    finish();
                } else {
                    // Patterns don't match, restart setup
                    promptView.setText(getString(R.string.cic_draw_error));
                    promptView.setTextColor(getResources().getColor(R.color.white));
                    // Resetting attempts makes the next drawing a new first entry, which
                    // overwrites firstPattern.
                    attempts = 0;
                    clearPatternDelayed();
                }
            } else {
                // First entry, prompt to confirm
                attempts++;
                firstPattern = enteredPattern;
                promptView.setText(getString(R.string.cic_draw_again));
                promptView.setTextColor(getResources().getColor(R.color.white));
                clearPatternDelayed();
            }
        } else {
            // Subsequent access, check if the entered pattern matches the saved one
            if (enteredPattern.equals(savedPattern)) {
                // Access granted, open the secret zone
                SecretZoneMainActivityCic.start(this);
                finish();
            } else {
                // Access denied, reset the pattern
                promptView.setText(getString(R.string.cic_draw_wrong));
                promptView.setTextColor(getResources().getColor(R.color.red));
                patternView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                clearPatternDelayed();
            }
        }
    }

    @Override
    public void onProgress(List<PatternLockView.Dot> pattern) {

    }
}
