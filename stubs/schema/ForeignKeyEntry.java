// Stand-in for Room's TableInfo.ForeignKeyWithSequence (renamed schema.ForeignKeyEntry in the app's
// build); wraps the real androidx.room.util.TableInfo.ForeignKeyWithSequence and sorts like it.
package schema;

import androidx.room.util.TableInfo;

public final class ForeignKeyEntry implements Comparable<ForeignKeyEntry> {
    public final TableInfo.ForeignKeyWithSequence entry;

    public ForeignKeyEntry(int id, int sequence, String from, String to) {
        this.entry = new TableInfo.ForeignKeyWithSequence(id, sequence, from, to);
    }

    @Override
    public int compareTo(ForeignKeyEntry other) {
        return entry.compareTo(other.entry);
    }
}
