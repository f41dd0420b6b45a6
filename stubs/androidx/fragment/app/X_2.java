// Stand-in for AndroidX Fragment's special effect (renamed X_2 in the app's build): c completes the
// effect for the given info.
package androidx.fragment.app;

public abstract class X_2 {
    public abstract void c(f_2 info);
}
