// Stand-in for AppCompat's MenuBuilder as the action mode code names it (renamed MenuModel in the
// app's build); extends the real MenuBuilder.
package menus;

import android.content.Context;

import androidx.appcompat.view.menu.MenuBuilder;

public class MenuModel extends MenuBuilder {
    public MenuModel(Context context) {
        super(context);
    }
}
