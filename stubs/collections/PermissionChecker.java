// Stand-in for WorkManager's WorkSpec.generationalId (named collections.PermissionChecker in the
// app's build): the spec's id with its generation, as a workmodel.WorkName.
package collections;

import workmodel.WorkName;

public final class PermissionChecker {
    private PermissionChecker() {
    }

    /**
     * The WorkSpec stand-in (q0.m_2) keeps no generation because the app never updates enqueued
     * work, so every spec is at generation 0.
     */
    public static WorkName toWorkName(q0.m_2 spec) {
        return new WorkName(spec.id, 0);
    }
}
