// Stand-in for Play services' IObjectWrapper.Stub (its readable name in the app's build): the local
// side of an ObjectWrapper, and asInterface for a remote one.
package wrapper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class ObjectWrapperUtils extends Binder implements ObjectWrapper {
    public ObjectWrapperUtils() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** The local object when the binder is in this process, else a proxy for it; null for null. */
    public static ObjectWrapper asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof ObjectWrapper) {
            return (ObjectWrapper) local;
        }
        return new Proxy(binder);
    }

    /** A remote ObjectWrapper. */
    public static final class Proxy implements ObjectWrapper {
        public final IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }
}
