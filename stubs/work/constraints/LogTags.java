// Stand-in for WorkManager's Logger.tagWithPrefix (renamed work.constraints.LogTags in the app's
// build); hands on to the real androidx.work.Logger.
package work.constraints;

import androidx.work.Logger;

public final class LogTags {
    private LogTags() {
    }

    public static String tagWithPrefix(String tag) {
        return Logger.tagWithPrefix(tag);
    }
}
