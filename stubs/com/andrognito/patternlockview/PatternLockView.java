// Stand-in for PatternLockView (com.andrognito.patternlockview, not served); written from the project's calls.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots. A touch that goes down starts a pattern, each dot the finger passes over is
 * added once, and lifting the finger completes it; the listeners hear each step. The dots and the
 * path between them are drawn white, red in the wrong mode.
 */
public class PatternLockView extends View {

    /** The modes setViewMode takes. */
    public @interface PatternViewMode {
        /**
         * The library's PatternViewMode also defines AUTO_DRAW as 1, which this stub lacks.
         */
        int CORRECT = 0;
        int WRONG = 2;
    }

    public static class Dot {
        private final int row;
        private final int column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /** row * 3 + column. */
        public int getId() {
            return row * 3 + column;
        }
    }

    private final Dot[] dots = new Dot[9];
    private final List<Dot> pattern = new ArrayList<>();
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean tactileFeedback;
    private int viewMode;
    private boolean drawing;
    private float fingerX;
    private float fingerY;

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The grid here is always 3 by 3, and attrs go only to View. The library reads its dot
        // count, colours and sizes from those attributes.
        for (int i = 0; i < 9; i++) {
            dots[i] = new Dot(i / 3, i % 3);
        }
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Adds a listener. */
    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    /** Clears the pattern and the wrong mode, and tells the listeners. */
    public void clearPattern() {
        pattern.clear();
        viewMode = PatternViewMode.CORRECT;
        drawing = false;
        invalidate();
        for (PatternLockViewListener listener : listeners) {
            listener.onCleared();
        }
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setViewMode(int mode) {
        viewMode = mode;
        invalidate();
    }

    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(Dot dot) {
        return getPaddingLeft() + cellSize() * (dot.column + 0.5f);
    }

    private float centerY(Dot dot) {
        return getPaddingTop() + cellSize() * (dot.row + 0.5f);
    }

    /** Adds the dot under (x, y), if any and not yet in the pattern, and reports the progress. */
    private void hit(float x, float y) {
        float radius = cellSize() / 3f;
        for (Dot dot : dots) {
            // Only the dot under the finger is added here. The library also adds a skipped dot
            // that lies between two chosen dots.
            if (!pattern.contains(dot) && Math.hypot(x - centerX(dot), y - centerY(dot)) <= radius) {
                pattern.add(dot);
                if (tactileFeedback) {
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
                List<Dot> progress = new ArrayList<>(pattern);
                for (PatternLockViewListener listener : listeners) {
                    listener.onProgress(progress);
                }
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                viewMode = PatternViewMode.CORRECT;
                drawing = true;
                for (PatternLockViewListener listener : listeners) {
                    listener.onStarted();
                }
                hit(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    hit(fingerX, fingerY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drawing) {
                    drawing = false;
                    if (!pattern.isEmpty()) {
                        List<Dot> complete = new ArrayList<>(pattern);
                        for (PatternLockViewListener listener : listeners) {
                            listener.onComplete(complete);
                        }
                    }
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        // The colours here are fixed at white and red. The library draws with its configurable
        // normal, correct and wrong state colours.
        paint.setColor(viewMode == PatternViewMode.WRONG ? Color.RED : Color.WHITE);
        paint.setStrokeWidth(cell / 12f);
        for (int i = 1; i < pattern.size(); i++) {
            Dot from = pattern.get(i - 1);
            Dot to = pattern.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), paint);
        }
        if (drawing && !pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
        }
        for (Dot dot : dots) {
            canvas.drawCircle(centerX(dot), centerY(dot), pattern.contains(dot) ? cell / 8f : cell / 16f, paint);
        }
    }
}
