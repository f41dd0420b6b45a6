package fendarex.rcf;

public enum ConnectionState {
    NONE, WAITING, IN_PROGRESS, CONNECTED, DISCONNECTED
}
