package work.constraints;

import java.util.LinkedHashSet;
import java.util.UUID;

import j3.g;

/**
 * Holds a request's id, work spec and tags; none may be null.
 */
public final class WorkRequestRecord {
    public final UUID id;
    public final q0.m_2 workSpec;
    public final LinkedHashSet tags;

    public WorkRequestRecord(UUID id, q0.m_2 workSpec, LinkedHashSet tags) {
        // Fails fast on null arguments, naming the offending parameter.
        g.e(id, "id");
        g.e(workSpec, "workSpec");
        g.e(tags, "tags");
        this.id = id;
        this.workSpec = workSpec;
        this.tags = tags;
    }
}
