// Stand-in for AppCompat's ActionMenuPresenter (renamed ActionMenuPopup in the app's build): the
// overflow popup and the popup of an action button's sub menu.
package widget;

import menu.MenuPopupHelper;

public class ActionMenuPopup {
    public MenuPopupHelper overflowPopup;
    public MenuPopupHelper actionButtonPopup;

    /** Dismisses the overflow popup; true when it was showing. */
    public boolean hideOverflowMenu() {
        MenuPopupHelper popup = this.overflowPopup;
        if (popup != null && popup.isShowing()) {
            popup.mPopup.dismiss();
            return true;
        }
        return false;
    }
}
