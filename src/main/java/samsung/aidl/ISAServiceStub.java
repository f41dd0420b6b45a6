/*
 * Abstract binder base for the service interface, with a zero default-transaction constant.
 */
package samsung.aidl;

import android.os.Binder;

public abstract class ISAServiceStub extends Binder implements ISAService {

    public static final int DEFAULT_TRANSACTION;

    static {
        DEFAULT_TRANSACTION = 0;
    }
}
