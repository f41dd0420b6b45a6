// Stand-in for Room's TableInfo.Index (renamed schema.IndexInfo in the app's build); wraps the real
// androidx.room.util.TableInfo.Index.
package schema;

import androidx.room.util.TableInfo;

import java.util.List;

public final class IndexInfo {
    public final TableInfo.Index index;

    @SuppressWarnings("unchecked")
    public IndexInfo(String name, boolean unique, List columns, List orders) {
        this.index = new TableInfo.Index(name, unique, columns, orders);
    }
}
