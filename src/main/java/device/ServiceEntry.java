/*
 * Holds the type, id and three URLs of one device service, plus a mutable owner reference.
 * Equality and hashing use only the five strings. owner is left out of both, so setting it never
 * changes how an entry compares or where it sits in a hash set.
 */
package device;

import app.work.flow.DescriptionData;

import format.StringFormat;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class ServiceEntry {
    public final String serviceType;
    public final String serviceId;
    public final String controlUrl;
    public final String eventUrl;
    public final String scpdUrl;
    public DescriptionData owner;

    public ServiceEntry(String serviceId, String serviceType, String controlUrl, String eventUrl, String scpdUrl) {
        // Only serviceId must be non-null; the other strings may be null and are compared
        // null-safely.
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

    /**
     * The fold order is eventUrl, scpdUrl, controlUrl, then serviceId through hashStep, with
     * serviceType added last; the order differs from the field order but covers the same five
     * fields equals checks.
     */
    @Override
    public final int hashCode() {
        // A null serviceType or URL hashes as zero, as equals accepts it; each step folds one more
        // field with multiplier 31.
        return Objects.hashCode(this.serviceType) + StringFormat.hashStep(this.serviceId, (((31 + Objects.hashCode(this.eventUrl)) * 31 + Objects.hashCode(this.scpdUrl)) * 31 + Objects.hashCode(this.controlUrl)) * 31, 31);
    }
}
