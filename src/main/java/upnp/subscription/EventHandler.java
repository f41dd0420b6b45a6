/*
 * Accepts incoming UPnP event notifications and delivers each one to the subscription it belongs
 * to. A request must carry NT "upnp:event", NTS "upnp:propchange", a SID and a SEQ header. The SID
 * is then looked up through the SubscriptionManager, and the body goes to that subscription's
 * callback. The reply is 200 when the SID is known, 412 when it is not, and 400 for a malformed
 * request. Handling and lookup are serialized on one lock object. The filter list behind matches()
 * has its own monitor, which SubscriptionManager also takes when it removes a subscription.
 */
package upnp.subscription;

import app.solsalix.FtcpTransportDevice;
import app.solsalix.StringHelpers;
import app.ui.DispatchCallback;
import app.util.AppLogger;
import upnplistener.RequestHandler;
import kotlin.jvm.internal.Intrinsics;
import net.jalvovia.HeaderName;
import net.jalvovia.HttpMessage;
import upnp.server.HeaderMatchFilter;
import upnp.server.IncomingTcpSession;

import java.util.ArrayList;

public final class EventHandler implements RequestHandler
{
	public static final AppLogger logger = AppLogger.getLogger("EventCallback", "UPNP");
	public final SubscriptionManager subscriptionManager;

	public EventHandler(SubscriptionManager subscriptionManager)
	{
		Intrinsics.checkNotNullParameter(subscriptionManager, "subscriptionManager");
		this.subscriptionManager = subscriptionManager;
	}
	
	/**
	 * Taken by handleRequest and again by lookupAndNotify inside it, which works because Java
	 * monitors are reentrant.
	 */
	public final Object lock = new Object();

	/**
	 * Guarded by synchronizing on the list itself, the same monitor
	 * SubscriptionManager.removeSubscribeInfo takes when it drops a filter.
	 */
	public final ArrayList<HeaderMatchFilter> subscribers = new ArrayList<HeaderMatchFilter>();

	@Override
	public final boolean matches(HttpMessage oMessage)
	{
		synchronized (subscribers)
		{
			for (HeaderMatchFilter filter : subscribers)
			{
				if (filter.matches(oMessage))
				{
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Appends the Connection header and the blank line that ends the headers, so "HTTP/1.1 400 Bad
	 * Request" is sent as the full header block with no body.
	 */
	public static void sendResponse(String str, IncomingTcpSession session)
	{
        Intrinsics.checkNotNullParameter(session, "session");
        session.sendString(str.concat("\r\nConnection: close\r\n\r\n"));
	}

	@Override
	public final void handleRequest(HttpMessage message, IncomingTcpSession session)
	{
		Intrinsics.checkNotNullParameter(session, "session");
		DispatchCallback eventDetails = null;
		synchronized (lock)
		{
			if (validatePacket(message))
			{
				String sid = message.getHeader(HeaderName.SID);
				if (sid != null && sid.length() != 0)
				{
					// Packs the SID as owner and the raw body as payload, which lookupAndNotify
					// casts back to String.
					DispatchCallback packetInfo = new DispatchCallback(3);
					packetInfo.owner = sid;
					packetInfo.payload = message.body;

					eventDetails = packetInfo;
				} else
				{
					String errorMsg = StringHelpers.concatStrings("Invalid Event packet !!!", message.body);
					logger.logError("processPacket", errorMsg);
				}
				// A null eventDetails means no usable SID (400). A false lookup means the SID
				// belongs to no subscription (412).
				if (eventDetails == null)
				{
					sendResponse("HTTP/1.1 400 Bad Request", session);
				} else if (lookupAndNotify(eventDetails) == false)
				{
					sendResponse("HTTP/1.1 412 Precondition Failed", session);
				}
				else
				{
					session.sendString("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n");
				}

			} else
			{
				sendResponse("HTTP/1.1 400 Bad Request", session);
			}
		}
	}

    /**
     * Checks run in the order NT, NTS, SID, SEQ, and the first failure logs and returns false.
     * Only the presence of SEQ is checked, not its value. For example, correct NT and NTS with a
     * SID but no SEQ logs "No SEQ header" and fails.
     */
    public static boolean validatePacket(HttpMessage packet)
	{
	    String nt = packet.getHeader(HeaderName.NT);
		boolean valid;
		AppLogger logger = EventHandler.logger;
		if (nt != null && nt.length() != 0)
		{
			valid = nt.equals("upnp:event");
		} else
		{
			valid = false;
		}

		if (valid == false)
		{
            StringHelpers.logError("[ERROR]NT header of event, NT : ", nt, logger, "validatePacket");
			return false;
		} else
		{
		    String nts = packet.getHeader(HeaderName.NTS);
			if (nts != null && nts.length() != 0)
			{
				valid = nts.equals("upnp:propchange");
			} else
			{
				valid = false;
			}

			if (valid == false)
			{
                StringHelpers.logError("[ERROR]NTS header of event, NTS : ", nts, logger, "validatePacket");
				return false;
			} else
			{
			    String sid = packet.getHeader(HeaderName.SID);
				if (sid != null && sid.length() != 0)
				{
					String seq = packet.getHeader(HeaderName.SEQ);
					if (seq != null && seq.length() != 0)
					{
						return true;
					} else
					{
						logger.logError("validatePacket", "No SEQ header of event!!!");
						return false;
					}
				} else
				{
					logger.logError("validatePacket", "No SID header of event!!!");
					return false;
				}
			}
		}
	}

	public final boolean lookupAndNotify(DispatchCallback source)
	{
		synchronized (lock)
		{
			// The lookup runs while this handler's lock is held, and it takes the subscribeInfos
			// monitor inside.
			SubscribeInfo info = subscriptionManager.getSubscribeInfoBySid((String) source.owner);
			if (info != null)
			{
				FtcpTransportDevice callback = info.callback;
				String logNotifying = callback == null ? "callback is null" : "notifying onEventReceived";
				logger.logInfoVerbose("lookupAndNotify", "Event Received, ".concat(logNotifying));
				// A subscription whose callback was cleared by terminate still counts as found, so
				// the sender gets 200 but nothing is delivered.
				if (callback == null)
				{
					return true;
				}
				callback.parseEventNotification((String) source.payload);
				return true;
			} else
			{
				logger.logError("lookupAndNotify", "info is null, SID=" + (String) source.owner);
			}
		}
		return false;
	}
}
