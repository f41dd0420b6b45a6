/*
 * Holds a work request's UUID, its q0.m_2 spec and its tag set. All three are checked for null at
 * construction, and the LinkedHashSet is stored as given, keeping tags in insertion order.
 */
package work.constraints;

import kotlin.jvm.internal.Intrinsics;
import java.util.LinkedHashSet;
import java.util.UUID;


public final class WorkRequestRecord {
    public final UUID id;
    public final q0.m_2 workSpec;
    public final LinkedHashSet tags;

    public WorkRequestRecord(UUID id, q0.m_2 workSpec, LinkedHashSet tags) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(workSpec, "workSpec");
        Intrinsics.checkNotNullParameter(tags, "tags");
        this.id = id;
        this.workSpec = workSpec;
        this.tags = tags;
    }
}
