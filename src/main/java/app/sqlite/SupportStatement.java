/*
 * A closable prepared statement whose parameters are bound by index as string, null, long, double
 * or blob.
 */
package app.sqlite;

import java.io.Closeable;

public interface SupportStatement extends Closeable {
    void bindString(int index, String string);

    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindBlob(int index, byte[] value);
}
