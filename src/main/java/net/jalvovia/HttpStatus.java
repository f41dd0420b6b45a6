/*
 * Pairs each HTTP status with its numeric code and reason phrase, used to build response status
 * lines.
 */
package net.jalvovia;

public enum HttpStatus {
    OK(200, "OK"),
    INTERNAL_SERVER_ERROR(500, "Internal Server Error");
    
    public final int code;
    public final String reason;

    HttpStatus(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }
}
