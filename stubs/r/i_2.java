// Stand-in for CallbackToFutureAdapter.Completer of androidx.concurrent-futures (renamed r.i_2 in
// the app's build). a is the tag, b the future handed out, c the future that tells of its
// cancellation, d whether a result was attempted; the futures are real androidx
// AbstractResolvableFutures (r.h).
package r;

public final class i_2 {
    /** tag */
    public Object a;
    /** the future the work completes */
    public SafeFuture b;
    /** completed (with null) when b is cancelled */
    public h c;
    /** attemptedSetting */
    public boolean d;

    public i_2() {
        final SafeFuture future = new SafeFuture();
        final h cancellation = new h();
        this.b = future;
        this.c = cancellation;
        // Cancelling the handed-out future completes the cancellation future, whose listeners
        // stop the work.
        future.c.a(() -> {
            if (future.c.isCancelled()) {
                cancellation.set(null);
            }
        }, Runnable::run);
    }

    /** set: completes the future with value; true if this call completed it. */
    public final boolean a(Object value) {
        this.d = true;
        SafeFuture future = this.b;
        boolean done = future != null && future.c.set(value);
        if (done) {
            clear();
        }
        return done;
    }

    /** setException: fails the future with throwable; true if this call completed it. */
    public final boolean b(Throwable throwable) {
        this.d = true;
        SafeFuture future = this.b;
        boolean done = future != null && future.c.setException(throwable);
        if (done) {
            clear();
        }
        return done;
    }

    private void clear() {
        this.a = null;
        this.b = null;
        this.c = null;
    }

    /** The future handed out for the work; c is the resolvable future behind it. */
    public static final class SafeFuture {
        public final h c = new h();
    }
}
