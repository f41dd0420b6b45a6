/*
 * Marks a streaming session as incoming or outgoing.
 */
package app.streaming;

public enum Direction {
    INCOMING,
    OUTGOING;

}
