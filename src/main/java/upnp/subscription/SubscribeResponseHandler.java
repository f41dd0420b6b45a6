/*
 * Handles the HTTP replies to SUBSCRIBE requests. onResponseReceived finds the SubscribeInfo that
 * owns the replying outgoing session, then parses the status, SID, TIMEOUT and optional ACTIONID.
 * A failed parse leads to a resend one second later, until the retry budget is spent; then the
 * subscription is removed and the callback gets AS_FAILURE. On success the SID is stored, the
 * callback gets AS_SUCCESS, and renewal is scheduled on the shared NotificationScheduler at three
 * quarters of the granted timeout. All replies are serialized on a static lock.
 */
package upnp.subscription;

import app.solsalix.FtcpTransportDevice;
import app.upnp.action.SessionTimerTask;
import app.util.AppLogger;
import errors.ErrorCode;
import upnplistener.ResponseHandler;
import bytes.ByteArrayBuilder;
import helpers.StringFormat;
import kotlin.jvm.internal.Intrinsics;
import codec.AcceptResultCodec;
import net.jalvovia.HeaderName;
import net.jalvovia.HttpMessage;
import scheduling.NotificationScheduler;
import upnp.server.OutgoingTcpSession;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Timer;

public final class SubscribeResponseHandler implements ResponseHandler
{
    public final static AppLogger logger = AppLogger.getLogger("SubscribeResponseCallback", "UPNP");
    /**
     * Static, so replies are serialized across every handler instance, not per manager.
     */
    public static final Object lock = new Object();
    public final SubscriptionManager subscriptionManager;

    public SubscribeResponseHandler(SubscriptionManager subscriptionManager)
    {
        Intrinsics.checkNotNullParameter(subscriptionManager, "subscriptionManager");
        this.subscriptionManager = subscriptionManager;
    }

    public final void resendSubscribeOnFailure(SubscribeInfo subscribeInfo, HttpMessage packet)
    {
        // Decrementing before the test means a budget of 10 allows nine resends (retriesLeft 9
        // down to 1), and the tenth failure reaches 0 and gives up.
        int retriesLeft = subscribeInfo.retriesLeft - 1;
        subscribeInfo.retriesLeft = retriesLeft;
        if (retriesLeft > 0)
        {
            Timer timer = new Timer();
            // Each retry gets a fresh Timer that RetryTask cancels after running, with the delay
            // fixed at 1000 ms.
            timer.schedule(new RetryTask(this, subscribeInfo, timer), (long) 1000);
        } else
        {
            logger.logError("resendSubscribeOnFailure", "Error: Subscription failed Three times!!");
            // The session is cleared before removal. removeSubscribeInfo then drops the event
            // filter and the table entry.
            subscribeInfo.session = null;
            subscriptionManager.removeSubscribeInfo(subscribeInfo);
            FtcpTransportDevice listener = subscribeInfo.callback;
            if (listener == null)
            {
                logger.logError("resendSubscribeOnFailure", "Subscribe callback is null");
            } else
            {
                String startLine = packet.getStartLine();
                logger.logError("resendSubscribeOnFailure", "on error, enter");
                // The failing reply's start line is passed as the error detail.
                listener.onSubscribeResponseReceived(subscribeInfo, ErrorCode.AS_FAILURE, startLine);

                logger.logError("resendSubscribeOnFailure", "on error, exit");

            }
        }
    }

    /**
     * Returns null for a non-2xx status, a missing SID, or a missing or unparsable TIMEOUT.
     * Otherwise it returns a builder holding the SID, the timeout value and the action id (-1 when
     * absent).
     */
    public static ByteArrayBuilder parseSubscribeResponse(HttpMessage packet)
    {
        int statusCode = packet.statusCode;
        boolean success;

        if (200 <= statusCode && 299 >= statusCode)
        {
            success = true;
        } else
        {
            success = false;
        }

        if (!success)
        {
            String message = "subscription failed with " + statusCode + " code!!!";
            logger.logDebug("parsePacket", message);
            return null;
        } else
        {
            String sid = packet.getHeader(HeaderName.SID);
            if (sid != null && sid.length() != 0)
            {
                String timeoutLine = packet.getHeader(HeaderName.TIMEOUT);
                int timeout;
                if (timeoutLine != null && timeoutLine.length() != 0)
                {
                    // The timeout is the text after the first '-'. "Second-1800" gives 1800,
                    // "infinite" with no '-' gives -1, and "Second-infinite" fails parseInt and
                    // also gives -1.
                    int indexOfMinus = timeoutLine.indexOf('-', 0);
                    if (indexOfMinus != -1)
                    {
                        String timeoutString = timeoutLine.substring(indexOfMinus + 1);
                        Intrinsics.checkNotNullExpressionValue(timeoutString, "substring(...)");
                        try
                        {
                            timeout = Integer.parseInt(timeoutString);
                        } catch (NumberFormatException exception)
                        {
                            StringFormat.logError("Invalid TIMEOUT value = ", timeoutString, " !!!", logger, "getTimeout");
                            timeout = -1;
                        }
                    } else
                    {
                        timeout = -1;
                    }
                } else
                {
                    logger.logError("getTimeout", "no TIMEOUT!!!");
                    timeout = -1;
                }

                // Any negative timeout makes the whole response count as failed. Zero passes.
                if (timeout < 0)
                {
                    return null;
                } else
                {
                    HeaderName header = AcceptResultCodec.fromName("ACTIONID");
                    String actionid;
                    String actionid1;
                    // If fromName maps the name to OTHER, the value is read from customHeaders
                    // under the upper-cased name. Otherwise it comes from the typed header map.
                    if (header == HeaderName.OTHER)
                    {
                        LinkedHashMap customHeaders = packet.customHeaders;
                        Locale locale = Locale.getDefault();
                        Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                        String upperName = "ACTIONID".toUpperCase(locale);
                        Intrinsics.checkNotNullExpressionValue(upperName, "toUpperCase(...)");
                        actionid1 = (String) customHeaders.get(upperName);
                    } else
                    {
                        actionid1 = (String) packet.headers.get(header);
                    }

                    ByteArrayBuilder response = new ByteArrayBuilder(2);
                    // -1 marks "no action id", and onResponseReceived accepts that for any
                    // subscription.
                    response.actionId = -1;
                    response.timeout = timeout;
                    response.sid = sid;
                    boolean invisibleCheck = false;
                    if (actionid1 != null)
                    {
                        actionid = actionid1;
                        if (actionid1.length() != 0)
                        {
                            invisibleCheck = true;
                        }
                    } else
                    {
                        actionid = actionid1;
                    }

                    if (invisibleCheck)
                    {
                        // A non-empty, non-numeric ACTIONID throws NumberFormatException here.
                        // Unlike a bad TIMEOUT, it is not turned into a null result.
                        response.actionId = Integer.parseInt(actionid);
                    }


                    return response;
                }
            } else
            {
                logger.logError("parsePacket", "no SID!!!");
                return null;
            }
        }
    }

    @Override
    public final void onResponseReceived(HttpMessage packet, OutgoingTcpSession session)
    {
        Intrinsics.checkNotNullParameter(session, "session");
        logger.logVerbose("onResponseReceived", "start");

        synchronized (lock)
        {
            SubscriptionManager subscriptionManager = this.subscriptionManager;
            subscriptionManager.getClass();
            SubscribeInfo searchFilter = null;
            // Lock order here is the static lock, then subscribeInfos. The failure path then takes
            // eventHandler.subscribers inside removeSubscribeInfo.
            synchronized (subscriptionManager.subscribeInfos)
            {
                searchFilter = subscriptionManager.subscribeInfos.findBySession(session);
            }

            if (searchFilter != null)
            {
                ByteArrayBuilder response = parseSubscribeResponse(packet);
                if (response == null)
                {
                    logger.logError("onResponseReceived", "parsing packet failed");
                    resendSubscribeOnFailure(searchFilter, packet);
                } else
                {
                    boolean anyActionId;
                    String sid = (String) response.sid;
                    String timeout = String.valueOf(response.timeout);
                    String actionId = String.valueOf(response.actionId);
                    logger.logInfoVerbose("onResponseReceived", "Subscription response for session_id " + session.id + ", Parsed sid " + sid + ", Parsed timeout " + timeout + ", Parsed action id " + actionId);
                    Intrinsics.checkNotNullParameter(sid, "sid");
                    // The SID is stored before the callback check, so event lookups by SID find
                    // this entry even when no callback is set.
                    searchFilter.sid = sid;
                    FtcpTransportDevice listener = searchFilter.callback;
                    if (listener == null)
                    {
                        logger.logError("onResponseReceived", "Subscribe callback is null!!!");
                    } else
                    {
                        // For example, with subscriptionId 5, an ACTIONID of 5 or no ACTIONID is
                        // accepted. An ACTIONID of 7 keeps the SID but gives no notification and
                        // schedules no renewal.
                        if (response.actionId != -1)
                        {
                            anyActionId = false;
                        } else
                        {
                            anyActionId = true;
                        }
                        if (anyActionId || searchFilter.subscriptionId == response.actionId)
                        {
                            listener.onSubscribeResponseReceived(searchFilter, ErrorCode.AS_SUCCESS, "no error");
                            // Double-checked lazy creation of the shared scheduler, locked on its
                            // class so only one instance is built.
                            if (NotificationScheduler.instance == null)
                            {
                                synchronized (NotificationScheduler.class)
                                {
                                    if (NotificationScheduler.instance == null)
                                    {
                                        NotificationScheduler.instance = new NotificationScheduler();
                                    }
                                }
                            }
                            NotificationScheduler instance = NotificationScheduler.instance;
                            Intrinsics.checkNotNull(instance);
                            SessionTimerTask renewTask = new SessionTimerTask(subscriptionManager, searchFilter);
                            // timeout*750 is three quarters of timeout*1000, so 1800 gives
                            // 1,350,000. The int product wraps negative for a TIMEOUT of 2,863,312
                            // or more.
                            instance.schedule(response.timeout *750, renewTask);
                            // Kept so that terminate can cancel a pending renewal.
                            searchFilter.renewTask = renewTask;
                        }
                    }
                }
            } else
            {
                logger.logError("onResponseReceived", "There is no subscribe info!!!");
            }
        }
    }
}
