package app.work.flow;

import java.util.HashMap;

/**
 * A parsed UPnP service description: its actions by name. An empty map means the description has
 * not been received (or had no usable action) yet.
 */
public final class DescriptionData {
    public final HashMap entries;

    public DescriptionData(HashMap entries) {
        this.entries = entries;
    }
}
