// Stand-in for AppCompat's ActionMode (renamed app.modes.Mode in the app's build); it is the real
// androidx.appcompat.view.ActionMode.
package app.modes;

import androidx.appcompat.view.ActionMode;

public abstract class Mode extends ActionMode {
}
