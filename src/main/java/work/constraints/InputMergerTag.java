/*
 * Computes the log tag once, at class initialization, from the "InputMerger" prefix.
 */
package work.constraints;

public abstract class InputMergerTag {
    public static final String TAG;

    static {
        String tag = LogTags.tagWithPrefix("InputMerger");

        TAG = tag;
    }
}
