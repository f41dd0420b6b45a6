/*
 * Forwards each animation frame to one of two targets, chosen by the integer kind given at
 * construction. Kind 0 drives a ViewScaler's per-frame scale. Every other kind re-tints a
 * SeslRecoilDrawable and asks it to redraw.
 */
package app.animation;

import android.animation.ValueAnimator;
import android.graphics.BlendMode;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.graphics.drawable.SeslRecoilDrawable;

public final class UpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    /**
     * Selects the switch branch. Only 0 is special; any other value takes the drawable branch, so
     * target must then be a SeslRecoilDrawable or the cast fails.
     */
    public final int kind;
    public final Object target;


    public UpdateListener(final int n, final Object target) {
        this.kind = n;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // Runs on every animator tick, so each branch does only a cast and one update.
        switch (kind) {
            case 0: {
                final ViewScaler viewScaler = (ViewScaler)target;
                final Object animatedValue = valueAnimator.getAnimatedValue();
                final float floatValue = (Float)animatedValue;
                viewScaler.getClass();
                viewScaler.applyScale(floatValue);
                return;
            }
            // Tints only the mask layer when the drawable has one, leaving other layers untouched.
            // The value from a() is what gets applied as the tint.
            default: {
                final SeslRecoilDrawable seslRecoilDrawable = (SeslRecoilDrawable)target;
                final LinearInterpolator interpolator = SeslRecoilDrawable.k;
                final int color = seslRecoilDrawable.a();
                final Drawable findDrawableByLayerId = seslRecoilDrawable.findDrawableByLayerId(android.R.id.mask);
                if (findDrawableByLayerId != null) {
                    findDrawableByLayerId.setTint(color);
                }
                else {
                    // With no mask layer, the whole drawable is tinted, and HARD_LIGHT blending is
                    // set first so the tint blends with the content rather than replacing it.
                    seslRecoilDrawable.setTintBlendMode(BlendMode.HARD_LIGHT);
                    seslRecoilDrawable.setTint(color);
                }
                // Without this call, the new tint would not show until something else redraws the
                // drawable.
                seslRecoilDrawable.invalidateSelf();
                return;
            }
        }
    }
}
