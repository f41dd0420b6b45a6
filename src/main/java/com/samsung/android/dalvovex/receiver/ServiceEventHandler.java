/*
 * Dispatches status messages from the receiving service by their what code, unpacking the matching
 * Parcelable or primitive values from the message Bundle. Each code reads its own Bundle keys, and
 * unknown codes fall through to the base Handler.
 */
package com.samsung.android.dalvovex.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.samsung.android.dalvovex.api.ConnectionProperty;
import com.samsung.android.dalvovex.api.CustomFilesStatus;
import com.samsung.android.dalvovex.api.PreviewStatus;
import com.samsung.android.dalvovex.api.ReceivedFileUriStatus;
import com.samsung.android.dalvovex.api.ReceivingStatus;
import com.samsung.android.dalvovex.api.TranscodingStatus;

public class ServiceEventHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        Log.i("FSA-API", "ServiceEventHandler" + "handleMessage Got message " + msg.what);
        Bundle bundle = msg.getData();
        // The Bundle needs this class loader to rebuild the library's Parcelable types; without it
        // getParcelable may fail to find those classes.
        bundle.setClassLoader(ServiceEventHandler.class.getClassLoader());
        switch (msg.what) {
            case 1:
                // ReceivingStatus
                ReceivingStatus receivingStatus = bundle.getParcelable("receivingStatus");
                throw null;
            case 2:
                // ReceivedFileUriStatus
                ReceivedFileUriStatus receivedFileUriStatus = bundle.getParcelable("receivedFileUriStatus");
                throw null;
            case 3:
                // PreviewStatus
                PreviewStatus previewStatus = bundle.getParcelable("previewStatus");
                throw null;
            case 4:
                // TranscodingStatus
                TranscodingStatus transcodingStatus = bundle.getParcelable("transcodingStatus");
                throw null;
            case 5:
                // custom message
                long requestId = bundle.getLong("requestId");
                String message = bundle.getString("customMessage", "");
                throw null;
            case 6:
                // PreviewStatus
                previewStatus = bundle.getParcelable("previewStatus");
                throw null;
            case 7:
                // CustomFilesStatus
                CustomFilesStatus customFilesStatus = bundle.getParcelable("customFilesStatus");
                throw null;
            case 8:
                // ConnectionProperty
                requestId = bundle.getLong("requestId");
                ConnectionProperty property = bundle.getParcelable("property");
                throw null;
            default:
                super.handleMessage(msg);
        }
    }
}
