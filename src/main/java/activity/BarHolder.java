package activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import upnp.subscription.ControlPointHolder;

/**
 * A bar (ControlPointHolder) that hands each operation on to an AppCompat ActionBar.
 */
public abstract class BarHolder extends ControlPointHolder {
    public final ActionBar bar;

    public BarHolder(ActionBar bar) {
        this.bar = bar;
    }

    @Override
    public Context getContext() {
        return this.bar.getThemedContext();
    }

    @Override
    public boolean isShown() {
        return this.bar.isShowing();
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent keyEvent) {
        return this.bar.onKeyShortcut(keyCode, keyEvent);
    }

    @Override
    public boolean isPending() {
        return this.bar.collapseActionView();
    }

    @Override
    public View findViewById(int id) {
        View customView = this.bar.getCustomView();
        return customView != null ? customView.findViewById(id) : null;
    }

    @Override
    public boolean consumeKeyEvent(KeyEvent event) {
        return this.bar.onMenuKeyEvent(event);
    }

    @Override
    public void setVisible(boolean enabled) {
        this.bar.setShowHideAnimationEnabled(enabled);
    }

    @Override
    public int getCount() {
        return this.bar.getDisplayOptions();
    }

    @Override
    public void refresh() {
        this.bar.invalidateOptionsMenu();
    }

    /** Closes what the bar has open; it is about to be replaced. */
    @Override
    public void dispose() {
        this.bar.closeOptionsMenu();
    }

    @Override
    public void setSelected(boolean enabled) {
        this.bar.setDefaultDisplayHomeAsUpEnabled(enabled);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.bar.setWindowTitle(title);
    }

    @Override
    public void setClickable(boolean enabled) {
        this.bar.setHomeButtonEnabled(enabled);
    }

    /** Sets the bar's elevation. */
    @Override
    public void setAlpha(float elevation) {
        this.bar.setElevation(elevation);
    }

    @Override
    public boolean isActive() {
        return this.bar.isTitleTruncated();
    }
}
