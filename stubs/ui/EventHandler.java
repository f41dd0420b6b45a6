// Stand-in for AppCompat's AppCompatDrawableManager (renamed ui.EventHandler in the app's build):
// the shared manager and its resource manager.
package ui;

import widget.DrawableInflater;

public final class EventHandler {
    private static EventHandler instance;

    public final DrawableInflater resourceManager = DrawableInflater.getInstance();

    public static synchronized EventHandler get() {
        if (instance == null) {
            instance = new EventHandler();
        }
        return instance;
    }
}
