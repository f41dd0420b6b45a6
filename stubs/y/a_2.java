// Stand-in for androidx.core's SupportMenuItem (renamed y.a_2 in the app's build); it is the real
// androidx.core.internal.view.SupportMenuItem.
package y;

public interface a_2 extends androidx.core.internal.view.SupportMenuItem {
}
