/*
 * Collects device fields one at a time and turns them into a DeviceDescriptor through build().
 * String fields default to empty so the descriptor's non-null checks pass when a field is left
 * unset. subDevices, deviceJson and manufacturer default to null.
 */
package device;

import devicetype.DeviceTypeFlag;

import java.util.ArrayList;
import java.util.EnumSet;

import org.json.JSONObject;

public final class DeviceInfoBuilder {
    public String udn = "";
    public String friendlyName = "";
    public String ip = "";
    public int port;
    public String detectedInterfaceIp = "";
    public String interfaceName = "";
    public String locationUrl = "";
    public String descriptionUrl = "";
    public String deviceType = "";
    public String modelName = "";
    public String iconUrl = "";
    public String serialNumber = "";
    public ArrayList subDevices;
    public JSONObject deviceJson;
    public ArrayList serviceList = new ArrayList<>();
    public ArrayList iconList = new ArrayList<>();
    public String manufacturer;
    public final String deviceId = "";
    /**
     * This field is final, so callers add flags to this one set rather than replacing it.
     */
    public final EnumSet upnpDeviceTypes = EnumSet.noneOf(DeviceTypeFlag.class);

    /**
     * Each call makes a new descriptor but passes it these same serviceList, subDevices and
     * upnpDeviceTypes objects, so later changes to them show up in descriptors already built.
     */
    public final DeviceDescriptor build() {
        return new DeviceDescriptor(this.udn, this.friendlyName, this.ip, this.port, this.detectedInterfaceIp, this.interfaceName, this.locationUrl, this.descriptionUrl, this.manufacturer, this.subDevices, this.deviceType, this.modelName, this.iconUrl, this.serialNumber, this.deviceJson, this.serviceList, this.iconList, this.deviceId, this.upnpDeviceTypes);
    }
}
