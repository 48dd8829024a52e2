/*
 * The first startAnim creates a 2 s linear animator from 0 to 360 that repeats forever, and later
 * calls restart it; stopAnim and detaching cancel it. onDraw places two gears diagonally about the
 * centre that turn in opposite directions. The second gear is offset by 22.5 degrees, half the
 * 45-degree tooth spacing.
 */
package apps.dual.multi.accounts.cic_widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading animation of the home screens: two gears turning against each other. startAnim() starts it,
 * stopAnim() stops it.
 */
public class CicTwoGearsViewCic extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float angle;

    public CicTwoGearsViewCic(Context context) {
        this(context, null);
    }

    public CicTwoGearsViewCic(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF3F8CFF);
    }

    public void startAnim() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(2000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(animation -> {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 200 by 200 view gives r 40, with gear centres at (56, 76) and (144, 124).
        float r = Math.min(getWidth(), getHeight()) / 5f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        drawGear(canvas, cx - r * 1.1f, cy - r * 0.6f, r, angle);
        // Subtracting the angle turns this gear the opposite way.
        drawGear(canvas, cx + r * 1.1f, cy + r * 0.6f, r, 22.5f - angle);
    }

    // A disc with eight teeth, turned by the given angle.
    private void drawGear(Canvas canvas, float cx, float cy, float r, float degrees) {
        // Saving and restoring keeps the rotations from reaching the disc or the second gear.
        canvas.save();
        canvas.rotate(degrees, cx, cy);
        for (int i = 0; i < 8; i++) {
            // Each tooth runs from the centre out to 1.3r and is 0.36r wide; the disc drawn
            // afterwards covers its inner part, so only 0.3r shows.
            canvas.drawRect(cx - r * 0.18f, cy - r * 1.3f, cx + r * 0.18f, cy, paint);
            // Eight turns of 45 degrees add up to 360.
            canvas.rotate(45f, cx, cy);
        }
        canvas.restore();
        // Drawn after restore without rotation, which a circle does not need.
        canvas.drawCircle(cx, cy, r, paint);
    }
}
