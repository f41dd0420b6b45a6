package device;

import app.work.flow.DescriptionData;

import format.StringFormat;

import kotlin.jvm.internal.Intrinsics;

/**
 * One service from a device description; owner is mutable and left out of equality and hashing.
 */
public final class ServiceEntry {
    public final String serviceType;
    public final String serviceId;
    public final String controlUrl;
    public final String eventUrl;
    public final String scpdUrl;
    public DescriptionData owner;

    /**
     * Only serviceId is null-checked; the other URLs may be null here.
     */
    public ServiceEntry(String serviceId, String serviceType, String controlUrl, String eventUrl, String scpdUrl) {
        Intrinsics.checkNotNullParameter(serviceId, "serviceId");
        this.serviceId = serviceId;
        this.serviceType = serviceType;
        this.controlUrl = controlUrl;
        this.eventUrl = eventUrl;
        this.scpdUrl = scpdUrl;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ServiceEntry)) return false;
        ServiceEntry o = (ServiceEntry) other;
        if (!Intrinsics.areEqual(this.serviceType, o.serviceType)) return false;
        if (!Intrinsics.areEqual(this.serviceId, o.serviceId)) return false;
        if (!Intrinsics.areEqual(this.controlUrl, o.controlUrl)) return false;
        if (!Intrinsics.areEqual(this.eventUrl, o.eventUrl)) return false;
        if (!Intrinsics.areEqual(this.scpdUrl, o.scpdUrl)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Throws on a null serviceType even though equals accepts it; each hashStep folds one more
        // field with multiplier 31.
        return this.serviceType.hashCode() + StringFormat.hashStep(this.serviceId, StringFormat.hashStep(this.controlUrl, StringFormat.hashStep(this.scpdUrl, StringFormat.hashStep(this.eventUrl, 31, 31), 31), 31), 31);
    }
}
