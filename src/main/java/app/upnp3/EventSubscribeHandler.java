/*
 * Serves UPnP SUBSCRIBE and UNSUBSCRIBE requests arriving through NetworkLayer's TCP listener.
 * matches() accepts a message when any filter in handlers matches it, and handleRequest then
 * dispatches by method: a SUBSCRIBE without SID creates a Subscription from the CALLBACK and
 * TIMEOUT headers, one with a SID renews it, and UNSUBSCRIBE removes it. Each path finds its
 * EventService by request URI, keeps subscriptions in that service's sid-keyed map, schedules or
 * cancels a SessionTimerTask on the shared NotificationScheduler, and reports changes to the
 * service's eventSender. Replies are hand-built HTTP strings: 400 for bad header combinations, 412
 * for failed preconditions, and 404 for an unknown URL on a new subscription.
 */
package app.upnp3;

import format.StringFormat;

import upnplistener.RequestHandler;

import netutil.HttpDateFormatter;
import scheduling.NotificationScheduler;
import uri.UriBuilder;

import upnp.server.ChangeHandler;
import upnp.server.ConsumerDispatcher;
import upnp.server.HeaderMatchFilter;
import upnp.server.IncomingTcpSession;
import upnp.server.NetworkLayer;

import net.protocol.HttpMethod;

import net.jalvovia.HeaderName;
import net.jalvovia.HttpMessage;

import app.solsalix.StringHelpers;

import app.upnp.action.SessionTimerTask;

import app.util.AppLogger;
import app.util.HttpStatusMessages;

import android.text.TextUtils;

import text.StringUtils;

import logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EventSubscribeHandler implements RequestHandler {

    public static final AppLogger logger = LoggerFactory.create(
            "SubscribeHandler", "UPNP");

    public static final Pattern CALLBACK_PATTERN =
        Pattern.compile("^<http://(.+):(\\d+)(.*)>$");

    /**
     * Maps event URL to EventService as a raw type; every access locks on the map itself, and
     * EventControl.terminate empties it.
     */
    public final HashMap services;
    /**
     * Filters consulted by matches(); the constructor fills this with one HeaderMatchFilter for
     * the two method names.
     */
    public final ArrayList handlers;

    public EventSubscribeHandler() {
        handlers = new ArrayList();
        services = new HashMap();

        ArrayList<String[]> fields = new ArrayList<>();
        fields.add(new String[] {"SUBSCRIBE"});
        fields.add(new String[] {"UNSUBSCRIBE"});
        handlers.add(new HeaderMatchFilter(fields));

        // Registration happens inside the constructor, so the handler can receive requests as soon
        // as it exists, even before any service is added.
        NetworkLayer.registerTcpRequestListener(this);
    }

    public static void sendSubscribeResponse(
            int timeoutSeconds, String uuid, int eventingId, IncomingTcpSession client) {
        String timeoutString = String.valueOf(timeoutSeconds);
        // Zero is the stored value for Second-infinite and is written back the same way, so the
        // round trip keeps the subscription infinite.
        if (timeoutSeconds == 0) {
            timeoutString = "infinite";
        }
        // An eventingId of -1 omits the ACTIONID line; 3 adds "ACTIONID: 3".
        client.sendString(UriBuilder.join("HTTP/1.1 200 OK\r\n", "CONNECTION: close\r\n", "SID: ", uuid, "\r\n",
                "DATE: ", HttpDateFormatter.currentDate(), "\r\n", "SERVER:UPnP/1.1 Demo Media Server/1.0\r\n",
                "TIMEOUT: Second-", timeoutString, "\r\n",
                eventingId != -1 ? StringFormat.surround(eventingId, "ACTIONID: ", "\r\n") : "",
                "CONTENT-LENGTH: 0\r\n\r\n"));
    }

    public static void sendStatus(int code, IncomingTcpSession client) {
        // The reason phrase comes from the HttpStatusMessages map, looked up by the numeric code.
        String message = (String) HttpStatusMessages.messages.get(code);
        client.sendString(UriBuilder.join(
            "HTTP/1.0 ", code, " ", message, "\r\n",
            "SERVER: UPnP/1.1 Demo Media Server/1.0\n", "CONTENT-LENGTH: 0\r\n\r\n"));
    }

    @Override
    public boolean matches(HttpMessage message) {
        for (Object filter : handlers) {
            if (((HeaderMatchFilter) filter).matches(message)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void handleRequest(HttpMessage message, IncomingTcpSession client) {
        // A message with no parsed method gets 412, like any method other than SUBSCRIBE or
        // UNSUBSCRIBE.
        HttpMethod method = message.method;
        if (method == null) {
            sendStatus(412, client);
        } else {
            switch (method) {
                case SUBSCRIBE:
                    handleSubscribeRequest(message, client);
                    break;
                case UNSUBSCRIBE:
                    EventService evs;
                    String eventUrl = message.getURI();
                    String sid = message.getHeader(HeaderName.SID);
                    // An unsubscribe needs both the event URL and a SID, else 412; a SID sent
                    // together with NT or CALLBACK makes it a 400 instead.
                    if (!TextUtils.isEmpty(eventUrl) && !TextUtils.isEmpty(sid)) {
                        logger.logInfoVerbose("handleUnsubscribeMessage", "Received unsubscribe for sid [" + sid + "]");
                        if ((TextUtils.isEmpty(message.getHeader(HeaderName.NT)))
                                && (TextUtils.isEmpty(message.getHeader(HeaderName.CALLBACK)))) {
                            synchronized (services) {
                                evs = (EventService) services.get(eventUrl);
                            }
                            // An unknown event URL and an unknown sid both get 412, so the client
                            // cannot tell which one failed.
                            if (evs == null) {
                                sendStatus(412, client);
                                break;
                            }
                            Subscription info = (evs).getSubscription(sid);
                            if (info == null) {
                                sendStatus(412, client);
                                break;
                            }
                            // The flag is set before eventSender is called, and the call happens
                            // only while the flag is still false, so this path reports a
                            // subscription at most once.
                            if (!info.cancelled) {
                                info.cancelled = true;
                                evs.eventSender.handleSubscriptionRequest(
                                        info.port,
                                        info.host,
                                        info.sid,
                                        info.callbackPath,
                                        evs.serviceId);
                            }
                            // The renew timer is cancelled before the entry leaves the map, so it
                            // won't fire later for a sid that is gone.
                            if (info.renewTask != null) {
                                info.renewTask.cancel();
                                info.renewTask = null;
                            }
                            synchronized (evs.subscriptions) {
                                evs.subscriptions.remove(info.sid);
                            }
                            logger.logInfoVerbose("handleUnsubscribeMessage", "Processed unsubscribe for sid " + sid);
                            client.sendString("HTTP/1.1 200 OK \r\nCONTENT-LENGTH: 0\r\n\r\n");
                            break;
                        }
                        sendStatus(400, client);
                        break;
                    }
                    sendStatus(412, client);
                    break;
                default:
                    sendStatus(412, client);
                    break;
            }
        }
    }

    public final void handleSubscribeRequest(HttpMessage n, IncomingTcpSession client) {
        // An empty URI gets 400; with no SID the request is a new subscription, and with a SID it
        // is a renewal.
        String eventUrl = n.getURI();
        String sid = n.getHeader(HeaderName.SID);
        Subscription info;
        if (TextUtils.isEmpty(eventUrl)) {
            sendStatus(400, client);
        } else if (TextUtils.isEmpty(sid)) {
            // subscribe
            String ntmsg = n.getHeader(HeaderName.NT);
            // A new subscription requires NT to be exactly "upnp:event"; a missing or different NT
            // gets 412.
            if ((ntmsg != null) && ntmsg.equals("upnp:event")) {
                info = extractSubscribeInfo(n, eventUrl);
                if (info == null) {
                    sendStatus(412, client);
                } else {
                    // The service is found by walking services through a ConsumerDispatcher that
                    // wraps a ChangeHandler given the event URL and this reference; if nothing is
                    // stored in the reference, the reply is 404.
                    AtomicReference<EventService> evs = new AtomicReference<>();
                    synchronized (services) {
                        Iterator i = services.entrySet().iterator();
                        ChangeHandler changeHandler = new ChangeHandler(eventUrl, evs, this, 1);
                        ConsumerDispatcher consumerDispatcher = new ConsumerDispatcher(8, changeHandler);
                        i.forEachRemaining(consumerDispatcher);
                    }
                    if (evs.get() == null) {
                        logger.logError("handleSubscribeRequest", "Error!, Subscription failed, invalid event URL: " + eventUrl);
                        sendStatus(404, client);
                    } else {
                        EventService evsVal = evs.get();
                        synchronized (evsVal.subscriptions) {
                            evsVal.subscriptions.put(info.sid, info);
                        }
                        // A zero (infinite) timeout schedules no timer; the default 1800 seconds
                        // schedules the task 1,800,000 ms ahead.
                        if (info.timeoutSeconds != 0) {
                            // Creates the shared scheduler lazily with double-checked locking on
                            // the class; the renewal path repeats these same steps.
                            if (NotificationScheduler.instance == null) {
                                synchronized (NotificationScheduler.class) {
                                    if (NotificationScheduler.instance == null) {
                                        NotificationScheduler.instance = new NotificationScheduler();
                                    }
                                }
                            }
                            SessionTimerTask renewTask = new SessionTimerTask(evs.get(), info.sid);
                            NotificationScheduler.instance.schedule(info.timeoutSeconds * 1000, renewTask);
                            info.renewTask = renewTask;
                        }
                        int eventId = -1;
                        // Pulls a numeric id from callback paths ending in /eventing_N/:
                        // "/eventing_3/" gives 3 and an ACTIONID header, while "/eventing_/" makes
                        // parseInt fail, which is logged and leaves -1, so no ACTIONID is sent.
                        Pattern subprovPattern = Pattern.compile("(.*/eventing_)([0-9]*)(/)");
                        Matcher m = subprovPattern.matcher(info.callbackPath);
                        if (m.matches()) {
                            try {
                                eventId = Integer.parseInt(m.group(2));
                            } catch (Exception e) {
                                logger.logError("handleSubscribeRequest",
                                        StringFormat.concat(
                                        "Cannot parse the handler id from callback " , info.callbackPath , " error " , e.getMessage()));
                            }
                        }
                        // The response carrying the new SID is sent before eventSender is called,
                        // so the client has its SID before that work starts.
                        sendSubscribeResponse(info.timeoutSeconds, info.sid, eventId, client);
                        EventService evsGet = evs.get();
                        evsGet.eventSender.handleSubscriptionRequest(
                                info.port,
                                info.host,
                                info.sid,
                                info.callbackPath,
                                evs.get().serviceId);
                    }
                }
            } else {
                sendStatus(412, client);
            }
        } else {
            // renewal of an existing subscription
            if (TextUtils.isEmpty(n.getHeader(HeaderName.HOST))) {
                sendStatus(412, client);
            } else if (TextUtils.isEmpty(n.getHeader(HeaderName.NT)) && TextUtils.isEmpty(n.getHeader(HeaderName.CALLBACK))) {
                EventService evs;
                synchronized (services) {
                    evs = (EventService) services.get(eventUrl);
                }
                if (evs == null) {
                    sendStatus(412, client);
                } else {
                    Subscription info1 = evs.getSubscription(sid);
                    if (info1 == null) {
                        sendStatus(412, client);
                    } else {
                        // The old timer is cancelled and replaced by a fresh one, so the countdown
                        // restarts from now.
                        if (info1.renewTask != null) {
                            info1.renewTask.cancel();
                            info1.renewTask = null;
                        }
                        // A renewal reuses the timeout stored at subscribe time; no TIMEOUT header
                        // in the renewal request is read.
                        sendSubscribeResponse(info1.timeoutSeconds, info1.sid, -1, client);
                        if (NotificationScheduler.instance == null) {
                            synchronized (NotificationScheduler.class) {
                                if (NotificationScheduler.instance == null) {
                                    NotificationScheduler.instance = new NotificationScheduler();
                                }
                            }
                        }
                        SessionTimerTask renewTask = new SessionTimerTask(evs, info1.sid);
                        NotificationScheduler.instance.schedule(info1.timeoutSeconds * 1000, renewTask);
                        info1.renewTask = renewTask;
                    }
                }
            } else {
                sendStatus(400, client);
            }
        }
    }

    /**
     * Returns null, and the caller replies 412, when CALLBACK is missing, does not match the
     * pattern, or has a port too large for an int, such as 99999999999.
     */
    private Subscription extractSubscribeInfo(final HttpMessage message, final String serviceId) {
        String callbackHeader = message.getHeader(HeaderName.CALLBACK);

        if (callbackHeader == null) {
            logger.logError("extractSubscribeInfo", "CALLBACK header not found!");
            return null;
        }

        Matcher callbackUrlMatcher = CALLBACK_PATTERN.matcher(callbackHeader);

        if (!callbackUrlMatcher.matches()) {
            logger.logError("extractSubscribeInfo", "Callback parsing error: " + callbackHeader);
            return null;
        }

        String host = callbackUrlMatcher.group(1);
        int port;
        try {
            port = Integer.parseInt(callbackUrlMatcher.group(2));
        } catch (NumberFormatException ex) {
            logger.logError("extractSubscribeInfo", "Port parsing error");
            return null;
        }
        // Group 3 becomes callbackPath, which is later searched for the eventing id and passed to
        // eventSender.
        String callbackUrl = callbackUrlMatcher.group(3);
        logger.logInfoVerbose("extractSubscribeInfo", "Got Subscription request from port [" + port + "] callback [" + callbackUrl + "], ip : " + host);

        // A fresh random UUID becomes the SID, so every subscribe creates a new subscription, even
        // from the same callback.
        String sid = UUID.randomUUID().toString();

        int timeoutInSeconds = extractTimeoutInfo(message);

        return new Subscription(host, port, callbackUrl, sid, serviceId, timeoutInSeconds);
    }

    /**
     * The default of 1800 seconds is kept when TIMEOUT is missing or its number doesn't parse;
     * "Second-infinite" yields 0.
     */
    private int extractTimeoutInfo(HttpMessage message) {
        int timeout = 1800;

        String timeoutMsg = message.getHeader(HeaderName.TIMEOUT);
        if (TextUtils.isEmpty(timeoutMsg)) {
            logger.logError("extractTimeoutInfo", "Timeout error");
        } else if (timeoutMsg.equals("Second-infinite")) {
            timeout = 0;
        } else {
            // The text after the index returned for "-" is parsed; when that index points at the
            // dash, "Second-300" yields 300, and a non-numeric tail keeps 1800.
            int dash = StringUtils.indexOf(timeoutMsg, "-", 0, false, 6);
            try {
                timeout = Integer.parseInt(timeoutMsg.substring(dash + 1));
            } catch (NumberFormatException ex) {
                StringHelpers.logError("Timeout error - number format exception ", ex.getMessage(), logger, "extractTimeoutInfo");
            }
        }

        return timeout;
    }
}
