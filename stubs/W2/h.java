// Stand-in for Kotlin's Unit (renamed W2.h in the app's build); a is the real kotlin.Unit.INSTANCE.
package W2;

import kotlin.Unit;

public final class h {
    public static final Unit a = Unit.INSTANCE;

    private h() {
    }
}
