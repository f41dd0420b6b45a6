/*
 * Holds the state of one UPnP event subscription. The fixed fields are the device UDN, the service
 * URL kept in serviceType, the callback base URI and the host. The mutable fields are the SID, the
 * outgoing session, the renewal task, the callback and a retry budget. Each instance draws a
 * unique subscriptionId from a static counter. That id forms the "/eventing_<id>" path used both
 * in the CALLBACK header and in the event filter key. terminate tears down renewal, delivery and
 * the connection.
 */
package upnp.subscription;

import app.solsalix.FtcpTransportDevice;
import app.upnp.action.SessionTimerTask;
import app.util.AppLogger;
import kotlin.jvm.internal.Intrinsics;
import upnp.server.HeaderMatchFilter;
import upnp.server.OutgoingTcpSession;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class SubscribeInfo
{
	public static final AppLogger logger = AppLogger.getLogger("SubscribeInfo", "UPNP");

    public final String udn;
	public final String serviceType;
    public final String callbackUri;
	public final String host;
	public FtcpTransportDevice callback;
    public String sid;
    public OutgoingTcpSession session;
    public final int subscriptionId;
    public SessionTimerTask renewTask;
	public SubscribeInfo(String udn, String serviceType, String callbackUri, String host, FtcpTransportDevice callback)
	{
		// SubscribeResponseHandler decrements this on each failed response and gives up when it
		// reaches zero.
		this.retriesLeft = 10;
		Intrinsics.checkNotNullParameter(udn, "udn");
		Intrinsics.checkNotNullParameter(callbackUri, "callbackUri");
		Intrinsics.checkNotNullParameter(host, "host");
		this.udn = udn;
		this.serviceType = serviceType;
		this.callbackUri = callbackUri;
		this.host = host;
		this.callback = callback;
		// The counter starts at 1, so the first instance gets id 1 and the eventing path
		// "/eventing_1".
		this.subscriptionId = SubscribeInfo.idCounter.getAndIncrement();


	}

	public int retriesLeft = 10;

	public static final AtomicInteger idCounter = new AtomicInteger(1);

	/**
	 * Rebuilt on each call from subscriptionId, with the path array wrapped in a one-element list.
	 */
	public final HeaderMatchFilter createEventingKey()
	{
		String[] paths = new String[]{"/eventing_" + this.subscriptionId};
		ArrayList errors = new ArrayList();
		errors.add(paths);

		return new HeaderMatchFilter(errors);
	}

	public void terminate()
	{
		if (renewTask != null)
		{
			renewTask.cancel();
		}
		// With the callback cleared, later events for this SID are answered 200 but not delivered,
		// and subscribe responses only log an error.
		callback = null;
		if (session != null)
		{
			logger.logInfoVerbose("terminate", "Session id " + session.id);
			session.stop();
		}
	}
}
