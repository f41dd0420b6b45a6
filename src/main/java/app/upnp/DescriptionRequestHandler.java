/*
 * Answers HTTP requests for a hosted UPnP device's description, its service descriptions and its
 * resources. The constructor builds a HeaderMatchFilter from the device type, service urls and
 * resource paths, and matches passes each request to that filter; handleRequest then replies on
 * the session. handleRequest refuses an empty URI, and it refuses requests from this host or
 * 127.0.0.x unless local discovery is on. It then looks through discoveryManager.search for a
 * device whose type equals the path, then a service whose url ends it, then a resource whose path
 * ends it, and sends the first hit.
 */
package app.upnp;

import app.util.NetworkSettings;
import upnp.server.HeaderMatchFilter;
import upnp.server.IncomingTcpSession;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.events.ViewHelper;
import app.ssdp.CdDiscoveryManager;
import app.ui.DispatchCallback;
import app.util.AppLogger;

import com.samsung.android.upnp.common.ErrorException;

import upnp.registry.DeviceList;

import resource.ResourceEntry;

import upnplistener.RequestHandler;

import net.jalvovia.HttpMessage;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;

import logging.LoggerFactory;

public final class DescriptionRequestHandler implements RequestHandler {
    public static final AppLogger LOG =
            LoggerFactory.getLogger("DescriptionRequestListener", "UPNP");

    /**
     * Built once from the device's lists as they stand in the constructor; services or resources
     * added to the device afterwards are not in it.
     */
    public final HeaderMatchFilter requestMatcher;

    /**
     * Its search field is read again before each of the three scans in handleRequest, and a null
     * list skips that scan.
     */
    public final CdDiscoveryManager discoveryManager;

    public DescriptionRequestHandler(
            @NonNull UpnpDevice device, @NonNull CdDiscoveryManager cdDiscoveryManager) {
        ArrayList<String[]> pathList = new ArrayList<>();
        // The first entry pairs "GET " with the device type; every other entry holds one service
        // url or resource path.
        pathList.add(new String[] {"GET ", device.deviceType});
        for (ServiceInfo serv : device.services) pathList.add(new String[] {serv.url});
        for (ResourceEntry res : device.resources) pathList.add(new String[] {res.path});
        requestMatcher = new HeaderMatchFilter(pathList);
        discoveryManager = cdDiscoveryManager;
    }

    @Override
    public boolean matches(HttpMessage request) {
        return requestMatcher.matches(request);
    }

    @Override
    public void handleRequest(HttpMessage request, IncomingTcpSession session) {
        String uPath = request.getURI();

        if (TextUtils.isEmpty(uPath)) {
            LOG.logError("onTCPRequestReceived", "URI is invalid!");
            // Sends 400 with Connection: Close and no body; the same reply is used for a bad path
            // and for a disabled resource owner.
            String bad_request = "HTTP/1.1 400 Bad Request\r\nConnection: Close\r\n\r\n";
            session.sendString(bad_request);
            return;
        }

        final String myIpAddress = request.myIpAddress;
        final String clientIpAddress = request.clientIpAddress;

        // Requests from this host's own address or from 127.0.0.x are refused with a SOAP 401
        // fault, unless the loopback setting allows local discovery.
        if (clientIpAddress != null && !NetworkSettings.localDiscovery()
                && (Objects.equals(myIpAddress, clientIpAddress)
                        || clientIpAddress.startsWith("127.0.0."))) {
            String msg =
                    "local discovery disabled, my_ip_add: "
                            + myIpAddress
                            + " end_point_ip_add: "
                            + clientIpAddress;
            LOG.logInfoVerbose("onTCPRequestReceived", msg);

            final String badBody =
                    "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>401</errorCode><errorDescription>Unauthorized</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>";

            // CONTENT-LENGTH uses badBody.length(), a char count, which equals the byte count only
            // because the body is all ASCII.
            final String response =
                    "HTTP/1.1 401 Unauthorized\r\n"
                            + "CONTENT-TYPE: text/xml; charset=\"utf-8\"\r\n"
                            + "SERVER:UPnP/1.1 Examplecorp AllShare Server/1.0\r\n"
                            + "CONTENT-LENGTH: "
                            + badBody.length()
                            + "\r\n"
                            + "\r\n"
                            + badBody;

            session.sendString(response);
            return;
        }

        String uriPath;

        try {
            uriPath = DescriptionSender.extractPath(uPath);
        } catch (ErrorException e1) {
            String bad_request = "HTTP/1.1 400 Bad Request\r\nConnection: Close\r\n\r\n";
            session.sendString(bad_request);
            return;
        }

        // Look for a device whose device type matches the requested path.
        UpnpDevice dev = null;
        DeviceList deviceList = discoveryManager.search;
        if (deviceList != null && !TextUtils.isEmpty(uriPath)) {
            // Each scan holds the devices list's own lock while it iterates, so changes made under
            // that same lock cannot interleave with it.
            synchronized (deviceList.devices) {
                for (UpnpDevice candidate : (ArrayList<UpnpDevice>) deviceList.devices) {
                    String type = candidate.deviceType;
                    // The whole path must equal the type, so a path that merely ends in the type
                    // does not match; devices with an empty type are skipped.
                    if (!TextUtils.isEmpty(type) && Objects.equals(type, uriPath)) {
                        dev = candidate;
                        break;
                    }
                }
            }
        }

        if (dev != null) {
            DescriptionSender.sendDescriptionResponse(
                    dev, dev.description, request, session);
            return;
        }

        // Look for a service whose URL ends the requested path.
        ViewHelper match;
        DeviceList serviceDevices = discoveryManager.search;
        if (serviceDevices != null) {
            UpnpDevice owner = null;
            ServiceInfo found = null;
            synchronized (serviceDevices.devices) {
                for (UpnpDevice candidate : (ArrayList<UpnpDevice>) serviceDevices.devices) {
                    if (candidate.services.isEmpty()) continue;
                    for (ServiceInfo serv : candidate.services) {
                        String url = serv.url;
                        // Every service is expected to have a url: a null one throws
                        // NullPointerException here while the lock is held.
                        Objects.requireNonNull(url);
                        // Suffix match: path "dev/cds.xml" finds a service whose url is "cds.xml".
                        // The first hit in list order wins, and the break below stops the outer
                        // loop too.
                        if (uriPath.endsWith(url)) {
                            owner = candidate;
                            found = serv;
                            break;
                        }
                    }
                    if (found != null) break;
                }
            }
            if (found != null) {
                // The ViewHelper only carries the owner device in target and the service in extra
                // until the send below.
                match = new ViewHelper(3);
                match.target = owner;
                match.extra = found;
            } else {
                match = null;
            }
        } else {
            match = null;
        }

        if (match != null) {
            dev = (UpnpDevice) match.target;
            ServiceInfo service = (ServiceInfo) match.extra;
            // sendDescriptionResponse answers 400 itself when this device is disabled.
            DescriptionSender.sendDescriptionResponse(
                    dev, service.description, request, session);
            return;
        }

        // Look for a resource whose path ends the requested path.
        DispatchCallback res = null;
        DeviceList resourceDevices = discoveryManager.search;
        if (resourceDevices != null) {
            synchronized (resourceDevices.devices) {
                search:
                for (UpnpDevice candidate : (ArrayList<UpnpDevice>) resourceDevices.devices) {
                    for (ResourceEntry entry : candidate.resources) {
                        if (TextUtils.isEmpty(entry.path)) continue;
                        String path = entry.path;
                        Objects.requireNonNull(path);
                        int index = uriPath.indexOf(path);
                        if (index == -1) continue;
                        // indexOf gives the first occurrence, and it counts only if it ends the
                        // path. For example, "icons/logo.png" with path "logo.png" gives 6 + 8 =
                        // 14, the full length, so it matches.
                        if (uriPath.length() == index + entry.path.length()) {
                            res = new DispatchCallback(2);
                            res.owner = candidate;
                            res.payload = entry;
                            break search;
                        }
                    }
                }
            }
        }

        // Nothing matched: the method returns without writing any reply to the session.
        if (res == null) return;
        dev = (UpnpDevice) res.owner;

        if (!dev.enabled) {
            String bad_request = "HTTP/1.1 400 Bad Request\r\nConnection: Close\r\n\r\n";
            session.sendString(bad_request);
            return;
        }

        ResourceEntry resEntry = (ResourceEntry) res.payload;

        final byte[] content = resEntry != null ? resEntry.content : null;
        // A matched resource must carry content; null content throws NullPointerException.
        Objects.requireNonNull(content);
        final int contentLength = content.length;
        final String mimeType = resEntry.mimeType;

        // Content-Length is the content's byte count alone, without the header.
        final String header =
                "HTTP/1.1 200 OK\r\n"
                        + "Content-Type: "
                        + mimeType
                        + "\r\n"
                        + "Content-Length: "
                        + contentLength
                        + "\r\n"
                        + "Connection: close\r\n"
                        + "\r\n";

        Charset utf8 = StandardCharsets.UTF_8;
        byte[] headerBytes = header.getBytes(utf8);
        int headerLen = headerBytes.length;

        // Header and content go into one array so a single sendBytes carries the reply; for
        // example, a 100-byte header and 500 bytes of content make 600 bytes, with the content at
        // offset 100.
        byte[] fullResponse = new byte[headerLen + contentLength];
        System.arraycopy(header.getBytes(utf8), 0, fullResponse, 0, headerLen);
        System.arraycopy(content, 0, fullResponse, headerLen, contentLength);

        session.sendBytes(fullResponse);
    }
}
