package apps.dual.multi.accounts.cic_effects;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import apps.dual.multi.accounts.CicApp;
import apps.dual.multi.accounts.cic_ads.CicUi.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * CicExplosionField là view vẽ hiệu ứng hạt nổ.
 */
public class CicExplosionField extends View {

    /**
     * Holds the running particle animators. Each one removes itself on end, because the Animator
     * passed to onAnimationEnd is the ExplosionParticles that was added.
     */
    private List<ExplosionParticles> particles = new ArrayList<>();
    private int[] offset = new int[2];

    /**
     * Shared by all captures and guarded by synchronized in captureView, so two captures never
     * swap its bitmap.
     */
    private final static Canvas scratchCanvas = new Canvas();

    public interface OnEffectEndListener {
        void onEffectEnd(View view);
    }

    public CicExplosionField(Context context) {
        super(context);
        initOffset();
    }

    public CicExplosionField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOffset();
    }

    public CicExplosionField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initOffset();
    }

    /**
     * Chụp view thành bitmap. Với ImageView có BitmapDrawable thì trả về luôn bitmap đó.
     *
     * @return bitmap của view, hoặc null nếu không tạo được bitmap
     */
    public static Bitmap captureView(View view) {
        // An ImageView holding a BitmapDrawable returns that drawable's own bitmap, with no
        // drawing or allocation.
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }

        // Drops focus first so the snapshot is drawn without focus state.
        view.clearFocus();
        // The view must already have a nonzero size: Bitmap.createBitmap throws
        // IllegalArgumentException for 0, and only OutOfMemoryError is caught. Null comes back
        // only when the memory retry fails.
        Bitmap bitmap = createBitmapSafely(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888, 1);
        if (bitmap != null) {
            synchronized (scratchCanvas) {
                scratchCanvas.setBitmap(bitmap);
                view.draw(scratchCanvas);
                // Detaches the bitmap so the shared canvas keeps no reference to it.
                scratchCanvas.setBitmap(null);
            }
        }
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each particle draw invalidates the view while its animator is started, which keeps
        // onDraw running every frame.
        for (ExplosionParticles p : particles) {
            p.draw(canvas);
        }
    }

    /**
     * Tạo Bitmap; khi hết bộ nhớ thì gọi GC và thử lại tối đa retryCount lần.
     */
    public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config,
                                            int retryCount) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // A retryCount of 1 gives at most two attempts, with one GC in between.
            if (retryCount > 0) {
                System.gc();
                return createBitmapSafely(width, height, config, retryCount - 1);
            }
            return null;
        }
    }

    /**
     * Attach CicExplosionField vào content view của activity.
     *
     * @return CicExplosionField instance.
     */
    public static CicExplosionField attachToActivity(Activity activity) {
        // Added last at full size, so the field draws above the activity content. It is never
        // removed here.
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        CicExplosionField explosionField = new CicExplosionField(activity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(explosionField, lp);
        return explosionField;
    }

    /**
     * Attach CicExplosionField vào ViewGroup.
     *
     * @return CicExplosionField instance.
     */
    public static CicExplosionField attachToGroup(ViewGroup viewGroup, Activity activity) {
        CicExplosionField explosionField = new CicExplosionField(activity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.addView(explosionField, lp);
        return explosionField;
    }

    /**
     * Đặt offset cho CicExplosionField
     *
     * @param offsetX offset tính bằng pixel theo chiều ngang.
     * @param offsetY offset tính bằng pixel theo chiều dọc.
     */
    public void setOffset(int offsetX, int offsetY) {
        offset[0] = offsetX;
        offset[1] = offsetY;
    }

    /**
     * Khởi tạo giá trị offset mặc định.
     */
    private void initOffset() {
        // The default is 32dp on both axes, converted to pixels.
        Arrays.fill(offset, UiUtils.dpToPx(CicApp.getInstance(), 32));
    }

    /**
     * Tạo hạt hiệu ứng và khởi động ở view với bound
     *
     * @param bitmap ảnh sẽ dùng để tạo hiệu ứng nổ.
     * @param bound  Rect của view.
     */
    public void addParticles(Bitmap bitmap, Rect bound, long startDelay, long duration) {
        ExplosionParticles explosionParticle =
                new ExplosionParticles(this, bitmap, bound);
        explosionParticle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                particles.remove(animation);
            }
        });
        // Overrides the duration set in the ExplosionParticles constructor.
        explosionParticle.setStartDelay(startDelay);
        explosionParticle.setDuration(duration);
        particles.add(explosionParticle);
        explosionParticle.start();
    }

    /**
     * Tạo hiệu ứng nổ ở view.
     */
    public void explodeView(View view) {
        explodeViewWithListener(view, null);
    }

    /**
     * Tạo hiệu ứng nổ ở view với listener.
     * <p>
     *     listener được gọi khi hiệu ứng rung của view kết thúc, có thể null.
     * </p>
     */
    public void explodeViewWithListener(final View view, final OnEffectEndListener listener) {
        Rect bound = new Rect();
        view.getGlobalVisibleRect(bound);

        int[] location = new int[2];
        getLocationOnScreen(location);
        // Converts the view's visible rect into this field's coordinates, then grows it by offset
        // on each side. For example, a 100x100 view with a 40px offset gives a 180x180 bound.
        // Bound height scales particle speed, so a larger offset throws particles further.
        bound.offset(-location[0], -location[1]);
        bound.inset(-offset[0], -offset[1]);

        // This is a 150 ms shake. Each frame moves the view randomly within ±2.5% of its size, for
        // example ±5px for a 200px wide view.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            Random random = new Random();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationX((random.nextFloat() - 0.5f) * view.getWidth() * 0.05f);
                view.setTranslationY((random.nextFloat() - 0.5f) * view.getHeight() * 0.05f);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Fires when the shake ends, not when the particles finish.
                if (listener != null) {
                    listener.onEffectEnd(view);
                }
            }
        });
        animator.start();
        // The view shrinks and fades after 100 ms, the same delay the particles use. It stays at
        // scale 0 and alpha 0, so callers must reset it to show it again.
        view.animate().setDuration(150).setStartDelay(100).scaleX(0)
                .scaleY(0).alpha(0).start();
        // The capture happens now, before the shrink begins, so the snapshot shows the view at
        // full size.
        addParticles(captureView(view), bound, 100, ExplosionParticles.DURATION);
    }


    /**
     * xoá tất cả hạt đang hiển thị.
     */
    public void clearParticles() {
        // Animators are not cancelled; they only stop being drawn, and their end callbacks later
        // find nothing to remove.
        particles.clear();
        invalidate();
    }

}
