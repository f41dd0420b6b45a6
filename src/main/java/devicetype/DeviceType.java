package devicetype;

/**
 * The kind of a discovered device, resolved from its UPnP device type without the version suffix
 * (see DeviceTypeMap); types the map does not know are UNKNOWN.
 */
public enum DeviceType {
    UNKNOWN,
    DMS,
    DMR,
    PRINTER,
    FILE_TRANSFER_SERVER
}
