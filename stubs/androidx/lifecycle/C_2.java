// Stand-in for AndroidX Lifecycle's ProcessLifecycleOwner (renamed C_2 in the app's build): the
// started (b) and resumed (c) counters, whether pause (d) and stop (e) have been sent, and the
// registry g.
package androidx.lifecycle;

public final class C_2 implements LifecycleOwner {
    public int b;
    public int c;
    public boolean d = true;
    public boolean e = true;
    public final t_2 g = new t_2(this);

    @Override
    public Lifecycle getLifecycle() {
        return this.g;
    }
}
