package app.pool;

/**
 * One of R8's merged function objects that Preconditions keeps in its static fields; kind says
 * which. Nothing in the app calls into these, so each holds only its kind.
 */
public final class ObjectPool {
    public final int kind;

    public ObjectPool(int kind) {
        this.kind = kind;
    }
}
