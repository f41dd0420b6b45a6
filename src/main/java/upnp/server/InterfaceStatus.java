package upnp.server;

/**
 * The status of network interface
 */
public enum InterfaceStatus {
    INTERFACE_EXIST,
    INTERFACE_NOT_FOUND,
    INTERFACE_DIFFERENT_IPADDRESS;

    InterfaceStatus() {

    }
}
