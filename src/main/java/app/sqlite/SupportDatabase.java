/*
 * A closable database handle that can toggle write-ahead logging and give a writable database.
 */
package app.sqlite;

import database.SqlDatabase;

import java.io.Closeable;

public interface SupportDatabase extends Closeable {
    void setWriteAheadLoggingEnabled(boolean enabled);

    SqlDatabase getWritableDb();
}
