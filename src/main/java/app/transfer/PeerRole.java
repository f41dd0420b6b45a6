/*
 * Two roles a peer can take in a transfer: sending or receiving.
 */
package app.transfer;

/**
 * PeerRole - 송신/수신 역할
 */
public enum PeerRole {
    SENDER,
    RECEIVER;
}
