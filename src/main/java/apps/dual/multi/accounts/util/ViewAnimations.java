/*
 * Shows and hides views with 500 ms animations. Fades use AlphaAnimation, and slides move
 * translationY by the view's current height through ViewPropertyAnimator. Showing makes the view
 * VISIBLE before or as motion starts, while hiding applies the target visibility only on end or
 * cancel, so the view stays visible while it moves. Heights are read at call time, so a view not
 * yet laid out has height 0 and does not move.
 */
package apps.dual.multi.accounts.util;

import android.animation.Animator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ViewAnimations {

    /**
     * 淡入动画
     */
    public static void fadeIn(final View view) {
        // A view that is already visible is left alone, so repeated calls do not restart the fade
        // from transparent.
        if (view.getVisibility() == View.VISIBLE) return;
        view.clearAnimation();
        AlphaAnimation animation = new AlphaAnimation(0F, 1F);
        animation.setDuration(500);
        // FillAfter keeps the last alpha after the animation ends instead of reverting to the
        // view's previous look.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible at start so the rising alpha can be seen; the end callback sets it
                // again.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        view.startAnimation(animation);
    }

    /**
     * 从底部往上滑入动画
     *
     * @param viewToAnimate 要执行动画的View
     * @param endVisibility 动画结束要设置的可见性，仅可以使用{@link View#VISIBLE}、{@link View#INVISIBLE}、{@link View#GONE}三个常量
     */
    public static void slideInFromBottom(View viewToAnimate, final int endVisibility) {
        // A positive offset puts the view one height below its resting place, and it then moves up
        // to 0.
        animateSlideIn(viewToAnimate, endVisibility, viewToAnimate.getHeight());
    }

    /**
     * 从顶部滑入动画
     *
     * @param viewToAnimate 要执行动画的View
     * @param endVisibility 动画结束要设置的可见性，仅可以使用{@link View#VISIBLE}、{@link View#INVISIBLE}、{@link View#GONE}三个常量
     */
    public static void slideInFromTop(View viewToAnimate, final int endVisibility) {
        // A negative offset, e.g. height 200 gives -200, starts the view above its resting place
        // before it moves down to 0.
        animateSlideIn(viewToAnimate, endVisibility, -viewToAnimate.getHeight());
    }

    /**
     * 从底部往下滑出动画
     *
     * @param viewToAnimate 要执行动画的View
     * @param endVisibility 动画结束要设置的可见性，仅可以使用{@link View#VISIBLE}、{@link View#INVISIBLE}、{@link View#GONE}三个常量
     */
    public static void slideOutToBottom(View viewToAnimate, final int endVisibility) {
        animateSlideOut(viewToAnimate, endVisibility, viewToAnimate.getHeight());
    }

    /**
     * 从顶部往上滑出动画
     *
     * @param viewToAnimate 要执行动画的View
     * @param endVisibility 动画结束要设置的可见性，仅可以使用{@link View#VISIBLE}、{@link View#INVISIBLE}、{@link View#GONE}三个常量
     */
    public static void slideOutToTop(View viewToAnimate, final int endVisibility) {
        animateSlideOut(viewToAnimate, endVisibility, -viewToAnimate.getHeight());
    }

    private static void animateSlideOut(final View viewToAnimate, final int endVisibility, int height) {
        // Returns early when the view already has the target visibility, e.g. slideOutToBottom(v,
        // GONE) on a gone view does nothing; animateSlideIn has no such check.
        if (viewToAnimate.getVisibility() == endVisibility) return;
        // Starting from the resting position means a view left offset by an earlier slide jumps
        // back before moving away.
        viewToAnimate.setTranslationY(0);
        if (endVisibility == View.VISIBLE) {
            viewToAnimate.setVisibility(View.VISIBLE);
        }
        // view.animate() returns the view's one animator, so this listener replaces any listener
        // set by an earlier slide on the same view.
        viewToAnimate.animate().translationY(height).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // VISIBLE was already applied before the motion; other values hide the view only
                // after it has moved off.
                if (endVisibility != View.VISIBLE) {
                    viewToAnimate.setVisibility(endVisibility);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled slide still ends with the requested visibility, so the view is not
                // left half-hidden.
                if (endVisibility != View.VISIBLE) {
                    viewToAnimate.setVisibility(endVisibility);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).setDuration(500).start();
    }

    private static void animateSlideIn(final View viewToAnimate, final int endVisibility, int height) {
        // Only for VISIBLE is the view moved off by the height and shown before it slides back to
        // 0. For other values, it slides from its current offset and then takes that visibility.
        if (endVisibility == View.VISIBLE) {
            viewToAnimate.setTranslationY(height);
            viewToAnimate.setVisibility(View.VISIBLE);
        }
        viewToAnimate.animate().translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (endVisibility != View.VISIBLE) {
                    viewToAnimate.setVisibility(endVisibility);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (endVisibility != View.VISIBLE) {
                    viewToAnimate.setVisibility(endVisibility);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).setDuration(500).start();
    }


    public static void fadeOut(final View view) {
        // There is no early return here, so fading a view that is already gone still runs, and the
        // end callback sets GONE again.
        view.clearAnimation();
        AlphaAnimation animation = new AlphaAnimation(1F, 0F);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE also frees layout space; a later fadeIn sees GONE and makes the view
                // VISIBLE again.
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(animation);
    }

}
