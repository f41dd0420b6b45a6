/*
 * Holds one process-wide ThumbnailFactory, created on the first getInstance call and returned
 * unchanged to every later caller.
 */
package app.emoji;

import android.content.Context;

public final class InitializerHolder {
    public static final InitializerHolder INSTANCE = new InitializerHolder();
    public ThumbnailFactory emojiInitializer = null;

    public static ThumbnailFactory getInstance(Context context) {
        InitializerHolder holder = INSTANCE;
        ThumbnailFactory initializer;
        synchronized (holder) {
            // Creation happens inside the lock, so concurrent first calls still create only one
            // instance.
            if (holder.emojiInitializer == null) {
                // The application context is preferred so the long-lived instance holds no
                // shorter-lived context; the given context is used only when it has none.
                Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                holder.emojiInitializer = new ThumbnailFactory(appContext, false);
            }
            initializer = holder.emojiInitializer;
        }
        return initializer;
    }
}
