// Stand-in for AppCompat's SupportActionModeWrapper (renamed ActionModeWrapper in the app's build):
// a platform ActionMode over a support one; hands on to the real wrapper.
package actionmode;

import android.content.Context;

import androidx.appcompat.view.SupportActionModeWrapper;

public final class ActionModeWrapper extends SupportActionModeWrapper {
    public ActionModeWrapper(Context context, androidx.appcompat.view.ActionMode supportActionMode) {
        super(context, supportActionMode);
    }
}
