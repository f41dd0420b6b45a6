/*
 * Static front for UPnP eventing that holds the single EventSubscribeHandler and uses its service
 * map both to tear everything down and to push one NOTIFY to a control point. terminate
 * unregisters the handler from NetworkLayer, empties its services, cancels every subscription's
 * renew timer and then clears the field. sendEventToCp needs the handler set and a service under
 * eventPath with at least one subscription. It builds the HTTP NOTIFY text by hand and sends it
 * either synchronously or through a TCP connect.
 */
package app.upnp3;

import format.StringFormat;

import errors.ErrorCode;

import upnp.server.NetworkLayer;

import app.util.AppLogger;

import com.samsung.android.upnp.common.ErrorException;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import logging.LoggerFactory;

public abstract class EventControl {

    public static final AppLogger logger = LoggerFactory.create(
            "CdEventApi", "UPNP");

    /**
     * While this is null, sendEventToCp throws NullPointerException and terminate only logs an
     * error.
     */
    public static EventSubscribeHandler handler;

    public static void terminate() {
        EventSubscribeHandler h = handler;
        if (h != null) {
            // Unregistered first, so the network layer stops handing it SUBSCRIBE and UNSUBSCRIBE
            // requests while its maps are emptied.
            NetworkLayer.unregisterTcpRequestListener(h);
            Map<String, EventService> map;
            synchronized (h.services) {
                // The map is copied and cleared under its lock, and subscriptions are cancelled
                // afterwards outside it, so the services lock is never held while each
                // subscriptions lock is taken.
                map = new HashMap<>(h.services);
                h.services.clear();
            }
            for (EventService service : map.values()) {
                service.cancelSubscriptions();
            }
            handler = null;
        } else {
            logger.logError("terminate", "CdControl not initialized!");
        }
    }

    /**
     * Sends a single NOTIFY event to the given control point.
     * Fails when no service is registered for eventPath or the service has no subscribers.
     */
    public static void sendEventToCp(
            String targetIp, int notificationPort,
            String eventHeader, String notificationData,
            String callbackRequestPath, String eventPath,
            boolean responseRequired) throws ErrorException {
        EventSubscribeHandler eventSubscribeHandler = handler;
        // A missing handler or a null header, body or path throws NullPointerException before any
        // lookup; targetIp is not checked.
        Objects.requireNonNull(eventSubscribeHandler);
        Objects.requireNonNull(eventHeader);
        Objects.requireNonNull(notificationData);
        Objects.requireNonNull(callbackRequestPath);
        Objects.requireNonNull(eventPath);
        EventService eventService;
        synchronized (eventSubscribeHandler.services) {
            eventService = (EventService) eventSubscribeHandler.services.get(eventPath);
        }
        if (eventService != null) {
            boolean empty;
            synchronized (eventService.subscriptions) {
                empty = eventService.subscriptions.isEmpty();
            }
            // Only emptiness is checked; the message goes to targetIp and notificationPort, not to
            // the stored subscribers.
            if (empty) {
                throw new ErrorException(ErrorCode.AS_CDC_INVALID_ACTION, "sendEventToCp", "No valid subscribers found!");
            }
            // 38 is the length of the XML declaration that precedes the body
            int contentLength = notificationData.getBytes(StandardCharsets.UTF_8).length + 38;
            // SEQ is always 0 in this single-event message.
            String eventMessage = StringFormat.builderOf("NOTIFY ", callbackRequestPath, " HTTP/1.1\r\nSID: ",
                    eventHeader, "\r\nSEQ: 0\r\nHOST: ") +
                    targetIp + ":" + notificationPort + "\r\n" + "CONTENT-TYPE: text/xml; charset=\"utf-8\"\r\nCONNECTION: close\r\n" + "NTS: upnp:propchange\r\nNT: upnp:event\r\n" + "CONTENT-LENGTH: " + contentLength + "\r\n\r\n" +
                    "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + notificationData;
            EventSubscribeHandler.logger.logInfoVerbose("sendEventToCp", StringFormat.concat("Sending Single Event [", eventMessage, "], ip :", targetIp));
            // When true, NetworkLayer.sendSyncTcpPacket is used; otherwise the packet built by
            // sendTcpHttpPacket is handed to connectTcp with the target address and port.
            if (responseRequired) {
                NetworkLayer.sendSyncTcpPacket(notificationPort, targetIp, eventMessage);
            } else {
                NetworkLayer.connectTcp(NetworkLayer.sendTcpHttpPacket(eventMessage, null), targetIp, notificationPort);
            }
        } else {
            throw new ErrorException(ErrorCode.AS_CDC_INVALID_SERVICE, "sendEventToCp", "No valid service found!");
        }
    }

}
