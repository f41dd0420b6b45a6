package events;

/**
 * What happened to a device the control point discovered: it was found (or found again after a
 * rescan) or it left the network.
 */
public enum DeviceEvent {
    DEVICE_ADDED,
    DEVICE_REMOVED
}
