// Stand-in for a renamed holder of a connection tag (q0.g in the app's build); a holds the tag.
package q0;

public final class g {
    public final Object a;

    public g(Object a) {
        this.a = a;
    }
}
