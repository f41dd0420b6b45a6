/*
 * Base for a Binder service object that registers itself as its own local interface under the
 * given descriptor. For user transaction codes, onTransact checks the caller's interface token and
 * then hands the call to dispatchTransaction. Subclasses override dispatchTransaction; the base
 * version reports every code as unhandled.
 */
package transfer.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteStub extends Binder implements IInterface {
    public final int mode;

    public RemoteStub(String interfaceDescriptor) {
        super();
        // The constructor always sets mode 1, which selects the interface-checking path in
        // onTransact.
        this.mode = 1;
        this.attachInterface(this, interfaceDescriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        return false;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (mode) {
            case 1: {
                boolean result;
                // Codes above IBinder.LAST_CALL_TRANSACTION (16777215) are system transactions.
                // Binder handles them first, and only the ones it leaves unhandled reach
                // dispatchTransaction.
                if (code > 16777215) {
                    result = super.onTransact(code, data, reply, flags);
                    if (result) {
                        return true;
                    }
                } else {
                    // Throws SecurityException when the parcel's interface token differs from the
                    // descriptor attached in the constructor.
                    data.enforceInterface(this.getInterfaceDescriptor());
                }
                result = this.dispatchTransaction(code, data, reply);
                return result;
            }
            default: {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
