/*
 * Which side of a transfer this end plays: sending or receiving.
 */
package fendarex.rcf;

public enum TransferRole {
    SENDER,
    RECEIVER
}
