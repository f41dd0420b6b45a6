// Stand-in for AndroidX Fragment's special effects info (renamed f_2 in the app's build): c is the
// operation it belongs to, whose a_3 is the effect to complete.
package androidx.fragment.app;

public final class f_2 {
    public final Operation c;

    public f_2(Operation operation) {
        this.c = operation;
    }

    /** The operation of the special effects controller. */
    public static final class Operation {
        public Object a_3;
    }
}
