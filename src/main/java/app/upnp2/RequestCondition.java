/*
 * Supplies the duplicate check that CpDiscoveryManager.addRequest runs before queueing a request.
 * Kind 0 treats the request as a CpDeviceDescriptionRequest and asks hasPendingRequest about its
 * deviceKey. Any other kind treats it as a ServiceDescriptionRequest and asks hasServiceRequest
 * about its deviceKey and serviceName.
 */
package app.upnp2;

import java.util.function.BooleanSupplier;

import upnp.controlpoint.request.CpDeviceDescriptionRequest;
import upnp.controlpoint.request.ServiceDescriptionRequest;

import kotlin.jvm.internal.Intrinsics;

public final class RequestCondition implements BooleanSupplier {
    public final int kind;

    public final CpDiscoveryManager cpDiscoveryManager;
    public final ControlPointRequest request;

    public RequestCondition(CpDiscoveryManager cpDiscoveryManager, ControlPointRequest controlPointRequest, int kind) {
        this.kind = kind;
        this.cpDiscoveryManager = cpDiscoveryManager;
        this.request = controlPointRequest;
    }

    // Kind 0 looks for a pending device request, any other kind for a pending service request
    @Override // java.util.function.BooleanSupplier
    public final boolean getAsBoolean() {
        // The check runs inside addRequest's lock, before the request is added, so it never
        // matches itself; the nested synchronized blocks re-enter the same monitor. A kind that
        // does not fit the request's class throws ClassCastException.
        switch (kind) {
            case 0:
                return cpDiscoveryManager.hasPendingRequest(((CpDeviceDescriptionRequest) request).deviceKey);
            default:
                ServiceDescriptionRequest serviceRequest = (ServiceDescriptionRequest) request;
                String cpDeviceInfoKey = serviceRequest.deviceKey;
                String str = serviceRequest.serviceName;
                if (str == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("serviceName");
                    throw null;
                }
                return cpDiscoveryManager.hasServiceRequest(cpDeviceInfoKey, str);
        }
    }
}
