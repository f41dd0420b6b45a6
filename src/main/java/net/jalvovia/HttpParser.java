/*
 * Builds HttpMessage objects from either split parts or a raw datagram. Split parts are a start
 * line, headers and body bytes. A datagram's text is parsed into a start line and headers only.
 * Content-Length is checked against the body: a mismatch is only logged, and the body is decoded
 * as UTF-8 up to the declared length. Failures are thrown as ErrorException with AS_FAILURE.
 */
package net.jalvovia;

import app.util.AppLogger;

import com.samsung.android.upnp.common.ErrorException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import logging.LoggerFactory;

import errors.ErrorCode;

public abstract class HttpParser {

    public static final AppLogger LOG = LoggerFactory.create("HTTPParser", "UPNP");

    public static final HttpMessage parseMessage(String startLine, LinkedHashMap<String, String> headers, byte[] body) throws ErrorException {
        HttpMessage httpMessage = new HttpMessage();
        httpMessage.setStartLine(startLine);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            httpMessage.setHeaderValue(entry.getKey(), entry.getValue());
        }

        // A null body counts as 0 bytes, which is also the declared length when the header is
        // missing.
        long contentLength = (body != null) ? (long) body.length : 0;
        String header = httpMessage.getHeader(HeaderName.CONTENT_LENGTH);
        long declaredLength;
        try {
            declaredLength = header != null ? Long.parseLong(header) : contentLength;
        } catch (NumberFormatException e) {
            throw new ErrorException(ErrorCode.AS_FAILURE, "parse", "Invalid content length [content_length=" + header + "]", e);
        }
        // Non-numeric or negative values throw. For example, "abc" or "-1" is rejected.
        if (declaredLength < 0) {
            throw new ErrorException(ErrorCode.AS_FAILURE, "parse", "Invalid content length [content_length=" + declaredLength + "]");
        }
        if (contentLength != declaredLength) {
            LOG.logWarning("parse", "PACKET SIZE NOT MATCHING WITH HEADER [body_size=" + contentLength + ", content_length=" + declaredLength + "]");
        }
        // The body is kept only if the declared length fits. With a 10-byte body, Content-Length 4
        // keeps the first 4 bytes, while 12 leaves the body unset after the warning.
        if (body != null && declaredLength <= contentLength) {
            Charset charset = StandardCharsets.UTF_8;
            httpMessage.body = new String(body, 0, (int) declaredLength, charset);
        }
        return httpMessage;
    }

    /**
     * Parses only the start line and headers. Anything after the first blank line is ignored.
     */
    public static final HttpMessage parseHeaders(DatagramPacket dgPacket) throws ErrorException {
        HttpMessage httpMessage = new HttpMessage();
        byte[] dgData = dgPacket.getData();
        int offset = dgPacket.getOffset();
        int length = dgPacket.getLength();
        Charset charset = StandardCharsets.UTF_8;
        String text = new String(dgData, offset, length, charset);
        // The buffer is sized to the whole text, at least 1, since BufferedReader rejects a size
        // of 0.
        BufferedReader bufferedReader = new BufferedReader(new StringReader(text), Math.max(text.length(), 1));

        String startLine;
        try {
            startLine = bufferedReader.readLine();
        } catch (IOException e) {
            throw new ErrorException(ErrorCode.AS_FAILURE, "readHTTPHeader", "Parsing failed", e);
        }
        if (startLine == null) {
            throw new ErrorException(ErrorCode.AS_FAILURE, "readHTTPHeader", "No content");
        }
        httpMessage.setStartLine(startLine);

        StringBuilder sb = new StringBuilder();
        String headerName = null;
        try {
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null || line.length() == 0) {
                    break;
                }
                int colonIndex = line.indexOf(":");
                if (colonIndex < 0) {
                    if (headerName == null) {
                        throw new ErrorException(ErrorCode.AS_FAILURE, "parseRemainingHeaders", "Read data, but no header preceding it [line=" + line + "]");
                    }
                    // A line without a colon continues the previous header's value
                    sb.append(line.trim());
                } else {
                    // A new header first stores the value gathered for the previous one. "A: x", "
                    // y", "B: z" gives A=xy and B=z, because pieces are trimmed and joined with no
                    // space.
                    if (headerName != null) {
                        httpMessage.setHeaderValue(headerName, sb.toString());
                        sb.setLength(0);
                    }
                    String name = line.substring(0, colonIndex).trim();
                    // Only the first colon splits, so "LOCATION: a:b" keeps "a:b" as the value.
                    String value = line.substring(colonIndex + 1);
                    headerName = name;
                    sb.append(value.trim());
                }
            }
            // The last header has no later line to flush it, so it is stored here.
            if (headerName != null) {
                httpMessage.setHeaderValue(headerName, sb.toString());
            } else {
                HttpMessage.LOG.logInfoVerbose("parseRemainingHeaders", "Parsed nothing");
            }
            return httpMessage;
        } catch (IOException e) {
            throw new ErrorException(ErrorCode.AS_FAILURE, "parseRemainingHeaders", "Parsing failed", e);
        }
    }
}
