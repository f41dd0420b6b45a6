/*
 * Applies the final value of a Float ValueAnimator to the owning ViewScaler when the animation
 * ends. Start, repeat and cancel are ignored.
 */
package app.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;

public final class ScaleEndListener implements ValueAnimator.AnimatorListener {
    public final ViewScaler owner;


    public ScaleEndListener(ViewScaler owner) {

        this.owner = owner;
    }

    @Override
    public final void onAnimationCancel(final Animator animator) {
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {

        // The cast assumes the listener sits on a ValueAnimator producing Floats, as ViewScaler's
        // animator does. Re-applying the end value leaves the view at the final scale even if the
        // last update frame was skipped.
        float floatValue = (Float) ((ValueAnimator) animator).getAnimatedValue();
        this.owner.applyScale(floatValue);
    }

    @Override
    public final void onAnimationRepeat(final Animator animator) {
    }

    @Override
    public final void onAnimationStart(final Animator animator) {
    }
}
