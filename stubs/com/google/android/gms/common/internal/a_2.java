// Stand-in for Play services' GmsClient (renamed com.google.android.gms.common.internal.a_2 in the
// app's build): base of a client bound to a Google Play services API. Play services is not on the
// class path; this holds what a subclass is made with and declares what it supplies.
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.connection.ConnectionListener;
import app.support.ApiFeature;

public abstract class a_2 {
    public final Context context;
    public final Looper looper;
    public final int apiId;
    /** ClientSettings (the app passes its merged settings holder) */
    public final Object clientSettings;
    public final ConnectionListener connectedListener;
    public final ConnectionListener failedListener;

    public a_2(Context context, Looper looper, int apiId, Object clientSettings,
            ConnectionListener connectedListener, ConnectionListener failedListener) {
        this.context = context;
        this.looper = looper;
        this.apiId = apiId;
        this.clientSettings = clientSettings;
        this.connectedListener = connectedListener;
        this.failedListener = failedListener;
    }

    /** getMinApkVersion */
    public abstract int n();

    /** createServiceInterface */
    public abstract IInterface o(IBinder binder);

    /** getApiFeatures */
    public abstract ApiFeature[] p();

    /** getGetServiceRequestExtraArgs */
    public abstract Bundle q();

    /** getServiceDescriptor */
    public abstract String r();

    /** getStartServiceAction */
    public abstract String s();

    /** getUseDynamicLookup */
    public abstract boolean t();
}
