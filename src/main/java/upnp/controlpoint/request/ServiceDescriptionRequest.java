/*
 * Handles the HTTP reply for one service of a device, named by serviceName, which must be set
 * before a reply arrives. Each reply's body is parsed and stored on the matching ServiceEntry of
 * the device listed under udn. Once every service of that device has a non-empty description, the
 * device is marked alive and listeners get DEVICE_ADDED. Because alive is then checked first,
 * later replies only log. A failed or empty reply, or a cancel, removes the device from the
 * manager's list by udn. Every reply ends with this request removed from the manager.
 */
package upnp.controlpoint.request;

import kotlin.jvm.internal.Intrinsics;
import app.util.AppLogger;

import app.upnp2.ControlPointRequest;
import app.upnp2.CpDiscoveryManager;

import app.work.flow.DescriptionData;

import device.DeviceDescriptionParser;
import device.DeviceDescriptor;
import device.ServiceEntry;

import format.StringFormat;

import events.DeviceEvent;

import app.solsalix.StringHelpers;

import net.jalvovia.HttpMessage;

import logging.LoggerFactory;

import java.util.List;

public final class ServiceDescriptionRequest extends ControlPointRequest {
    public static final AppLogger logger = LoggerFactory.create("ServiceDescriptionRequest", "UPNP");

    @Override // app.upnp2.ControlPointRequest
    public final void onCancel() {
        // Cancelling removes the whole device, since it can no longer receive all of its service
        // descriptions.
        this.cpDiscoveryManager.deviceList.removeDeviceByUdn(this.udn);
    }

    public ServiceDescriptionRequest(CpDiscoveryManager cpDiscoveryManager, String udn, String interfaceName, String descriptionUrl, String ip, int port) {
        super(cpDiscoveryManager, udn, interfaceName, descriptionUrl, ip, port);
    }

    @Override // app.upnp2.ControlPointRequest
    public final void handleResponse(HttpMessage response) {
        AppLogger logger = ServiceDescriptionRequest.logger;
        int sessionId = getSession().id;
        String serviceName = this.serviceName;
        // serviceName is set by the request that created this one. A reply without it throws
        // UninitializedPropertyAccessException.
        if (serviceName == null) {
            Intrinsics.throwUninitializedPropertyAccessException("serviceName");
            throw null;
        }
        logger.logInfoVerbose("handleResponse", StringFormat.concat(sessionId, "[", "]service description received. Name = ", serviceName));
        int currentSessionId = getSession().id;
        int statusCode = response.statusCode;
        if (200 <= statusCode && statusCode < 300) {
            String body = response.body;
            if (body.length() == 0) {
                logger.logInfoVerbose("serviceDescriptionReceived",
                        StringFormat.concat(currentSessionId, "[", "]Unable to fetch service description for device ", this.udn));
                this.cpDiscoveryManager.removeRequest(this);
                // An empty body means this service will never be described, so the device is
                // dropped and not left waiting.
                this.cpDiscoveryManager.deviceList.removeDeviceByUdn(this.udn);
            } else {
                DeviceDescriptor device = this.cpDiscoveryManager.deviceList.getDevice(this.udn);
                // The device may already have been removed, for example by a failed sibling
                // request, so the reply is dropped.
                if (device == null) {
                    this.cpDiscoveryManager.removeRequest(this);
                } else if (device.alive) {
                    logger.logInfoVerbose("serviceDescriptionReceived",
                            StringFormat.concat(currentSessionId, "[", "]Service description already received for device ", this.udn));
                } else {
                    String receivedServiceName = this.serviceName;
                    if (receivedServiceName == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("serviceName");
                        throw null;
                    }
                    boolean allReceived;
                    // Holding the service list's lock keeps the store-and-check as one step.
                    // Concurrent replies for the same device then cannot both see an incomplete
                    // list and miss the moment it becomes complete.
                    synchronized (device.serviceList) {
                        allReceived = true;
                        // Each entry whose serviceId matches gets the parsed body. The scan also
                        // checks that every entry has a non-empty description. For example, with 3
                        // services of which 2 were described earlier, this reply fills the third,
                        // allReceived stays true, and the device becomes alive.
                        for (ServiceEntry serviceEntry : (List<ServiceEntry>) device.serviceList) {
                            if (Intrinsics.areEqual(serviceEntry.serviceId, receivedServiceName)) {
                                serviceEntry.owner = DeviceDescriptionParser.parseServiceDescription(body);
                            }
                            // After the first missing entry, allReceived stays false. The loop
                            // still continues, so a matching entry later in the list is still
                            // filled.
                            if (allReceived) {
                                DescriptionData descriptionData = serviceEntry.owner;
                                if (descriptionData != null && !descriptionData.entries.isEmpty()) {
                                    continue;
                                }
                                allReceived = false;
                            }
                        }
                        // alive is set inside the lock, so the next reply for this device takes
                        // the already-received branch.
                        device.alive = allReceived;
                    }
                    if (allReceived) {
                        AppLogger serviceLogger = ServiceDescriptionRequest.logger;
                        String udn = this.udn;
                        String deviceType = device.deviceType;
                        String friendlyName = device.friendlyName;
                        String local = device.interfaceName;
                        StringBuilder builder = new StringBuilder("[");
                        builder.append(currentSessionId);
                        builder.append("]All services available for device [ADDED] ");
                        builder.append(udn);
                        builder.append(" ");
                        StringFormat.appendAll(builder, deviceType, " ", friendlyName, " ");
                        serviceLogger.logInfoVerbose("serviceDescriptionReceived", builder.append(local).toString());
                        this.cpDiscoveryManager.notifyListeners(DeviceEvent.DEVICE_ADDED, device);
                    } else {
                        ServiceDescriptionRequest.logger.logInfoVerbose("serviceDescriptionReceived",
                                StringFormat.concat(currentSessionId, "[", "]Not all services available for device Waiting for more, udn : ",
                                this.udn));
                    }
                }
            }
        } else {
            String udn = this.udn;
            // A non-2xx status drops the device as well, because that service's description is
            // missing.
            logger.logInfoVerbose("serviceDescriptionReceived", StringHelpers.buildString("[", currentSessionId, "]Error code ", statusCode, " by device ").append(udn).toString());
            this.cpDiscoveryManager.removeRequest(this);
            this.cpDiscoveryManager.deviceList.removeDeviceByUdn(this.udn);
        }
        this.cpDiscoveryManager.removeRequest(this);
    }
}
