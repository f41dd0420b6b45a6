// Stand-in for AppCompat's MenuBuilder as the toolbar code names it (renamed menu.MenuBuilder in
// the app's build); extends the real MenuBuilder.
package menu;

import android.content.Context;

public class MenuBuilder extends androidx.appcompat.view.menu.MenuBuilder {
    public MenuBuilder(Context context) {
        super(context);
    }
}
