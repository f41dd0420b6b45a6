/*
 * Mutable record of one hosted device: identity strings, description DOM, port and version, plus
 * the services and resources that DescriptionRequestHandler searches. When enabled is false,
 * requests for it get 400.
 */
package app.upnp;

import upnp.server.TimeoutTask;

import resource.ResourceEntry;

import java.util.ArrayList;

import org.w3c.dom.Document;

public final class UpnpDevice {
    public String friendlyName;
    public String deviceType;
    public String manufacturer;
    public String modelName;
    public String udn;
    public Document description;
    public int port;
    public int version;

    public TimeoutTask httpSession;

    public DescriptionRequestHandler descriptionHandler;

    public final ArrayList<ServiceInfo> services = new ArrayList<>();
    public final ArrayList<ResourceEntry> resources = new ArrayList<>();

    public boolean enabled;

    /** The id UpnpManager.registerDevice gives the device; 0 until it is registered. */
    public int deviceId;
}
