// Stand-in for AppCompat's MenuPopupHelper (renamed menu.MenuPopupHelper in the app's build): the
// popup that shows a menu.
package menu;

import android.widget.PopupWindow;

public class MenuPopupHelper {
    public PopupWindow mPopup;

    public boolean isShowing() {
        return this.mPopup != null && this.mPopup.isShowing();
    }
}
