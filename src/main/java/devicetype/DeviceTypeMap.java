package devicetype;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * UPnP device types, without their ":version" suffix, mapped to the kind the control point knows
 * them as.
 */
public final class DeviceTypeMap {
    public static final Map<String, DeviceType> map;

    static {
        HashMap<String, DeviceType> types = new HashMap<>();
        types.put("urn:schemas-upnp-org:device:MediaServer", DeviceType.DMS);
        types.put("urn:schemas-upnp-org:device:MediaRenderer", DeviceType.DMR);
        types.put("urn:schemas-upnp-org:device:Printer", DeviceType.PRINTER);
        types.put("urn:samsung.com:device:FileTransferServer", DeviceType.FILE_TRANSFER_SERVER);
        map = Collections.unmodifiableMap(types);
    }

    private DeviceTypeMap() {
    }
}
