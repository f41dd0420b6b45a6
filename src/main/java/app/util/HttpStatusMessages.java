/*
 * Builds a fixed table from numeric HTTP status codes to short reason texts once, during class
 * initialization, and publishes it through the static messages field. Nothing here looks codes up:
 * callers read the map directly, and a code not listed here, such as 418 or 429, has no entry.
 */
package app.util;

import app.collection.IntKeyMap;

/**
 * PURPOSE:
 * Maps HTTP status codes to human-readable status text messages.
 * KEY OPERATIONS:
 * - initialize map with HTTP 1xx, 2xx, 3xx, 4xx, 5xx codes
 */
public abstract class HttpStatusMessages {
    public static final IntKeyMap messages;

    static {
        // The table is filled in a local and assigned to messages only after the last put, so once
        // class initialization is done the field never refers to a half-filled map.
        IntKeyMap statusMap = new IntKeyMap(0);
        statusMap.put(100, "Continue");
        statusMap.put(101, "Switching Protocols");
        statusMap.put(102, "Processing");
        statusMap.put(103, "Checkpoint");
        statusMap.put(122, "Request-URI too long");
        // 2xx success codes, 200 to 226.
        statusMap.put(200, "OK");
        statusMap.put(201, "Created");
        statusMap.put(202, "Accepted");
        statusMap.put(203, "Non-Authoritative Information");
        statusMap.put(204, "No Content");
        statusMap.put(205, "Reset Content");
        statusMap.put(206, "Partial Content");
        statusMap.put(207, "Multi-Status");
        statusMap.put(226, "IM Used");
        // 3xx redirection codes, 300 to 308.
        statusMap.put(300, "Multiple Choices");
        statusMap.put(301, "Moved Permanently");
        statusMap.put(302, "Found");
        statusMap.put(303, "See Other");
        statusMap.put(304, "Not Modified");
        statusMap.put(305, "Use Proxy");
        statusMap.put(306, "Switch Proxy");
        statusMap.put(307, "Temporary Redirect");
        statusMap.put(308, "Resume Incomplete");
        // 4xx client errors, listed only up to 416.
        statusMap.put(400, "Bad Request");
        statusMap.put(401, "Unauthorized");
        statusMap.put(402, "Payment Required");
        statusMap.put(403, "Forbidden");
        statusMap.put(404, "Not Found");
        statusMap.put(405, "Method Not Allowed");
        statusMap.put(406, "Not Acceptable");
        statusMap.put(407, "Proxy Authentication Required");
        statusMap.put(408, "Request Time-out");
        statusMap.put(409, "Conflict");
        statusMap.put(410, "Gone");
        statusMap.put(411, "Length Required");
        statusMap.put(412, "Precondition Failed");
        statusMap.put(413, "Request Entity Too Large");
        statusMap.put(414, "Request URI Too Large");
        statusMap.put(415, "Unsupported Media Type");
        statusMap.put(416, "Requested Range Not Satisfiable");
        // 5xx server errors, 500 to 505.
        statusMap.put(500, "Internal Server Error");
        statusMap.put(501, "Not Implemented");
        statusMap.put(502, "Bad Gateway");
        statusMap.put(503, "Service Unavailable");
        statusMap.put(504, "Gateway Time-out");
        statusMap.put(505, "HTTP Version not supported");
        messages = statusMap;
    }

}
