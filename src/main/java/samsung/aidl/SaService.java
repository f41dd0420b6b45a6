package samsung.aidl;

/**
 * The bound account service as ServiceConnectionHandler sees it: the local interface queried for
 * "com.msc.sa.aidl.ISAService", or the proxy over a remote binder.
 */
public interface SaService extends sa.aidl.ISAService {
}
