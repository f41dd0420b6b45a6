package samsung.aidl;

/**
 * The AIDL interface "com.msc.sa.aidl.ISAService" implemented by the client proxy and the service
 * stub.
 */
public interface ISAService extends SaService {
}
