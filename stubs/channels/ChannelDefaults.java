// Stand-in for kotlinx.coroutines' Channel.CHANNEL_DEFAULT_CAPACITY (renamed
// channels.ChannelDefaults.DEFAULT_CAPACITY in the app's build); hands on to kotlinx.coroutines.
package channels;

import kotlinx.coroutines.channels.Channel;

public final class ChannelDefaults {
    /** Capacity of a BUFFERED channel (64 unless the kotlinx.coroutines.channels.defaultBuffer property says otherwise). */
    public static final int DEFAULT_CAPACITY = Channel.Factory.getCHANNEL_DEFAULT_CAPACITY$kotlinx_coroutines_core();

    private ChannelDefaults() {
    }
}
