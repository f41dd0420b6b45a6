/*
 * One Consumer type serves three actions chosen by kind. Kind 0 cancels a RescanTimerTask, kind 1
 * eases a ViewScaler back to scale 1.0, and any other value calls cleanup on a SessionInfo. The
 * argument must have the type its kind expects, or the cast throws ClassCastException.
 */
package app.upnp2;

import java.util.function.Consumer;

import app.animation.ViewScaler;
import app.solsalix.SessionInfo;

import kotlin.jvm.internal.Intrinsics;

public final class ActionConsumer implements Consumer {
    public final int kind;

    public ActionConsumer(int i) {
        this.kind = i;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0:
                RescanTimerTask timerTask = (RescanTimerTask) obj;
                Intrinsics.checkNotNullParameter(timerTask, "obj");
                timerTask.cancel();
                return;
            case 1:
                ViewScaler s = (ViewScaler) obj;
                // Nothing changes unless the animating flag is set. The new animation starts from
                // the value currently shown, so an interrupted scale reverses from where it
                // stopped.
                if (s.animating || s.animator.isRunning()) {
                    if (s.animating) {
                        // Animate the scale back to 1.0
                        s.animating = false;
                        if (s.animator.isRunning()) {
                            s.animator.cancel();
                        }
                        s.animator.setFloatValues((float) s.animator.getAnimatedValue(), 1.0f);
                        s.animator.setDuration(350L);
                        s.animator.setInterpolator(ViewScaler.interpolatorOut);
                        s.animator.start();
                    }
                }
                return;
            default:
                SessionInfo sessionInfo = (SessionInfo) obj;
                Intrinsics.checkNotNull(sessionInfo);
                sessionInfo.cleanup();
        }
    }
}
