/*
 * Configures a binder-backed client for the client telemetry service through overrides of its base
 * class. r gives the interface descriptor, s the start action string, p the feature list from
 * TelemetryFeatures and q an empty Bundle. o turns the bound IBinder into an IInterface and reuses
 * a local TelemetryBinderProxy when the binder offers one.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.connection.ConnectionListener;
import app.features.TelemetryFeatures;
import app.options.TelemetryOptions;
import app.session.CompatHelper;
import app.support.ApiFeature;

public final class TelemetryClient extends com.google.android.gms.common.internal.a_2 {
    public final TelemetryOptions options;

    public TelemetryClient(Context context, Looper looper, CompatHelper compatHelper, TelemetryOptions telemetryOptions, ConnectionListener connectionListener, ConnectionListener failedListener) {
        super(context, looper, 270, compatHelper, connectionListener, failedListener);
        // The options are kept only for q, which checks them for null.
        this.options = telemetryOptions;
    }

    @Override
    public final int n() {
        return 203400000;
    }

    @Override
    public final IInterface o(IBinder iBinder) {
        // A null binder yields null instead of a proxy.
        if (iBinder == null) {
            return null;
        }
        TelemetryBinderProxy result;
        // queryLocalInterface can return an in-process implementation for this descriptor. A
        // matching proxy is reused; otherwise the binder is wrapped with the same descriptor.
        IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        if (iInterfaceQueryLocalInterface instanceof TelemetryBinderProxy) {
            result = (TelemetryBinderProxy) iInterfaceQueryLocalInterface;
        } else {
            result = new TelemetryBinderProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
        }
        return result;
    }

    @Override
    public final ApiFeature[] p() {
        return TelemetryFeatures.FEATURES;
    }

    @Override
    public final Bundle q() {
        // getClass() throws if options is null. Nothing from the options goes into the returned
        // Bundle.
        this.options.getClass();
        return new Bundle();
    }

    @Override
    public final String r() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String s() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean t() {
        return true;
    }
}
