// Stand-in for AppCompat's MenuBuilder (renamed l.i_2 in the app's build); it is the real
// androidx.appcompat.view.menu.MenuBuilder.
package l;

import android.content.Context;

import androidx.appcompat.view.menu.MenuBuilder;

public class i_2 extends MenuBuilder {
    public i_2(Context context) {
        super(context);
    }
}
