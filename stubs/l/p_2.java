// Stand-in for AppCompat's MenuItemWrapperICS (renamed l.p_2 in the app's build); it is the real
// androidx.appcompat.view.menu.MenuItemWrapperICS.
package l;

import android.content.Context;

import androidx.appcompat.view.menu.MenuItemWrapperICS;

public class p_2 extends MenuItemWrapperICS {
    public p_2(Context context, androidx.core.internal.view.SupportMenuItem item) {
        super(context, item);
    }
}
