/*
 * Computes the log tag once, at class initialization, from the "Data" prefix.
 */
package work.constraints;

public abstract class DataTag {
    public static final String TAG;

    static {
        String tag = LogTags.tagWithPrefix("Data");

        TAG = tag;
    }
}
