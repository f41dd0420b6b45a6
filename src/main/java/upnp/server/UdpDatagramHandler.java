/*
 * Turns one received datagram into an HttpMessage with HttpParser.parseHeaders, stamps it with the
 * sender address, the sender port and the local address, and submits it to the callback's executor
 * as a RunnableTask. With no handler or no executor the message is dropped without a log. A parse
 * failure logs the packet buffer and submits nothing.
 */
package upnp.server;

import com.samsung.android.upnp.common.ErrorException;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.AbstractExecutorService;

import net.jalvovia.HttpMessage;
import net.jalvovia.HttpParser;
import kotlin.jvm.internal.Intrinsics;
import logging.LoggerFactory;
import errors.ErrorCode;
import transfer.task.RunnableTask;
import app.util.AppLogger;

public final class UdpDatagramHandler implements Runnable {
    public static final AppLogger logger = LoggerFactory.create("UDPDatagramHandler", "UPNP");
    public final CallbackHandler context;
    public final DatagramPacket packet;
    public final String localIp;

    public UdpDatagramHandler(DatagramPacket packet, String ipAddress, CallbackHandler callback) {
        Intrinsics.checkNotNullParameter(ipAddress, "myIpAddress");

        this.packet = packet;
        this.localIp = ipAddress;
        this.context = callback;
    }

    @Override
    public final void run() {
        DatagramPacket packet = this.packet;

        String type;
        HttpMessage message;
        try {
            message = HttpParser.parseHeaders(packet);

            InetAddress address = packet.getAddress();
            // InetAddress.toString gives "hostname/address" with an empty host part when no name
            // is known, so the stored client address usually begins with a slash.
            type = address.toString();
            Intrinsics.checkNotNullExpressionValue(type, "toString(...)");
            message.setClientIpAddr(type);
            // The sender's UDP port is carried in the message's flags field.
            message.flags = packet.getPort();
            message.setMyIpAddress(localIp);

            CallbackHandler handler = this.context;
            if (handler != null) {
                AbstractExecutorService executor = handler.executor;
                if (executor != null) {
                    executor.submit(new RunnableTask(handler, 1, message));
                }
            }

        } catch (ErrorException e) {
            ErrorCode status = e.errorCode;
            // getData returns the whole backing array, so the logged text can include bytes past
            // the datagram's length.
            byte[] data = packet.getData();
            Intrinsics.checkNotNullExpressionValue(data, "getData(...)");
            Charset utf8 = StandardCharsets.UTF_8;
            Intrinsics.checkNotNullExpressionValue(utf8, "UTF_8");
            type = new String(data, utf8);
            String logLine = "PARSER FAILURE: Couldn't parse first line, Status: " + status + " and Buffer: " + type;
            logger.logDebug("run", logLine);
        }
    }
}
