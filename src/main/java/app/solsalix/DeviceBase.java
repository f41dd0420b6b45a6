package app.solsalix;

/**
 * A remote file-transfer device known to FtcpManager; every entry of its device list is one.
 */
public interface DeviceBase {
}
