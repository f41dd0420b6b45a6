/*
 * Holds two helpers used by DescriptionRequestHandler. extractPath turns a request URI into the
 * lookup path. sendDescriptionResponse writes a description DOM as an HTTP 200 text/xml reply, or
 * sends 400 for a disabled device.
 */
package app.upnp;

import upnp.server.IncomingTcpSession;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.AppLogger;

import com.samsung.android.upnp.common.ErrorException;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import logging.LoggerFactory;

import errors.ErrorCode;

import net.jalvovia.HeaderName;
import net.jalvovia.HttpMessage;

import uri.UriBuilder;

public abstract class DescriptionSender {
    public static final AppLogger LOG = LoggerFactory.getLogger("SendDescription", "UPNP");

    @NonNull
    public static String extractPath(@Nullable String url) throws ErrorException {
        if (url.startsWith("/")) {
            url = url.substring(1);
        } else {
            if (url.startsWith("http://")) {
                url = url.substring(7);
            }

            // Searches for character code 47, the slash, from the start of what remains after the
            // prefix.
            int slashIndex = url.indexOf(47, 0);
            if (slashIndex == -1) {
                throw new ErrorException(
                        ErrorCode.AS_FAILURE, "extractUrl", "Invalid URL");
            }

            url = url.substring(slashIndex + 1);
        }

        return url;
    }

    public static void sendDescriptionResponse(
            @Nullable UpnpDevice dev,
            @Nullable Document description,
            @Nullable HttpMessage request,
            @Nullable IncomingTcpSession session) {
        String sendData;
        // A disabled device gets 400 with no body, and nothing else is built.
        if (dev != null ? !dev.enabled : null ) {
            session.sendString("HTTP/1.1 400 Bad Request\r\nConnection: Close\r\n\r\n");
        } else {
            String acceptLang = request.getHeader(HeaderName.ACCEPT_LANGUAGE);
            LOG.logDebug("getDescriptionResponse", "enter");
            String xmlString = null;

            try {
                if (description != null) {
                    // A default Transformer writes the DOM as it stands, with no output properties
                    // set; a null description gives an empty body and Content-Length 0.
                    Transformer transformer = TransformerFactory.newInstance().newTransformer();
                    StringWriter writer = new StringWriter();
                    DOMSource source = new DOMSource(description);
                    StreamResult result = new StreamResult(writer);
                    transformer.transform(source, result);
                    xmlString = writer.getBuffer().toString();
                } else {
                    xmlString = "";
                }
            } catch (Exception e) {
                LOG.logErrorWithThrowable(
                        "getDescriptionResponse",
                        "Error while converting Document to String", e);
                // On a conversion failure the error is only logged, and the session gets no reply.
                return;
            }

            StringBuilder postMessage = new StringBuilder("HTTP/1.1 200 OK\r\n");
            // Content-Language echoes the request's Accept-Language only when that header is
            // present and non-empty.
            if (!TextUtils.isEmpty(acceptLang)) {
                postMessage.append("Content-Language: ");
                postMessage.append(acceptLang);
                postMessage.append("\r\n");
            }

            // Content-Length counts UTF-8 bytes, not chars, so a non-ASCII document is sized
            // right; for example, "é" is one char but two bytes.
            String postFix =
                    UriBuilder.join(
                            "Content-Type: text/xml; charset=\"utf-8\"\r\n",
                            "Content-Length: ",
                            xmlString.getBytes(StandardCharsets.UTF_8).length,
                            "\r\n",
                            "Connection: close\r\n",
                            "User-Agent: ",
                            "DLNADOC/1.51 EXC_HHP_Examplecorp Mobile/1.0 UPnP/1.0",
                            "\r\n",
                            "Server: SHP, UPnP/1.0, Examplecorp UPnP SDK/1.0\r\n\r\n");

            postMessage.append(postFix);
            postMessage.append(xmlString);
            sendData = postMessage.toString();
            session.sendString(sendData);
        }
    }
}
