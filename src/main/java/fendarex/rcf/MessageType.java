package fendarex.rcf;

public enum MessageType {
    Message,
    Data
}
