/*
 * Progress starts at 100, which draws no shade. setProgress cancels any running animation first,
 * so two animators never write progress at the same time. onDraw paints a translucent pie over the
 * remaining part of the icon.
 */
package apps.dual.multi.accounts.cic_widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * App icon that shows install progress: below 100 the part still to come is shaded as a pie.
 */
public class CicLauncherIconViewCic extends AppCompatImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    /**
     * A float so that the animation can pass through in-between values.
     */
    private float progress = 100;

    public CicLauncherIconViewCic(Context context) {
        this(context, null);
    }

    public CicLauncherIconViewCic(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
    }

    /**
     * With animate, a rise is animated over 300 ms; a fall, or any change without animate, shows
     * at once.
     */
    public void setProgress(int progress, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        // From 40, setProgress(70, true) animates from 40 to 70 over 300 ms, while setProgress(20,
        // true) jumps straight to 20.
        if (animate && progress > this.progress) {
            animator = ValueAnimator.ofFloat(this.progress, progress);
            animator.setDuration(300);
            animator.addUpdateListener(animation -> {
                this.progress = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            this.progress = progress;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 100) {
            // The oval is twice the view's size and centred on it, so the pie's rim lies outside
            // the view and the shade reaches the corners; a width of 100 gives -50 to 150.
            oval.set(-getWidth() / 2f, -getHeight() / 2f, getWidth() * 1.5f, getHeight() * 1.5f);
            // Progress 25 gives 90 degrees done, so the shade starts at three o'clock and sweeps
            // 270 degrees clockwise back to the top; any value of 100 or more draws nothing.
            float done = 360f * progress / 100f;
            canvas.drawArc(oval, -90 + done, 360 - done, true, maskPaint);
        }
    }
}
