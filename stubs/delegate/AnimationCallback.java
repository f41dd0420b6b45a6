// Stand-in for AppCompat's fade listeners of the action mode view (renamed AnimationCallback in the
// app's build). Kind 2 ends the fade-out of a finished action mode: the view is hidden, its popup
// dismissed and the insets requested again.
package delegate;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewPropertyAnimatorListener;

import app.events.ViewHelper;

import viewsupport.InsetsHelper;

public final class AnimationCallback implements ViewPropertyAnimatorListener {
    public final int kind;
    public final ViewHelper owner;

    public AnimationCallback(int kind, ViewHelper owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
        ContextHolder holder = (ContextHolder) this.owner.extra;
        if (holder.actionModeView != null) {
            holder.actionModeView.setVisibility(View.GONE);
        }
        if (holder.actionModePopup != null) {
            holder.actionModePopup.dismiss();
        } else if (holder.actionModeView != null && holder.actionModeView.getParent() instanceof ViewGroup) {
            InsetsHelper.requestApplyInsets((ViewGroup) holder.actionModeView.getParent());
        }
        if (holder.fadeAnim != null) {
            holder.fadeAnim.setListener(null);
        }
        holder.fadeAnim = null;
        if (holder.subDecor != null) {
            InsetsHelper.requestApplyInsets(holder.subDecor);
        }
    }

    @Override
    public void onAnimationCancel(View view) {
    }
}
