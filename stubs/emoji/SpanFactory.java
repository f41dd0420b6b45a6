// Stand-in for emoji2's EmojiEditableFactory (renamed SpanFactory in the app's build): the shared
// Editable.Factory of emoji EditTexts, and the platform's DynamicLayout watcher class when it can
// be loaded.
package emoji;

import android.text.Editable;

public final class SpanFactory extends Editable.Factory {
    public static final Object lock = new Object();
    public static volatile SpanFactory instance;
    public static Class watcherClass;
}
