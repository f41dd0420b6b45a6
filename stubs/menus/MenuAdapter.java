// Stand-in for AppCompat's MenuWrapperICS (renamed MenuAdapter in the app's build): a platform Menu
// over a support menu; hands on to the real wrapper.
package menus;

import android.content.Context;

import androidx.appcompat.view.menu.MenuWrapperICS;

public final class MenuAdapter extends MenuWrapperICS {
    public MenuAdapter(Context context, MenuModel menu) {
        super(context, menu);
    }
}
