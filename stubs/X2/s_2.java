// Stand-in for Kotlin's EmptyList (renamed X2.s_2 in the app's build); b is the shared instance,
// taken from kotlin.collections.CollectionsKt.emptyList().
package X2;

import java.util.List;

public final class s_2 {
    /** EmptyList.INSTANCE */
    public static final List b = kotlin.collections.CollectionsKt.emptyList();

    private s_2() {
    }
}
