/*
 * Kotlin predicate over map entries keyed by TaskRecord: invoke returns true when the key's
 * loggerId equals the one given at construction, which PerformanceLogger uses to drop a logger's
 * entries.
 */
package perflog;

import timing.TaskRecord;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class LoggerIdFilter implements Function1 {
    public final String loggerId;

    public LoggerIdFilter(String loggerId) {
        this.loggerId = loggerId;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        Intrinsics.checkNotNullParameter(entry, "it");
        return Intrinsics.areEqual(((TaskRecord) entry.getKey()).loggerId, this.loggerId);
    }
}
