/*
 * Client-side binder proxy that calls a remote loader through RemoteProxy.transact. Both methods
 * write a request parcel in one fixed order: a wrapped object, a fixed module name string, an int
 * and a second wrapped object. They differ only in transaction code and turn the reply's strong
 * binder back into an ObjectWrapper.
 */
package dynamite.loader;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.RemoteProxy;
import binder.ParcelUtils;

import wrapper.ObjectWrapper;
import wrapper.ObjectWrapperUtils;

public final class LoaderProxyV1 extends RemoteProxy {
    /**
     * Transaction code 2; the write order here must match the order in which the remote side
     * reads.
     */
    public final ObjectWrapper loadModuleFromSource(ObjectWrapperUtils wrapper, int i, ObjectWrapperUtils source) throws RemoteException {
        Parcel request = newRequestParcel();
        ParcelUtils.write(request, wrapper);
        request.writeString("com.google.android.gms.cronet_dynamite");
        request.writeInt(i);
        ParcelUtils.write(request, source);
        // reply is recycled only after the binder has been read from it, since a recycled Parcel
        // must not be used.
        Parcel reply = transact(request, 2);
        ObjectWrapper result = ObjectWrapperUtils.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    /**
     * Same request layout as loadModuleFromSource, sent with transaction code 3 instead.
     */
    public final ObjectWrapper loadModuleWithLocal(ObjectWrapperUtils wrapper, int i, ObjectWrapperUtils source) throws RemoteException {
        Parcel request = newRequestParcel();
        ParcelUtils.write(request, wrapper);
        request.writeString("com.google.android.gms.cronet_dynamite");
        request.writeInt(i);
        ParcelUtils.write(request, source);
        Parcel reply = transact(request, 3);
        ObjectWrapper result = ObjectWrapperUtils.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public LoaderProxyV1(IBinder iBinder, String str) {
        super(iBinder, str);
    }
}
