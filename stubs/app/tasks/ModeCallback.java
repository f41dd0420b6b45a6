// Stand-in for AppCompat's ActionMode.Callback (renamed app.tasks.ModeCallback in the app's build);
// it is the real androidx.appcompat.view.ActionMode.Callback.
package app.tasks;

import androidx.appcompat.view.ActionMode;

public interface ModeCallback extends ActionMode.Callback {
}
