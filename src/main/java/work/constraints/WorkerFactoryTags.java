/*
 * Computes the WorkerFactory log tag once at class load; the 13-character name is under Logger2's
 * 20-character cap, so the tag is WM-WorkerFactory.
 */
package work.constraints;

import kotlin.jvm.internal.Intrinsics;


public abstract class WorkerFactoryTags {
    public static final String TAG;

    static {
        String tagWithPrefix = Logger2.tagWithPrefix("WorkerFactory");
        Intrinsics.checkNotNullExpressionValue(tagWithPrefix, "tagWithPrefix(\"WorkerFactory\")");
        TAG = tagWithPrefix;
    }
}
