// Stand-in for an AndroidX Fragment listener holder (renamed D_2 in the app's build): the fragment
// a it notifies.
package androidx.fragment.app;

public final class D_2 {
    public final t_2 a;

    public D_2(t_2 fragment) {
        this.a = fragment;
    }
}
