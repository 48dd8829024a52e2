/*
 * Animator that turns a captured bitmap into 225 colored dots, which rise and fall from the centre
 * of a bounds rectangle. The constructor samples a 15×15 grid of pixels and makes one particle per
 * pixel, each with a random size, speed and fade window; the animated value runs from 0 to
 * MAX_PROGRESS. The owning view calls draw on each frame, and draw moves every particle to the
 * current value and invalidates the view to keep frames coming.
 */
package apps.dual.multi.accounts.cic_effects;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import apps.dual.multi.accounts.CicApp;
import apps.dual.multi.accounts.cic_ads.CicUi.UiUtils;

import java.util.Random;

/**
 * ExplosionParticles thể hiện hiệu ứng hạt nổ từ bitmap của view, xử lý logic toán học.
 */
public class ExplosionParticles extends ValueAnimator {

    /**
     * Animated values go past 1 so particles keep moving after the arc; update divides by this to
     * get 0..1 for fading and multiplies back for motion.
     */
    private static final float MAX_PROGRESS = 1.4f;

    private static final Interpolator INTERPOLATOR = new AccelerateInterpolator(0.6f);

    private static final float LARGE_RADIUS = UiUtils.dpToPx(CicApp.getInstance(), 5);
    private static final float SPREAD = UiUtils.dpToPx(CicApp.getInstance(), 20);
    private static final float SMALL_RADIUS = UiUtils.dpToPx(CicApp.getInstance(), 2);
    private static final float TINY_RADIUS = UiUtils.dpToPx(CicApp.getInstance(), 1);
    static long DURATION = 1104;

    private Particle[] particles;
    private Rect bounds;
    private Paint paint = new Paint();
    private View view;

    public ExplosionParticles(View view, Bitmap bitmap, Rect bound) {
        // Bounds is set before the loop because createParticle reads its height and centre.
        this.bounds = new Rect(bound);
        particles = new Particle[15 * 15];
        Random random = new Random(System.currentTimeMillis());
        // Dividing by 17 but sampling at steps 1 to 15 keeps every sample inside the bitmap; a
        // 170-pixel-wide bitmap gives w = 10 and columns 10 to 150.
        int w = bitmap.getWidth() / 17;
        int h = bitmap.getHeight() / 17;
        for (int i = 0; i < 15; i++) {
            for (int j = 0; j < 15; j++) {
                particles[i * 15 + j] = createParticle(bitmap.getPixel((j + 1) * w, (i + 1) * h),
                        random);
            }
        }
        this.view = view;
        setFloatValues(0f, MAX_PROGRESS);
        setInterpolator(INTERPOLATOR);
        setDuration(DURATION);
    }

    public void start() {
        super.start();
        view.invalidate(bounds);
    }

    /**
     * Tạo hạt hiệu ứng
     *
     * @param color màu pixel của ảnh gốc
     */
    private Particle createParticle(int color, Random random) {
        Particle particle = new Particle();

        particle.color = color;
        particle.radius = SMALL_RADIUS;

        // Bán kính ban đầu
        if (random.nextFloat() < 0.2f) {
            particle.startRadius = SMALL_RADIUS
                    + (LARGE_RADIUS - SMALL_RADIUS) * random.nextFloat();
        } else {
            particle.startRadius = TINY_RADIUS
                    + (SMALL_RADIUS - TINY_RADIUS) * random.nextFloat();
        }

        // Tốc độ của hạt bắn ra
        float f = random.nextFloat();
        particle.speedY = bounds.height() * (0.2f + random.nextFloat() * 0.18f);
        // Particles with f of 0.2 or more get up to 20% extra upward speed, and the same f then
        // picks full, 0.6× or 0.3× horizontal speed.
        particle.speedY =f < 0.2f ? particle.speedY : particle.speedY + particle.speedY * 0.2f * random.nextFloat();
        particle.speedX = bounds.height() * (random.nextFloat() - 0.5f) * 1.8f;
        particle.speedX = f < 0.2f ? particle.speedX : f < 0.8f ? particle.speedX * 0.6f : particle.speedX * 0.3f;

        // With these two values the path in update reduces to y = originY − 4·speedY·p·(1 − p), so
        // a particle peaks speedY above its origin at p = 0.5 and is back at originY at p = 1.
        particle.ratio = particle.speedY * 4 / particle.speedX;
        // Ước lượng đường cong bằng hàm bậc hai.
        particle.drag = -particle.ratio / particle.speedX;

        // Vị trí bắn ra
        particle.originX = particle.x = bounds.centerX()
                + SPREAD * (random.nextFloat() - 0.5f);
        particle.originY = particle.y = bounds.centerY()
                + SPREAD * (random.nextFloat() - 0.5f);

        // Khoảng ẩn hạt ở đầu và ở cuối tiến trình
        particle.fadeInEnd = random.nextFloat() * 0.14f;
        particle.fadeOutStart = random.nextFloat() * 0.4f;

        particle.alpha = 1f;

        return particle;
    }

    public boolean draw(Canvas canvas) {
        if (!isStarted()) {
            return false;
        }
        for (Particle particle : particles) {
            particle.update((Float) getAnimatedValue());
            if (particle.alpha > 0) {
                paint.setColor(particle.color);
                paint.setAlpha((int) (Color.alpha(particle.color) * particle.alpha));
                canvas.drawCircle(particle.x, particle.y, particle.radius, paint);
            }
        }
        // Invalidating from draw schedules the next frame, which is what drives the animation on
        // screen.
        view.invalidate();
        return true;
    }

    private class Particle {
        float alpha;
        float x;
        float y;
        float startRadius;
        float radius;
        int color;
        float speedX;
        float speedY;
        float originX;
        float originY;
        float ratio;
        float drag;
        float fadeInEnd;
        float fadeOutStart;

        public void update(float progress) {
            progress /= MAX_PROGRESS;
            // A particle is hidden until fadeInEnd (up to 0.14) and after 1 − fadeOutStart (from
            // 0.6 on).
            if (progress < fadeInEnd || progress > 1 - fadeOutStart) {
                alpha = 0;
            } else {
                // Remaps the visible window to 0..1; alpha stays 1 until 0.7, then falls linearly.
                // Example: fadeInEnd 0.1, fadeOutStart 0.2 and animated value 0.7 give 0.5, then
                // (0.5 − 0.1) / 0.7 ≈ 0.57, alpha 1, motion progress ≈ 0.8.
                progress = (progress - fadeInEnd) / (1 - fadeInEnd - fadeOutStart);
                alpha = 1 - (progress < 0.7f ? 0 : (progress - 0.7f) / 0.3f);
                progress *= MAX_PROGRESS;
                // Tính toán quỹ đạo
                float tx = (speedX * progress);
                x = originX + tx;
                y = (float) (originY - drag * Math.pow(tx, 2)) - tx
                        * ratio;
                radius = SMALL_RADIUS + (startRadius - SMALL_RADIUS)
                        * progress;
            }
        }
    }
}
