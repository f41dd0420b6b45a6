package uri;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * String helpers of the UPnP stack: text concatenation, XML escaping of SOAP argument values,
 * percent-encoding of names and URL paths, URL splitting and resolving of relative URLs against a
 * device's description location.
 */
public abstract class UriBuilder {

    /** The parts written one after the other, as by a string template. */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** Same as concat. */
    public static String join(Object... parts) {
        return concat(parts);
    }

    /** Escapes the five XML special characters; null stays null. */
    public static String escape(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    builder.append("&amp;");
                    break;
                case '<':
                    builder.append("&lt;");
                    break;
                case '>':
                    builder.append("&gt;");
                    break;
                case '"':
                    builder.append("&quot;");
                    break;
                case '\'':
                    builder.append("&apos;");
                    break;
                default:
                    builder.append(c);
                    break;
            }
        }
        return builder.toString();
    }

    /** Reverses escape; "&amp;" is replaced last so "&amp;lt;" gives "&lt;". Null stays null. */
    public static String unescape(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    /**
     * Percent-encodes the UTF-8 bytes of the text, keeping only letters, digits and "-_.~"; so a
     * space becomes "%20" and "%" itself "%25". Null stays null.
     */
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length() * 3 / 2);
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xFF;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '~') {
                builder.append((char) c);
            } else {
                builder.append('%');
                builder.append(Character.toUpperCase(Character.forDigit(c >> 4, 16)));
                builder.append(Character.toUpperCase(Character.forDigit(c & 0xF, 16)));
            }
        }
        return builder.toString();
    }

    /** Encodes one URL path segment (a streamed file's name). */
    public static String encodeUri(String path) {
        return encode(path);
    }

    /** Encodes a device's friendly name for its description. */
    public static String encodeName(String name) {
        return encode(name);
    }

    /**
     * Decodes %XX sequences as UTF-8; "+" is kept. Text with a broken sequence is returned
     * unchanged, and null stays null.
     */
    public static String decode(String text) {
        if (text == null || text.indexOf('%') < 0) {
            return text;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '%') {
                if (i + 2 >= text.length()) {
                    return text;
                }
                int high = Character.digit(text.charAt(i + 1), 16);
                int low = Character.digit(text.charAt(i + 2), 16);
                if (high < 0 || low < 0) {
                    return text;
                }
                bytes.write((high << 4) | low);
                i += 3;
            } else {
                byte[] encoded = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                bytes.write(encoded, 0, encoded.length);
                i++;
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Decodes a "val" attribute of an event property; an absent attribute (null) stays null. */
    public static String decodeAttribute(String value) {
        return decode(value);
    }

    /** Decodes a text value of a device description (friendly name, model name, ...). */
    public static String normalize(String value) {
        return decode(value);
    }

    /** The decoded path of a request URI, or null for none. */
    public static String toUriString(String uri) {
        return decode(uri);
    }

    /**
     * The description location a device is announced with: the path part of the given location,
     * without the leading "/" (the SSDP LOCATION is written as "http://ip:port/" + this).
     */
    public static String toDeviceUrl(String location) {
        if (location == null) {
            return null;
        }
        String path = location;
        int schemeEnd = path.indexOf("://");
        if (schemeEnd >= 0) {
            int pathStart = path.indexOf('/', schemeEnd + 3);
            path = pathStart < 0 ? "" : path.substring(pathStart);
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    /**
     * Splits "scheme://host[:port][/path]". The host may be an IPv6 literal in brackets, or an
     * address with a "%interface" zone, which is kept in host for an IPv6 address ("fe80::1%wlan0:8387"
     * gives host "fe80::1%wlan0" and port 8387). Without a port, 80 is used.
     */
    public static UriParts parse(String url) {
        UriParts parts = new UriParts();
        if (url == null) {
            return parts;
        }
        String text = url.trim();
        int schemeEnd = text.indexOf("://");
        if (schemeEnd <= 0) {
            return parts;
        }
        String scheme = text.substring(0, schemeEnd);
        String rest = text.substring(schemeEnd + 3);
        int pathStart = rest.indexOf('/');
        String authority = pathStart < 0 ? rest : rest.substring(0, pathStart);
        String path = pathStart < 0 ? "/" : rest.substring(pathStart);
        String host;
        String portText = null;
        if (authority.startsWith("[")) {
            int close = authority.indexOf(']');
            if (close < 0) {
                return parts;
            }
            host = authority.substring(1, close);
            if (authority.length() > close + 1) {
                if (authority.charAt(close + 1) != ':') {
                    return parts;
                }
                portText = authority.substring(close + 2);
            }
        } else {
            int zone = authority.indexOf('%');
            int colon = authority.lastIndexOf(':');
            boolean singleColon = colon >= 0 && authority.indexOf(':') == colon;
            // A port follows the last colon when the host has no other colon (a name or IPv4
            // address) or when the colon comes after an IPv6 address's zone.
            if (colon >= 0 && (singleColon || (zone >= 0 && colon > zone))) {
                host = authority.substring(0, colon);
                portText = authority.substring(colon + 1);
            } else {
                host = authority;
            }
        }
        int port = 80;
        if (portText != null) {
            try {
                port = Integer.parseInt(portText);
            } catch (NumberFormatException e) {
                return parts;
            }
        }
        // A zone only qualifies an IPv6 address; one on an IPv4 address or a name (the control
        // point scopes every direct description request with its interface) is dropped.
        int hostZone = host.indexOf('%');
        if (hostZone >= 0 && host.indexOf(':') < 0) {
            host = host.substring(0, hostZone);
        }
        if (host.length() == 0) {
            return parts;
        }
        parts.scheme = scheme;
        parts.host = host;
        parts.port = port;
        parts.path = path;
        parts.valid = true;
        return parts;
    }

    /** Same as parse. */
    public static UriParts parseUri(String url) {
        return parse(url);
    }

    /** Same as parse. */
    public static UriParts parseUrl(String url) {
        return parse(url);
    }

    /**
     * Resolves a URL from a device description (a service's SCPD, control or event URL) to an
     * absolute one: an absolute URL is kept; otherwise it is taken relative to the description's
     * URLBase when there is one, else to the host of the location the description came from, else
     * to the device's address and port.
     */
    public static String buildAbsoluteUri(int port, String url, String urlBase, String ip, String location) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base;
        if (urlBase != null && urlBase.startsWith("http")) {
            base = urlBase;
        } else if (location != null && location.startsWith("http")) {
            base = location;
        } else {
            base = "http://" + (ip != null && ip.indexOf(':') >= 0 && !ip.startsWith("[") ? "[" + ip + "]" : ip) + ":" + port + "/";
        }
        if (url.startsWith("/")) {
            // An absolute path replaces the base's path.
            int schemeEnd = base.indexOf("://");
            int pathStart = base.indexOf('/', schemeEnd + 3);
            String root = pathStart < 0 ? base : base.substring(0, pathStart);
            return root + url;
        }
        // A relative path replaces the last segment of the base's path.
        int schemeEnd = base.indexOf("://");
        int lastSlash = base.lastIndexOf('/');
        if (lastSlash < schemeEnd + 3) {
            return base + "/" + url;
        }
        return base.substring(0, lastSlash + 1) + url;
    }

    /** Same as buildAbsoluteUri, for control and event URLs. */
    public static String buildControlUri(int port, String url, String urlBase, String ip, String location) {
        return buildAbsoluteUri(port, url, urlBase, ip, location);
    }
}
