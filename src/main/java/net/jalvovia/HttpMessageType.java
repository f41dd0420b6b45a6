/*
 * The two message kinds; toString picks REQUEST exactly when method is non-null.
 */
package net.jalvovia;

public enum HttpMessageType {
    REQUEST,
    RESPONSE;
}
