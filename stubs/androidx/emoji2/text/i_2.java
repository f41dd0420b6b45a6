// Stand-in for emoji2's EmojiCompat (renamed i_2 in the app's build): the process-wide instance
// with its init callbacks (b, guarded by a) and load state. Nothing here loads emoji fonts, so the
// load state is LOAD_STATE_FAILED (2).
package androidx.emoji2.text;

import androidx.collection.ArraySet;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class i_2 {
    private static volatile i_2 instance;

    public final ReentrantReadWriteLock a = new ReentrantReadWriteLock();
    public final ArraySet b = new ArraySet();
    public volatile int loadState = 2;

    public static i_2 a() {
        if (instance == null) {
            synchronized (i_2.class) {
                if (instance == null) {
                    instance = new i_2();
                }
            }
        }
        return instance;
    }

    /** The load state: 0 loading, 1 succeeded, 2 failed, 3 default. */
    public int b() {
        this.a.readLock().lock();
        try {
            return this.loadState;
        } finally {
            this.a.readLock().unlock();
        }
    }
}
