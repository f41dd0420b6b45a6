/*
 * Dispatches sender-side service messages by what code through nested checks: 1 carries a
 * TransferStatus, 2 a transfer count and size, 4 a custom message and 5 a ConnectionProperty,
 * while any other code goes to the base Handler. Codes 1, 2 and 4 require a request id and log an
 * error without it.
 */
package com.samsung.android.dalvovex.sender;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.samsung.android.dalvovex.api.ConnectionProperty;
import com.samsung.android.dalvovex.api.TransferStatus;

import java.io.Serializable;

/**
 * Service event handler
 */
class ServiceEventHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        Log.i("FSA-API", "ServiceEventHandler" + "handleMessage Got message " + msg.what);
        int n = msg.what;
        if (n != 1) {
            if (n != 2) {
                if (n != 4) {
                    if (n != 5) {
                        super.handleMessage(msg);
                    } else {
                        Bundle bundle = msg.getData();
                        // Set before any read so the Bundle can rebuild ConnectionProperty and
                        // other library Parcelables.
                        bundle.setClassLoader(ServiceEventHandler.class.getClassLoader());
                        // Unlike codes 1, 2 and 4, a missing id here is not checked; getLong just
                        // returns 0.
                        long rid = bundle.getLong("requestId");
                        ConnectionProperty property = bundle.getParcelable("property");
                        throw null;
                    }
                } else {
                    Bundle bundle = msg.getData();
                    bundle.setClassLoader(ServiceEventHandler.class.getClassLoader());
                    // Read as Serializable so that absence shows up as null; the cast below
                    // expects a Long and fails on any other type.
                    Serializable serialId = bundle.getSerializable("requestId");
                    if (serialId != null) {
                        Long requestId = (Long) serialId;
                        // A missing message becomes an empty string.
                        String message = bundle.getString("customMessage", "");
                        throw null;
                    } else {
                        Log.e("FSA-API", "ServiceEventHandler" + "handleMessage No request id in the bundle!");
                    }
                }
            } else {
                Bundle bundle = msg.getData();
                bundle.setClassLoader(ServiceEventHandler.class.getClassLoader());
                Serializable serialId = bundle.getSerializable("requestId");
                if (serialId != null) {
                    Long requestId = (Long) serialId;
                    // A missing count or size reads as 0.
                    int transferCount = bundle.getInt("transferCount");
                    long transferSize = bundle.getLong("transferSize");
                    throw null;
                } else {
                    Log.e("FSA-API", "ServiceEventHandler" + "handleMessage No request id in the bundle!");
                }
            }
        } else {
            Bundle bundle = msg.getData();
            bundle.setClassLoader(ServiceEventHandler.class.getClassLoader());
            Serializable serialId = bundle.getSerializable("requestId");
            if (serialId != null) {
                Long requestId = (Long) serialId;
                TransferStatus transferStatus = bundle.getParcelable("transferStatus");
                throw null;
            } else {
                // Only code 1 also hands the message to the base Handler after logging; codes 2
                // and 4 just log.
                Log.e("FSA-API", "ServiceEventHandler" + "handleMessage Unparcelled request id is null, omitting the message!");
                super.handleMessage(msg);
            }
        }
    }
}
