package app.fileshare.p2p;

import logging.LoggerFactory;
import app.util.AppLogger;

import com.samsung.android.dalvovex.api.ConnectionType;

import java.util.LinkedHashMap;

/**
 * Pool of available receivers keyed by {@link ConnectionType}.
 */
public final class ReceiverPool
{
	public static final AppLogger LOG = LoggerFactory.getLogger("ReceiverPool", "FSA");

	/**
	 * At most one receiver per connection type; insertion order is kept.
	 */
	public final LinkedHashMap<ConnectionType, ReceiverBase> receivers = new LinkedHashMap<>();

	public final Object lock = new Object();

	public ReceiverPool() {}

	/**
	 * Gets the receiver registered for the requested connection type
	 */
	public ReceiverBase getReceiver(final ConnectionType connectionType)
	{
		// Every access to the receivers map must hold this same lock.
		synchronized (this.lock)
		{
			// Returns null when no receiver is registered for the type.
			return this.receivers.get(connectionType);
		}
	}
}
