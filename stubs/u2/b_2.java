// Stand-in for RxJava 3's ObjectHelper and Functions (merged by R8 into u2.b_2 in the app's
// build); hands on to io.reactivex.rxjava3.internal.functions. a = verifyPositive,
// d = ON_ERROR_MISSING, b = EMPTY_ACTION.
package u2;

import io.reactivex.rxjava3.internal.functions.ObjectHelper;

public final class b_2 {
    public static final u0.g d = new u0.g();
    public static final u0.g b = new u0.g();

    private b_2() {
    }

    public static int a(int value, String paramName) {
        return ObjectHelper.verifyPositive(value, paramName);
    }
}
