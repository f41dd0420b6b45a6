// Stand-in for emoji2's EmojiCompat.MetadataRepoLoader (renamed h in the app's build): starts
// loading the emoji metadata and reports to the callback.
package androidx.emoji2.text;

import masking.DataMasker;

public interface h {
    void a(DataMasker callback);
}
