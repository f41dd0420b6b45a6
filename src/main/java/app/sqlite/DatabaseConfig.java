/*
 * Immutable bundle of settings for opening a database: the Android context, database name, open
 * callback, and the in-memory and data-loss flags.
 */
package app.sqlite;

import android.content.Context;

import work.DatabaseCallback;

import kotlin.jvm.internal.Intrinsics;

public final class DatabaseConfig {
    public final Context context;
    public final String name;
    public final DatabaseCallback callback;
    public final boolean inMemory;
    public final boolean allowDataLoss;

    public DatabaseConfig(Context context, String name, DatabaseCallback callback, boolean inMemory, boolean allowDataLoss) {
        // Only the context and callback are null-checked; the name is stored as given.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.inMemory = inMemory;
        this.allowDataLoss = allowDataLoss;
    }
}
