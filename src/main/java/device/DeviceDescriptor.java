/*
 * Describes one UPnP device found on a network interface: its identity, address, description data
 * and services, plus a primary DeviceType worked out once in the constructor. The constructor
 * stores its inputs in final fields, then resolves primaryType from the deviceType string by
 * stripping a version suffix and looking the result up in DeviceTypeMap. alive, selected and
 * lastSeenMillis start as false or zero and, with maxAge, are the only mutable fields.
 * getUniqueKey gives one key per device and interface, while equals compares network placement
 * instead.
 */
package device;

import devicetype.DeviceType;
import devicetype.DeviceTypeMap;

import app.util.AppLogger;

import kotlin.jvm.internal.Intrinsics;

import textutil.NumberParser;
import textutil.StringUtils;

import logging.LoggerFactory;

import upnp.server.NetworkLayer;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class DeviceDescriptor {
    public static final AppLogger log = LoggerFactory.getLogger("CpDeviceDescriptionInfo", "UPNP");
    public final String udn;
    public final String friendlyName;
    public final String ip;
    public final int port;
    public final String detectedInterfaceIp;
    public final String interfaceName;
    public final String locationUrl;
    public final String manufacturer;
    public final List subDevices;
    public final String deviceType;
    public final String iconUrl;
    public final JSONObject deviceJson;
    public final List serviceList;
    public final boolean invalid;
    public final EnumSet upnpDeviceTypes;
    public final DeviceType primaryType;
    public boolean alive;
    public boolean selected;
    public long lastSeenMillis;
    /** How long the description stays valid, as given by the request that fetched it. */
    public long maxAge;

    /**
     * Each String parameter checked here must be non-null; deviceType is not checked, but its
     * length() call below fails on null.
     */
    public DeviceDescriptor(String udn, String friendlyName, String ip, int port, String detectedInterfaceIp, String interfaceName, String locationUrl, String descriptionUrl, String manufacturer, ArrayList subDevices, String deviceType, String modelName, String iconUrl, String serialNumber, JSONObject deviceJson, ArrayList serviceList, ArrayList iconList, String deviceID, EnumSet upnpDeviceTypes) {
        DeviceType resolvedType;
        String versionedType;
        Intrinsics.checkNotNullParameter(udn, "udn");
        Intrinsics.checkNotNullParameter(friendlyName, "friendlyName");
        Intrinsics.checkNotNullParameter(ip, "ip");
        Intrinsics.checkNotNullParameter(detectedInterfaceIp, "detectedInterfaceIp");
        Intrinsics.checkNotNullParameter(interfaceName, "interfaceName");
        Intrinsics.checkNotNullParameter(locationUrl, "locationUrl");
        Intrinsics.checkNotNullParameter(descriptionUrl, "descriptionUrl");
        Intrinsics.checkNotNullParameter(serviceList, "serviceList");
        Intrinsics.checkNotNullParameter(iconList, "iconList");
        Intrinsics.checkNotNullParameter(deviceID, "deviceID");
        Intrinsics.checkNotNullParameter(upnpDeviceTypes, "upnpDeviceTypes");
        this.udn = udn;
        this.friendlyName = friendlyName;
        this.ip = ip;
        this.port = port;
        this.detectedInterfaceIp = detectedInterfaceIp;
        this.interfaceName = interfaceName;
        this.locationUrl = locationUrl;
        this.manufacturer = manufacturer;
        this.subDevices = subDevices;
        this.deviceType = deviceType;
        this.iconUrl = iconUrl;
        this.deviceJson = deviceJson;
        this.serviceList = serviceList;
        this.alive = false;
        this.selected = false;
        this.invalid = false;
        this.upnpDeviceTypes = upnpDeviceTypes;
        this.lastSeenMillis = 0L;
        // An empty type string is logged and resolves to UNKNOWN without any map lookup.
        if (deviceType.length() == 0) {
            log.logError("transDeviceTypeToFlag", "Invalid device type string.");
            resolvedType = DeviceType.UNKNOWN;
        } else {
            // a non-zero number after the last ':' marks a versioned type string
            Integer intOrNull = NumberParser.toIntOrNull(StringUtils.lastSegment(deviceType, ":"));
            // A non-numeric last segment gives null, which counts as 0. So
            // "urn:x:device:Renderer:2" is stripped before the lookup, while
            // "urn:x:device:Renderer" or one ending in ":0" is looked up unchanged.
            if ((intOrNull != null ? intOrNull.intValue() : 0) != 0) {
                versionedType = deviceType;
            } else {
                versionedType = null;
            }
            if (versionedType != null) {
                deviceType = StringUtils.stripVersion(versionedType);
            }
            // A type missing from DeviceTypeMap, or mapped to null, falls back to UNKNOWN, so
            // primaryType is never null.
            Map map = (Map) DeviceTypeMap.map;
            Object mapped = map.get(deviceType);
            if (mapped == null) {
                mapped = DeviceType.UNKNOWN;
            }
            resolvedType = (DeviceType) mapped;
        }
        this.primaryType = resolvedType;
    }

    /**
     * Joins udn and interfaceName. For example, udn "u1" seen on "wlan0" and "eth0" yields two
     * keys, "u1+wlan0" and "u1+eth0".
     */
    public final String getUniqueKey() {
        return this.udn + "+" + this.interfaceName;
    }

    @Override
    public final boolean equals(Object other) {
        boolean same = false;
        if (other == null) {
            return false;
        }
        if (other == this) {
            return true;
        }
        if (other instanceof DeviceDescriptor) {
            DeviceDescriptor deviceDescriptor = (DeviceDescriptor) other;
            // Two descriptors are equal when isSameSubnet holds for both their interface IPs and
            // their device IPs; udn, name and type are not compared.
            if (NetworkLayer.isSameSubnet(this.detectedInterfaceIp, deviceDescriptor.detectedInterfaceIp) && NetworkLayer.isSameSubnet(this.ip, deviceDescriptor.ip)) {
                same = true;
            }
            if (same) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String toString() {
        return "deviceType[" + this.deviceType + "] upnpDeviceTypes[" + this.upnpDeviceTypes + "] friendlyName[" + this.friendlyName + "] IP[" + this.ip + "]";
    }
}
