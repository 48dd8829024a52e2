/*
 * The first startAnim creates a looping 600 ms linear animator, and later calls restart it. Each
 * frame stores a fraction from 0 to 1 and invalidates, and onDraw derives the bean positions and
 * the mouth angle from that fraction. Detaching from the window cancels the animator.
 */
package apps.dual.multi.accounts.cic_widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading animation of the launch screen: a mouth opening and closing while a row of beans moves
 * into it. startAnim() starts it; it stops when the view leaves the window.
 */
public class CicEatBeansViewCic extends View {

    private final Paint eaterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint beanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Null until the first startAnim.
     */
    private ValueAnimator animator;
    private float fraction;

    public CicEatBeansViewCic(Context context) {
        this(context, null);
    }

    public CicEatBeansViewCic(Context context, AttributeSet attrs) {
        super(context, attrs);
        eaterPaint.setColor(0xFFFFB300);
        beanPaint.setColor(0xFF3F8CFF);
    }

    public void startAnim() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(600);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(animation -> {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is capped by half the height and an eighth of the width; a 400 by 100 view
        // gives r = min(50, 50) = 50.
        float r = Math.min(getHeight() / 2f, getWidth() / 8f);
        float cy = getHeight() / 2f;
        // Beans 1.2 radii apart, sliding left by one gap per cycle.
        float gap = r * 1.2f;
        // With r 50 the gap is 60. At fraction 0 the beans sit at 170, 230 and so on; near
        // fraction 1 they sit at 110, 170, which is a shift of exactly one gap, so the wrap back
        // to 0 looks seamless.
        for (float x = r * 2.2f + gap * (1 - fraction); x < getWidth(); x += gap) {
            canvas.drawCircle(x, cy, r * 0.2f, beanPaint);
        }
        // The mouth opens to 90 degrees and closes again once per cycle.
        float mouth = 90f * Math.abs(1 - 2 * fraction);
        oval.set(0, cy - r, 2 * r, cy + r);
        // The pie starts half the opening below the horizontal axis and sweeps the rest of the
        // circle, leaving the gap centred and facing right toward the beans.
        canvas.drawArc(oval, mouth / 2, 360 - mouth, true, eaterPaint);
    }
}
