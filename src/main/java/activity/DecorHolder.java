package activity;

import androidx.appcompat.app.ActionBar;

/**
 * The bar that the window decor supplies when the theme asks for an action bar.
 */
public final class DecorHolder extends BarHolder {
    public DecorHolder(ActionBar bar) {
        super(bar);
    }
}
