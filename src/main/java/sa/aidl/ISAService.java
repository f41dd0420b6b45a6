package sa.aidl;

import android.os.IInterface;

/**
 * The account sign-in service's AIDL interface "com.msc.sa.aidl.ISAService", as SaManager holds it:
 * transaction 1 registers a callback and returns a registration code, 2 unregisters it, 3 asks for
 * an access token (the token arrives on the callback).
 */
public interface ISAService extends IInterface {
}
