/*
 * Binder proxy using the same request prefix as LoaderProxyV1, a wrapped object and then a fixed
 * module name string, across four transaction codes. Codes 2 and 4 follow it with an int, code 8
 * with an int and a second wrapped object, and code 7 with a flag and a long. Every method reads
 * one strong binder from the reply, wraps it with ObjectWrapperUtils.asInterface and recycles the
 * reply afterwards.
 */
package dynamite.loader;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.RemoteProxy;
import binder.ParcelUtils;

import wrapper.ObjectWrapper;
import wrapper.ObjectWrapperUtils;

public final class LoaderProxyV2 extends RemoteProxy {
    /**
     * Code 2 carries only the wrapper, module name and int; the remote side must read the fields
     * in this order.
     */
    public final ObjectWrapper loadModule(ObjectWrapperUtils wrapper, int i) throws RemoteException {
        Parcel request = newRequestParcel();
        ParcelUtils.write(request, wrapper);
        request.writeString("com.google.android.gms.cronet_dynamite");
        request.writeInt(i);
        Parcel reply = transact(request, 2);
        ObjectWrapper result = ObjectWrapperUtils.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public LoaderProxyV2(IBinder iBinder, String str) {
        super(iBinder, str);
    }

    /**
     * Same layout as loadModule with a second wrapped object appended, sent with code 8.
     */
    public final ObjectWrapper loadModuleWithSource(ObjectWrapperUtils wrapper, int i, ObjectWrapperUtils source) throws RemoteException {
        Parcel request = newRequestParcel();
        ParcelUtils.write(request, wrapper);
        request.writeString("com.google.android.gms.cronet_dynamite");
        request.writeInt(i);
        ParcelUtils.write(request, source);
        Parcel reply = transact(request, 8);
        ObjectWrapper result = ObjectWrapperUtils.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    /**
     * The reply is read as a strong binder and wrapped like the other calls, not as a number; sent
     * with code 4.
     */
    public final ObjectWrapper getModuleVersion(ObjectWrapperUtils wrapper, int i) throws RemoteException {
        Parcel request = newRequestParcel();
        ParcelUtils.write(request, wrapper);
        request.writeString("com.google.android.gms.cronet_dynamite");
        request.writeInt(i);
        Parcel reply = transact(request, 4);
        ObjectWrapper result = ObjectWrapperUtils.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    /**
     * The boolean goes out as an int, 1 for true and 0 for false, followed by value as a long, so
     * the receiver must read an int and then a long; code 7.
     */
    public final ObjectWrapper loadModuleWithTimeout(ObjectWrapperUtils wrapper, boolean flag, long value) throws RemoteException {
        Parcel request = newRequestParcel();
        ParcelUtils.write(request, wrapper);
        request.writeString("com.google.android.gms.cronet_dynamite");
        request.writeInt(flag ? 1 : 0);
        request.writeLong(value);
        Parcel reply = transact(request, 7);
        ObjectWrapper result = ObjectWrapperUtils.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
