// Stand-in for AppCompat's ActionMode (renamed k.a_2 in the app's build); it is the real
// androidx.appcompat.view.ActionMode.
package k;

public abstract class a_2 extends androidx.appcompat.view.ActionMode {
}
