/*
 * Names the transport kinds a Channel reports through getType: NONE, SCTP or FT.
 */
package app.events;

public enum TransportType {
    NONE,
    SCTP,
    FT,
}
