/*
 * Owns the subscription table together with the handlers for incoming events and for subscribe
 * replies. Constructing a manager registers its EventHandler with the NetworkLayer.
 * sendSubscribePacket builds a SUBSCRIBE request for one SubscribeInfo and opens a TCP session for
 * it. The reply on that session reaches SubscribeResponseHandler, which finds the subscription by
 * session, while events arriving later are matched by SID. Removal drops both the event filter and
 * the table entry, under nested locks.
 */
package upnp.subscription;

import upnp.server.HeaderMatchFilter;
import upnp.server.NetworkLayer;
import upnp.server.OutgoingTcpSession;

import app.util.AppLogger;
import helpers.StringFormat;
import kotlin.jvm.internal.Intrinsics;
import uri.UriBuilder;
import uri.UriParts;

import com.samsung.android.upnp.common.ErrorException;

public final class SubscriptionManager
{
	public static final AppLogger logger = AppLogger.getLogger("SubscriptionManager", "UPNP");

	public final ServerControl subscribeInfos = new ServerControl(0);

	public final EventHandler eventHandler = new EventHandler(this);

	public final SubscribeResponseHandler responseHandler = new SubscribeResponseHandler(this);

    {
        // The instance initializer runs after the field initializers above it, so eventHandler is
        // already built when it is registered, once per manager.
        NetworkLayer.registerTcpRequestListener(eventHandler);
    }

	public final SubscribeInfo getSubscribeInfoBySid(String sid)
	{
		Intrinsics.checkNotNullParameter(sid, "sid");
		logger.logInfoVerbose("getSubscribeInfoBySid", "Retrieving subscribe info for sid: ".concat(sid));

		synchronized (subscribeInfos)
		{
			// Runs under the table's monitor. EventHandler treats a null result as an unknown SID.
			return subscribeInfos.findBySubscriptionId(sid);
		}
	}
	
	public void removeSubscribeInfo(SubscribeInfo subscribeInfo)
	{
		logger.logInfoVerbose("removeSubscribeInfo", StringFormat.format("sid: ", subscribeInfo.sid, ", udn : ", subscribeInfo.udn));
		synchronized (subscribeInfos)
		{
			// The key is rebuilt from subscriptionId. Lock order is subscribeInfos, then
			// eventHandler.subscribers.
			HeaderMatchFilter eventKey = subscribeInfo.createEventingKey();
			synchronized (eventHandler.subscribers) {
				eventHandler.subscribers.remove(eventKey);
			}
            subscribeInfos.removeEntry(subscribeInfo);

		}
	}
	
	public final boolean sendSubscribePacket(SubscribeInfo subscribeInfo)
	{
        // serviceType is parsed as a URL. Its path becomes the request target and its host and
        // port become the connection target.
        UriParts uri = UriBuilder.parse(subscribeInfo.serviceType);
        if (uri.valid == false)
        {
            logger.logError("sendSubscribePacket", "ParseURI failed.");
			return false;
		}
        // For example, a callbackUri ending in ":8080" and subscriptionId 3 give ".../eventing_3",
        // sent as "CALLBACK: <.../eventing_3/>".
        String callbackURI = subscribeInfo.callbackUri + "/eventing_" + subscribeInfo.subscriptionId;

        UriParts callbackParts = UriBuilder.parse(callbackURI);
        if (callbackParts.valid == false)
        {
            logger.logError("sendSubscribePacket", "ParseURI failed.");
			return false;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("SUBSCRIBE ");
		sb.append(uri.path);
		sb.append(" HTTP/1.1\r\nCALLBACK: <");
		sb.append(callbackURI);
		// Asks for an 1800-second lease. The reply's granted TIMEOUT is what drives renewal.
		sb.append("/>\r\nNT: upnp:event\r\nTIMEOUT: Second-1800\r\n");
		// The host value is appended, followed by the USER-AGENT line and the blank line that ends
		// the headers.
		String tempInfo = StringFormat.appendAndBuild(sb, subscribeInfo.host, "\r\nUSER-AGENT: DLNADOC/1.51 EXV_HHP_ExampleVendor Mobile/1.0 UPnP/1.0\r\n\r\n");
		logger.logDebug("sendSubscribePacket", "request " + uri.path);
		try
		{
            OutgoingTcpSession session = NetworkLayer.sendTcpHttpPacket(tempInfo, responseHandler);
            // Set before connecting, so a reply is matched to this subscription by its session
            // however soon it comes.
            subscribeInfo.session = session;
            NetworkLayer.connectTcp(session, uri.host, uri.port);
		} catch (ErrorException exception)
		{
			// If connectTcp throws, the session has already been stored on subscribeInfo when
			// false is returned.
			return false;
		}
		return true;
	}
}
