// Stand-in for WorkManager's Data (renamed work.constraints.WorkData in the app's build); wraps the
// real androidx.work.Data.
package work.constraints;

import androidx.work.Data;

public final class WorkData {
    public static final WorkData EMPTY = new WorkData(Data.EMPTY);
    public final Data data;

    public WorkData(Data data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WorkData && data.equals(((WorkData) o).data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
