// Stand-in for an AndroidX Activity back press hook (renamed l_2 in the app's build); hands on to
// the real OnBackPressedDispatcher.
package androidx.activity;

public final class l_2 {
    public final OnBackPressedDispatcher b;

    public l_2(OnBackPressedDispatcher dispatcher) {
        this.b = dispatcher;
    }

    public static void a(l_2 hook) {
        hook.b.onBackPressed();
    }
}
