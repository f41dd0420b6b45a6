// Stand-in for SupportSQLiteDatabase as Room's Migration receives it (renamed
// execution.TaskContext in the app's build; task.Handler2 is the migration); the real
// androidx.sqlite.db.SupportSQLiteDatabase interface with all its members.
package execution;

import androidx.sqlite.db.SupportSQLiteDatabase;

public interface TaskContext extends SupportSQLiteDatabase {
}
