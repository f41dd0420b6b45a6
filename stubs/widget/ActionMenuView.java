// Stand-in for AppCompat's ActionMenuView as the app's build kept it, with its presenter in reach
// (mPresenter); extends the real ActionMenuView.
package widget;

import android.content.Context;

public class ActionMenuView extends androidx.appcompat.widget.ActionMenuView {
    public ActionMenuPopup mPresenter;

    public ActionMenuView(Context context) {
        super(context);
    }
}
