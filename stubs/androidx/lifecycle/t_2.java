// Stand-in for AndroidX Lifecycle's LifecycleRegistry (renamed t_2 in the app's build); hands on to
// the real LifecycleRegistry.
package androidx.lifecycle;

public final class t_2 extends LifecycleRegistry {
    public t_2(LifecycleOwner owner) {
        super(owner);
    }

    /** handleLifecycleEvent */
    public void d(l_2 event) {
        handleLifecycleEvent(event.toEvent());
    }
}
