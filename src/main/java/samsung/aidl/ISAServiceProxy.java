/*
 * Client-side binder proxy for the remote service. Each call writes the interface token and
 * arguments into a Parcel, transacts with a fixed code on remote, then reads back any remote
 * exception and the result. remote must be set before any call. Both parcels are recycled in
 * finally blocks.
 */
package samsung.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import sa.zalrefen.SaCallbackStub;

public final class ISAServiceProxy implements ISAService {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * Transaction code 1 sends three strings plus the callback binder and returns the reply
     * string. Any exception, checked or not, is rethrown unchanged through sneakyThrow.
     */
    public final String sendCommand(String first, String second, String third, SaCallbackStub callback) throws RemoteException {
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.msc.sa.aidl.ISAService");
                data.writeString(first);
                data.writeString(second);
                data.writeString(third);
                data.writeStrongBinder(callback != null ? callback : null);
                if (!this.remote.transact(1, data, reply, 0)) {
                    int i = ISAServiceStub.DEFAULT_TRANSACTION;
                }
                // Rethrows an exception recorded by the remote side before the result is read.
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Transaction code 2. The reply int is read as a boolean, where any non-zero value means true.
     */
    public final boolean unregisterCallback(String name) throws RemoteException {
        boolean z = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.msc.sa.aidl.ISAService");
            data.writeString(name);
            IBinder iBinder = this.remote;
            if (!iBinder.transact(2, data, reply, 0)) {
                int i = ISAServiceStub.DEFAULT_TRANSACTION;
            }
            reply.readException();
            if (reply.readInt() != 0) {
                z = true;
            }
            return z;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    // Rethrows any throwable unchanged without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
