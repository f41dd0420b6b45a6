/*
 * Minimal IInterface that stores a binder and its descriptor string, with asBinder returning the
 * stored binder. TelemetryClient.o either reuses such a proxy or creates one.
 */
package app.telemetry;

import android.os.IBinder;
import android.os.IInterface;

public final class TelemetryBinderProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public TelemetryBinderProxy(IBinder iBinder, String str) {
        this.binder = iBinder;
        this.descriptor = str;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.binder;
    }
}
