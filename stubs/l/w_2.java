// Stand-in for AppCompat's MenuWrapperICS (renamed l.w_2 in the app's build); it is the real
// androidx.appcompat.view.menu.MenuWrapperICS.
package l;

import android.content.Context;

import androidx.appcompat.view.menu.MenuWrapperICS;

public class w_2 extends MenuWrapperICS {
    public w_2(Context context, i_2 menu) {
        super(context, menu);
    }
}
