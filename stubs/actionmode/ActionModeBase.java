// Stand-in for AppCompat's ActionMode (renamed ActionModeBase in the app's build); extends the real
// androidx.appcompat.view.ActionMode.
package actionmode;

public abstract class ActionModeBase extends androidx.appcompat.view.ActionMode {
}
