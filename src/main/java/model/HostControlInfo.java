package model;

/**
 * Where a SOAP action for a device goes: the HOST header line, the service type that names the
 * action's namespace, and the control URI it is posted to.
 */
public final class HostControlInfo {
    public final int kind;
    public Object hostHeader;
    public Object serviceType;
    public Object controlUri;

    public HostControlInfo(int kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "HostControlInfo(host=" + hostHeader + ", serviceType=" + serviceType + ", controlUri=" + controlUri + ")";
    }
}
