package devicetype;

/**
 * One UPnP device type a discovered device carries; a device and its embedded devices are indexed
 * by each of these in the control point's device list.
 */
public enum DeviceTypeFlag {
    UNKNOWN,
    DMS,
    DMR,
    PRINTER,
    FILE_TRANSFER_SERVER
}
