// Stand-in for AndroidX Core's ViewPropertyAnimatorCompat (renamed ViewAnimator in the app's
// build); hands on to the real animator of the view.
package viewsupport;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

public final class ViewAnimator {
    public final ViewPropertyAnimatorCompat animator;

    public ViewAnimator(ViewPropertyAnimatorCompat animator) {
        this.animator = animator;
    }

    public ViewAnimator alpha(float value) {
        this.animator.alpha(value);
        return this;
    }

    public void cancel() {
        this.animator.cancel();
    }

    public ViewAnimator setListener(ViewPropertyAnimatorListener listener) {
        this.animator.setListener(listener);
        return this;
    }
}
