/*
 * Reads one HTTP-style message from a stream and returns its start line, headers and body as a
 * RawHttpMessage. read takes bytes up to each LF, treats the first line as the start line and the
 * rest as headers until a blank line, then passes both to onHeaders. The body is framed either by
 * a chunked Transfer-Encoding or by Content-Length. It is collected into the result when storeBody
 * is set, or handed to onBodyChunk piece by piece. startLine and headers are rebuilt on each call,
 * while bytesRead keeps growing across calls.
 */
package upnp.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import app.util.AppLogger;
import kotlin.jvm.internal.Intrinsics;
import text.StringsKt;
import logging.LoggerFactory;
import collections.ArraysKt;

public class HttpMessageReader {
    public static final AppLogger LOG = LoggerFactory.create("PacketReader", "UPNP");

    /**
     * Set from the first line of each message; null means the start line has not been read yet,
     * which is how read tells it apart from header lines.
     */
    public String startLine;
    /**
     * Maps trimmed, uppercased header names to trimmed values in first-insertion order; a repeated
     * name overwrites the earlier value but keeps its original position.
     */
    public LinkedHashMap headers;
    /**
     * When true, the body goes into the returned message and onBodyChunk is called only with a
     * null piece once the body stream reports its end; when false, the body reaches onBodyChunk
     * and the message carries a null body.
     */
    public boolean storeBody = true;
    /**
     * read lowers this to a smaller Content-Length and writes that back to the field, so later
     * calls on the same instance start from the lowered size.
     */
    public int bufferSize = 8192;

    /**
     * Counts every byte taken from the stream, CR and LF included; read never resets it, so it
     * totals across messages.
     */
    public long bytesRead;

    /**
     * Hook called once per message, after the blank line that ends the headers and before any body
     * byte is read; the base version only checks its arguments.
     */
    public void onHeaders(String startLine, LinkedHashMap headers) {
        Intrinsics.checkNotNullParameter(startLine, "startLine");
        Intrinsics.checkNotNullParameter(headers, "headers");
    }

    /**
     * Hook for body pieces that are not stored; endOfMessage marks the last call, and a null chunk
     * with true means the body ended without a final data piece.
     */
    public void onBodyChunk(byte[] chunk, boolean endOfMessage) { }

    /**
     * Throws EOFException if the stream ends before the blank line, and NumberFormatException from
     * Long.parseLong for a non-numeric Content-Length.
     */
    public final RawHttpMessage read(InputStream inputStream) throws IOException {
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        LOG.logVerbose("read", "start");
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        // Body reads go through this reference, so a chunked body can swap in a ChunkedInputStream
        // while a fixed-length body reads the raw stream.
        InputStream bodyInputStream = dataInputStream;

        headers = new LinkedHashMap();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        this.startLine = null;

        while (true) {
            line.reset();
            byte b;
            // Reads one byte at a time and stops at LF, so no byte beyond the header block is
            // taken from the stream before the body step.
            do {
                b = dataInputStream.readByte();
                bytesRead++;
                if (b != 10) {
                    line.write(b);
                }
            } while (b != 10);
            byte[] lb = line.toByteArray();
            Intrinsics.checkNotNullExpressionValue(lb, "toByteArray(...)");
            String lString;
            // A trailing CR is dropped, so both CRLF and bare LF endings work: "Host: x\r" becomes
            // "Host: x", and an empty line stays "".
            if (line.size() == 0 || lb[line.size() - 1] != '\r') {
                Charset ascii = StandardCharsets.US_ASCII;
                Intrinsics.checkNotNullExpressionValue(ascii, "US_ASCII");
                lString = new String(lb, ascii);
            } else {
                Charset ascii = StandardCharsets.US_ASCII;
                Intrinsics.checkNotNullExpressionValue(ascii, "US_ASCII");
                lString = new String(lb, 0, lb.length-1, ascii);
            }

            // Every line after the first is a header line; the first line is stored as startLine
            // in the else branch.
            if (this.startLine != null) {
                // The blank line ends the header block; onHeaders is called only here, so it is
                // not called when parsing stops on the error branch below.
                if (lString.length() == 0) {
                    String st = this.startLine;
                    Intrinsics.checkNotNull(st);
                    LinkedHashMap headers2 = this.headers;
                    Intrinsics.checkNotNull(headers2);
                    onHeaders(st, headers2);
                    break;
                }

                int delIndex = StringsKt.indexOf(lString, ":", 0, false, 6);
                if (delIndex < 0) {
                    // a line without a colon continues the previous header's value
                    LinkedHashMap headers3 = this.headers;
                    Intrinsics.checkNotNull(headers3);
                    // A colon-less line right after the start line has no header to extend;
                    // parsing stops here without onHeaders, and the body step runs with an empty
                    // map.
                    if (headers3.isEmpty()) {
                        LOG.logError("read", "FATAL ERROR. Parsing of header has failed. Looks like the second line of header is improper.");
                        break;
                    } else {
                        LinkedHashMap headers4 = this.headers;
                        Intrinsics.checkNotNull(headers4);
                        Iterator<Map.Entry> it = headers4.entrySet().iterator();
                        // LinkedHashMap iterates in insertion order, so this ends on the most
                        // recently added new name; re-putting an existing name does not move it.
                        Map.Entry lastEntry = it.next();
                        while (it.hasNext()) lastEntry = it.next();
                        LinkedHashMap headers5 = this.headers;
                        Intrinsics.checkNotNull(headers5);
                        Object key = lastEntry.getKey();
                        Object value = lastEntry.getValue();

                        int end = lString.length() - 1;
                        int start = 0;
                        boolean startFound = false;

                        // Trims characters with codes up to 32 from both ends: start moves right
                        // until a non-blank is found, then end moves left; an all-blank line ends
                        // with start past end and yields "".
                        while (start <= end) {
                            boolean blank;
                            if (!startFound) {
                                blank = lString.charAt(start) <= 32;
                            } else {
                                blank = lString.charAt(end) <= 32;
                            }

                            if (!startFound) {
                                if (!blank) {
                                    startFound = true;
                                } else {
                                    ++start;
                                }
                            } else {
                                if (!blank) {
                                    break;
                                }

                                --end;
                            }
                        }

                        String buffString = lString.subSequence(start, end + 1).toString();
                        // The trimmed piece is appended with no separator, so "X-A: foo" followed
                        // by "  bar" stores "foobar".
                        headers5.put(key, value + buffString);
                    }
                } else {
                    LinkedHashMap headers6 = this.headers;
                    Intrinsics.checkNotNull(headers6);
                    String headerKey = lString.substring(0, delIndex);
                    Intrinsics.checkNotNullExpressionValue(headerKey, "substring(...)");
                    int key = 0;
                    int keyEnd = headerKey.length() - 1;
                    boolean keyStartFound = false;

                    // Same two-ended trim as for continuation lines, applied first to the name and
                    // then to the value.
                    while (key <= keyEnd) {
                        boolean keyBlank;
                        if (!keyStartFound) {
                            keyBlank = Intrinsics.compare((int)headerKey.charAt(key), 32) <= 0;
                        } else {
                            keyBlank = Intrinsics.compare((int)headerKey.charAt(keyEnd), 32) <= 0;
                        }

                        if (!keyStartFound) {
                            if (!keyBlank) {
                                keyStartFound = true;
                            } else {
                                key++;
                            }
                        } else {
                            if (!keyBlank) {
                                break;
                            }

                            keyEnd--;
                        }
                    }

                    headerKey = headerKey.subSequence(key, keyEnd + 1).toString();
                    // Locale.ROOT keeps the result independent of the device locale, so
                    // "content-length" becomes "CONTENT-LENGTH" and matches the lookups below.
                    String upperKey = headerKey.toUpperCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(upperKey, "toUpperCase(...)");


                    // The value is everything after the first colon; "Content-Length:  42 " trims
                    // to "42".
                    String headerValue = lString.substring(delIndex+1);
                    Intrinsics.checkNotNullExpressionValue(headerValue, "substring(...)");

                    int result = 0;
                    int valueEnd = headerValue.length() - 1;
                    boolean valueStartFound = false;

                    while (result <= valueEnd) {
                        boolean valueBlank;
                        if (!valueStartFound) {
                            valueBlank = Intrinsics.compare((int)headerValue.charAt(result), 32) <= 0;
                        } else {
                            valueBlank = Intrinsics.compare((int)headerValue.charAt(valueEnd), 32) <= 0;
                        }

                        if (!valueStartFound) {
                            if (!valueBlank) {
                                valueStartFound = true;
                            } else {
                                result++;
                            }
                        } else {
                            if (!valueBlank) {
                                break;
                            }

                            valueEnd--;
                        }
                    }

                    headerValue = headerValue.subSequence(result, valueEnd+1).toString();
                    headers6.put(upperKey, headerValue);
                }
            } else {
                this.startLine = lString;
            }
        }

        LinkedHashMap headersMap = this.headers;
        Intrinsics.checkNotNull(headersMap);
        String start = this.startLine;
        Intrinsics.checkNotNull(start);

        long contentLength = 0L;
        boolean hasChunked = false;

        // The whole value, lowercased, must equal "chunked": "Chunked" matches, while "gzip,
        // chunked" does not.
        String transferEncoding = (String) headersMap.get("TRANSFER-ENCODING");
        if (transferEncoding != null) {
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
            String lowerTransfer = transferEncoding.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerTransfer, "toLowerCase(...)");
            hasChunked = lowerTransfer.equals("chunked");
        }

        // Content-Length is read only without chunking; a missing header leaves the length at 0,
        // and then no body is read.
        if (!hasChunked) {
            String contLen = (String) headersMap.get("CONTENT-LENGTH");
            if (contLen != null) {
                contentLength = Long.parseLong(contLen);
            }
        }

        byte[] body = null;
        if (hasChunked || contentLength != 0L) {
            ByteArrayOutputStream bufferStream = null;
            if (this.storeBody) {
                bufferStream = new ByteArrayOutputStream();
            }

            // A small declared body shrinks the buffer to fit: Content-Length 42 with bufferSize
            // 8192 allocates 42 bytes, and toIntExact cannot overflow since the value is below
            // bufferSize.
            if (1L <= contentLength && contentLength < bufferSize) {
                bufferSize = Math.toIntExact(contentLength);
            }

            byte[] buffer = new byte[bufferSize];

            if (hasChunked) {
                bodyInputStream = new ChunkedInputStream(dataInputStream);
            }

            long totalRead = 0L;
            int read;
            // A chunked body's last piece is known only when the stream ends, so each piece is
            // held back until the next read and then passed on with its end flag.
            byte[] pendingChunk = null;
            while (true) {
                // For a fixed length each read asks for at most the bytes still owed, so nothing
                // past the body is consumed; with 42 left and an 8192 buffer it asks for 42.
                read = bodyInputStream.read(buffer, 0, hasChunked ? buffer.length : (int) Math.min(buffer.length, contentLength - totalRead));
                if (read < 0) {
                    break;
                }

                totalRead += (long) read;
                bytesRead += (long) read;

                // A fixed-length body is done once totalRead reaches contentLength; a chunked body
                // ends only when the stream returns -1.
                boolean done = !hasChunked && totalRead >= contentLength;

                if (bufferStream != null) {
                    bufferStream.write(buffer, 0, read);
                } else if (hasChunked) {
                    if (pendingChunk != null) {
                        onBodyChunk(pendingChunk, false);
                    }
                    pendingChunk = ArraysKt.copyOfRange(buffer, 0, read);
                } else {
                    // Each fixed-length piece is copied out of the reused buffer and carries the
                    // done flag, so the last one is delivered with true.
                    onBodyChunk(ArraysKt.copyOfRange(buffer, 0, read), done);
                }

                // Leaving here keeps read above zero, so the null end signal below is not sent
                // after a piece that was already flagged done.
                if (!hasChunked && done) {
                    break;
                }
            }

            if (pendingChunk != null) {
                // the last piece of a chunked body ends the message
                onBodyChunk(pendingChunk, true);
            } else if (read <= 0) {
                // signal the end of the message once the body stream is exhausted
                onBodyChunk(null, true);
            }
            // body stays null when the body was not stored, and also when no body step ran.
            if (bufferStream != null) {
                body = bufferStream.toByteArray();
            }
            // A stream that ends early, such as 30 of 42 bytes, is only logged; the partial body
            // is still returned.
            if (totalRead != contentLength) {
                LOG.logError("readBody", "Content length is different than read bytes.");
            }
        }

        RawHttpMessage msg = new RawHttpMessage(start, headersMap, body);

        LOG.logVerbose("read", "end");

        return msg;
    }

}
