/*
 * Models one HTTP message head, either a request or a response, as separate parts: version,
 * method, URI, status code, headers known to HeaderName in an EnumMap, and all other headers in an
 * insertion-ordered map. setStartLine parses the first line, picks request or response parsing,
 * and fills the matching fields. setHeaderValue routes each header by name to one of the two maps.
 * toString rebuilds the head from these fields, choosing request or response form by whether
 * method is null, and writes known headers in a fixed order before custom ones. A new message
 * starts at HTTP_1_0 with Accept-Language set to en-us.
 */
package net.jalvovia;

import logbuffer.LogConfig;
import errors.ErrorCode;
import app.format.StringFormat;
import app.solsalix.StringHelpers;
import logging.LoggerFactory;
import kotlin.jvm.internal.Intrinsics;
import app.text.StringMatcher;
import app.util.AppLogger;
import app.util.HttpStatusMessages;
import enumlist.EnumEntries;
import iteration.HttpMethodIterator;
import net.protocol.HttpMethod;
import net.protocol.HttpVersion;

import com.samsung.android.upnp.common.ErrorException;

import java.util.AbstractMap;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HttpMessage {
    /**
     * Replaced only by parseAndSetVersion, which setStartLine calls for both kinds of start line.
     */
    public HttpVersion httpVersion;
    /**
     * Set only from a response line. A request line leaves the previous value, which is 0 for a
     * new message.
     */
    public int statusCode;
    /**
     * Null makes toString write a response. A request line whose verb matches no HttpMethod label
     * also leaves this null.
     */
    public HttpMethod method;
    public String startLine = "";
    public String uri = "";
    public int flags;
    public String body = "";
    /**
     * setMyIpAddress stores this without one leading slash, and setClientIpAddr does the same for
     * clientIpAddress.
     */
    public String myIpAddress = "";
    public String clientIpAddress = "";
    /**
     * Known headers keyed by HeaderName. setHeader keeps OTHER out of this map, so unknown names
     * end up in customHeaders.
     */
    public final EnumMap headers;
    /**
     * Unknown headers keyed by their upper-cased name. A repeated name replaces the value but
     * keeps its first position in toString output.
     */
    public final LinkedHashMap customHeaders;

    static {
        // Touches AppLogger so it is initialized before the logger below is created.
        LogConfig logConfig = AppLogger.eventLog;
    }

    public static final AppLogger LOG = LoggerFactory.create("HTTPMessage", "UPNP");
    /**
     * Only single-digit major and minor parts match. "HTTP/1.1" gives groups "1" and "1", while
     * "HTTP/10.0" fails; any text after the minor digit is allowed.
     */
    public static final Pattern VERSION_PATTERN = Pattern.compile("HTTP/(\\d)\\.(\\d).*");
    /**
     * "HTTP/1.1 200 OK" gives group 1 "HTTP/1.1" and group 2 "200". Exactly one whitespace
     * character must separate them.
     */
    public static final Pattern STATUS_PATTERN = Pattern.compile("(\\w*/\\d+\\.\\d+)\\s(\\d+).*");
    /**
     * Group 1 is the verb, group 2 the URI with any leading "*" dropped, and group 3 the version.
     * "GET /a HTTP/1.1" gives "GET", "/a" and "HTTP/1.1", while "M-SEARCH * HTTP/1.1" gives
     * "M-SEARCH", an empty URI and "HTTP/1.1".
     */
    public static final Pattern REQUEST_PATTERN = Pattern.compile("(.*) \\*?(.*) (.*\\d.\\d.*)");

    public HttpMessage() {
        this.headers = new EnumMap(HeaderName.class);
        this.customHeaders = new LinkedHashMap();
        this.httpVersion = HttpVersion.HTTP_1_0;
        AbstractMap target = this.headers;
        HeaderName key = HeaderName.ACCEPT_LANGUAGE;
        String value = "en-us";
        target.put(key, value);
    }

    /**
     * Writes "key: value" plus CRLF, so ("SERVER", "x") gives "SERVER: x\r\n". A null or empty
     * key, or an empty value, writes nothing, and value must not be null.
     */
    public static void appendHeaderLine(StringBuilder builder, String key, String value) {
        if (key != null && key.length() != 0 && value.length() != 0) {
            StringFormat.appendAll(builder, key, ": ", value, "\r\n");
        }
    }

    /**
     * Writes the HeaderName label as the header name and skips headers that are unset or empty.
     */
    public final void appendHeader(StringBuilder builder, HeaderName headerName) {
        String value = (String) this.headers.get(headerName);
        if (value == null || value.length() == 0) {
            return;
        }
        appendHeaderLine(builder, headerName.label, value);
    }

    /**
     * Returns null for OTHER, which is never stored, and for any key not yet set.
     */
    public final String getHeader(HeaderName headerKey) {
        Intrinsics.checkNotNullParameter(headerKey, "headerKey");
        if (headerKey == HeaderName.OTHER) {
            LOG.logError("getHeaderValue(HTTPHeaderKey)", "Invalid input [headerKey=OTHER]");
            return null;
        }
        return (String) this.headers.get(headerKey);
    }

    /**
     * setStartLine stores the line before parsing it, so this returns the text even after a parse
     * that threw.
     */
    public String getStartLine() {
        if (this.startLine.length() != 0) {
            return this.startLine;
        }
        LOG.logError("getStartLine", "Empty start line");
        return null;
    }

    /**
     * Returns null with an error log when the URI is empty, as for a new message or after
     * "M-SEARCH * HTTP/1.1".
     */
    public String getURI() {
        CharSequence charSequence = this.uri;
        if (charSequence != null) {
            Intrinsics.checkNotNull(charSequence);
            if (charSequence.length() != 0) {
                return this.uri;
            }
        }
        LOG.logError("getURI", "Uri value empty");
        return null;
    }

    /**
     * Builds an HttpVersion constant name from the two digits, so "HTTP/1.1" becomes "HTTP_1_1".
     */
    public final void parseAndSetVersion(String line) throws ErrorException {
        Matcher matcher = VERSION_PATTERN.matcher(line);
        if (!matcher.matches()) {
            String detail = "parseAndSetVersion";
            String msg = StringHelpers.concatTriple("HTTP version pattern mismatch [line=", line, "]");
            throw new ErrorException(ErrorCode.AS_FAILURE, detail, msg);
        }
        String majorVersion = matcher.group(1);
        String minorVersion = matcher.group(2);
        int major = 0;
        int minor = 0;
        try {
            Intrinsics.checkNotNull(majorVersion);
            major = Integer.parseInt(majorVersion);
            Intrinsics.checkNotNull(minorVersion);
            minor = Integer.parseInt(minorVersion);
            String name = "HTTP_" + major + "_" + minor;
            HttpVersion.Companion.getClass();
            HttpVersion version = HttpVersion.valueOf(name);
            this.httpVersion = version;
        } catch (IllegalArgumentException e) {
            String detail = "parseAndSetVersion";
            String report = "Can't convert major or minor HTTP version to an int [majorVersion=" + majorVersion + ", minorVersion=" + minorVersion + "]";
            throw new ErrorException(ErrorCode.AS_FAILURE, detail, report, (Throwable)e);
        }
    }

    /**
     * Removes only one leading slash, so "/x" becomes "x"; other values are kept as given.
     */
    public final void setClientIpAddr(String clientIpAddr) {
        Intrinsics.checkNotNullParameter(clientIpAddr, "clientIpAddr");
        String addr = clientIpAddr;
        if (StringMatcher.startsWith(addr, "/")) {
            String substr = addr.substring(1);
            Intrinsics.checkNotNullExpressionValue(substr, "substring(...)");
            addr = substr;
        }
        this.clientIpAddress = addr;
    }

    /**
     * A null value is stored as given, and appendHeader later skips it.
     */
    public final void setHeader(HeaderName headerKey, String value) {
        Intrinsics.checkNotNullParameter(headerKey, "headerKey");
        if (headerKey == HeaderName.OTHER) {
            String msg = "Invalid input [headerKey=" + headerKey + ", value=" + value + "]";
            LOG.logError("setHeaderValue", msg);
            return;
        }
        this.headers.put(headerKey, value);
    }

    public final void setHeaderValue(String name, String value) {
        if (name != null && name.length() == 0) {
            String msg = "Invalid input [name=" + name + ", value=" + value + "]";
            LOG.logError("setHeaderValue", msg);
            return;
        }
        HeaderName.Companion.getClass();
        // fromName maps the name to a known HeaderName or to OTHER. Only OTHER goes to
        // customHeaders, and a null name that maps to OTHER is dropped.
        HeaderName headerName = HeaderName.fromName(name);
        if (headerName == HeaderName.OTHER) {
            // Unknown headers are kept separately under their upper-cased name.
            if (name != null) {
                LinkedHashMap customHeader = this.customHeaders;
                Locale locale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                // Upper-casing follows the device's default locale, so the stored key depends on
                // that locale's case rules.
                String upperName = name.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upperName, "toUpperCase(...)");
                customHeader.put(upperName, value);
            }
        } else {
            setHeader(headerName, value);
        }
    }

    public final void setMyIpAddress(String myIpAddr) {
        Intrinsics.checkNotNullParameter(myIpAddr, "myIpAddr");
        String addr = myIpAddr;
        if (StringMatcher.startsWith(addr, "/")) {
            String substr = addr.substring(1);
            Intrinsics.checkNotNullExpressionValue(substr, "substring(...)");
            addr = substr;
        }
        this.myIpAddress = addr;
    }

    /**
     * Fields are updated as parsing proceeds, so a line that throws can leave startLine, method or
     * version already changed.
     */
    public final void setStartLine(String line) throws ErrorException {
        if (line == null || line.length() == 0) {
            String detail = "setStartLine";
            String msg = StringHelpers.concatStrings("startLine=", line);
            throw new ErrorException(ErrorCode.AS_FAILURE, detail, msg);
        } else {
            this.startLine = line;
            // A line starting with "HTTP/" is a response status line, anything else a request line.
            if (StringMatcher.startsWith(line, "HTTP/")) {
                // Cleared before matching, so a message holding a status line is rendered as a
                // response.
                this.method = null;
                String statusLine = this.startLine;
                Intrinsics.checkNotNullParameter(statusLine, "line");
                Matcher matcher = STATUS_PATTERN.matcher(statusLine);
                if (!matcher.matches()) {
                    String detail = "parseAndSetHTTPStatusLine";
                    String msg = StringHelpers.concatTriple("Http status string pattern mismatch [line=", statusLine, "]");
                    throw new ErrorException(ErrorCode.AS_FAILURE, detail, msg);
                }
                String versionString = matcher.group(1);
                Intrinsics.checkNotNullExpressionValue(versionString, "group(...)");
                // The version is parsed before the code, so a bad version throws with statusCode
                // unchanged.
                parseAndSetVersion(versionString);
                String codeString = matcher.group(2);
                try {
                    Intrinsics.checkNotNull(codeString);
                    // The pattern already requires digits, so parsing fails only on overflow, such
                    // as "99999999999".
                    this.statusCode = Integer.parseInt(codeString);
                } catch (NumberFormatException e) {
                    String detail = "parseAndSetHTTPStatusLine";
                    String msg = StringHelpers.concatTriple("Invalid status code [=", codeString, "]");
                    throw new ErrorException(ErrorCode.AS_FAILURE, detail, msg, (Throwable)e);
                }
            } else {
                HttpMethod parsedMethod = null;
                String requestLine = this.startLine;
                Intrinsics.checkNotNullParameter(requestLine, "line");
                Matcher matcher = REQUEST_PATTERN.matcher(requestLine);
                if (!matcher.matches()) {
                    String detail = "parseAndSetHTTPRequestLine";
                    String msg = StringHelpers.concatTriple("HTTP request pattern mismatch [line=", requestLine, "]");
                    throw new ErrorException(ErrorCode.AS_FAILURE, detail, msg);
                }
                HttpMethod.Companion methodCompanion = HttpMethod.Companion;
                String methodString = matcher.group(1);
                methodCompanion.getClass();
                // Picks the first HttpMethod whose label equals the verb, ignoring case. No match
                // leaves method null.
                if (methodString != null) {
                    EnumEntries entries = HttpMethod.ENTRIES;
                    entries.getClass();
                    HttpMethodIterator iter = new HttpMethodIterator(entries);
                    while (true) {
                        if (!iter.hasNext()) {
                            break;
                        }
                        HttpMethod it = (HttpMethod) iter.next();
                        if (methodString.equalsIgnoreCase(it.label)) {
                            parsedMethod = it;
                            break;
                        }
                    }
                }
                this.method = parsedMethod;
                String uriString = matcher.group(2);
                this.uri = uriString;
                String versionString = matcher.group(3);
                Intrinsics.checkNotNullExpressionValue(versionString, "group(...)");
                // Method and URI are already stored if a bad version throws here.
                parseAndSetVersion(versionString);
            }
        }
    }

    /**
     * Returns the message head only; the body is never appended.
     */
    @Override
    public final String toString() {
        StringBuilder prefix = new StringBuilder();
        HttpMethod method = this.method;
        HttpMessageType requestType = null;
        if (method != null) {
            requestType = HttpMessageType.REQUEST;
        } else {
            requestType = HttpMessageType.RESPONSE;
        }
        // Request form: method label, URI and version, each separated by one space.
        if (requestType == HttpMessageType.REQUEST) {
            // Every declared method is written before the URI.
            int methodIndex = method == null ? -1 : method.ordinal();
            // The method name is written whatever its declared position.
            if (methodIndex >= 0) {
                HttpMethod nonNullMethod = this.method;
                Intrinsics.checkNotNull(nonNullMethod);
                String methodString = nonNullMethod.label;
                prefix.append(methodString);
                prefix.append(" ");
            }
            prefix.append(this.uri);
            prefix.append(" ");
        }
        HttpVersion version = this.httpVersion;
        String versionString = version.toString();
        prefix.append(versionString);
        // Response form: version, status code, and the reason text from HttpStatusMessages,
        // separated by spaces.
        if (requestType == HttpMessageType.RESPONSE) {
            prefix.append(" ");
            int localStatusCode = this.statusCode;
            String statusTxt = (String) HttpStatusMessages.messages.lookup(localStatusCode);
            // A code without reason text makes the whole head come back empty, not only the status
            // line.
            if (statusTxt == null) {
                LOG.logError("toString", "Status string is null. AS_SL_INVALID_PARAM");
                return "";
            }
            prefix.append(this.statusCode);
            prefix.append(" ");
            prefix.append(statusTxt);
        }
        String lineEnd = "\r\n";
        prefix.append(lineEnd);
        // Each kind writes its own headers first, then the shared ones below. Each header is
        // written only if it is set and non-empty.
        if (requestType == HttpMessageType.RESPONSE) {
            appendHeader(prefix, HeaderName.ACCEPT_RANGES);
            appendHeader(prefix, HeaderName.CONTENT_LANGUAGE);
            appendHeader(prefix, HeaderName.SERVER);
        } else {
            appendHeader(prefix, HeaderName.ACCEPT);
            appendHeader(prefix, HeaderName.ACCEPT_LANGUAGE);
            appendHeader(prefix, HeaderName.EXPECT);
            appendHeader(prefix, HeaderName.FROM);
            appendHeader(prefix, HeaderName.HOST);
            appendHeader(prefix, HeaderName.USER_AGENT);
        }
        appendHeader(prefix, HeaderName.CONNECTION);
        appendHeader(prefix, HeaderName.LAST_MODIFIED);
        appendHeader(prefix, HeaderName.CONTENT_TYPE);
        appendHeader(prefix, HeaderName.DATE);
        appendHeader(prefix, HeaderName.TRANSFER_ENCODING);
        // A value of "-1" is left out. A value of "10" is left out when Transfer-Encoding is
        // "Chunked", because that check ignores case.
        String contentLengthString = getHeader(HeaderName.CONTENT_LENGTH);
        if (contentLengthString != null) {
            try {
                // Content-Length is written only when it is a non-negative number and the body is not chunked.
                long parsedLength = Long.parseLong(contentLengthString);
                if (parsedLength >= 0L) {
                    String transferEncoding = getHeader(HeaderName.TRANSFER_ENCODING);
                    boolean chunked = transferEncoding != null && transferEncoding.equalsIgnoreCase("chunked");
                    if (!chunked) {
                        appendHeader(prefix, HeaderName.CONTENT_LENGTH);
                    }
                }
            } catch (NumberFormatException e) {
                // A non-numeric length is left out.
            }
        }
        // Custom headers follow in insertion order. Null values are skipped here, and empty values
        // are skipped by appendHeaderLine.
        Set mapSet = this.customHeaders.entrySet();
        Iterator entryIter = mapSet.iterator();
        while (entryIter.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) entryIter.next();
            String key = (String) mapEntry.getKey();
            String value = (String) mapEntry.getValue();
            if (value != null) {
                appendHeaderLine(prefix, key, value);
            }
        }
        // The empty CRLF line ends the head.
        prefix.append(lineEnd);
        String result = prefix.toString();
        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }
}
