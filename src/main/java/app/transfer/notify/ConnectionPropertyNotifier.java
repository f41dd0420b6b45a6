/*
 * Consumer applied to a PendingRequest that forwards one request's connection property to that
 * request's client messenger. The request ID and the property travel in a Bundle on a Message with
 * what 8, and the Message is sent only while the session is active.
 */
package app.transfer.notify;

import android.os.Bundle;
import android.os.Message;

import kotlin.jvm.internal.Intrinsics;

import com.samsung.android.dalvovex.api.ConnectionProperty;

import java.util.function.Consumer;

import app.fileshare.notify.PendingRequest;
import app.messaging.ClientMessenger;

public final class ConnectionPropertyNotifier implements Consumer {

    public final long requestId;

    public final ConnectionProperty property;

    public ConnectionPropertyNotifier(long requestId, ConnectionProperty property) {
        this.requestId = requestId;
        this.property = property;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        PendingRequest it = (PendingRequest) obj;
        Intrinsics.checkNotNullParameter(it, "it");
        ClientMessenger incomingSessionEvent = it.session;
        // getClass here only forces a NullPointerException when the request has no session.
        incomingSessionEvent.getClass();
        ConnectionProperty connectionProperty = property;
        Intrinsics.checkNotNullParameter(connectionProperty, "property");
        // When the session is inactive the update is dropped without any log line.
        if (incomingSessionEvent.isActive()) {
            Message obtain = Message.obtain(null, 8);
            Bundle bundle = new Bundle();
            bundle.putLong("requestId", requestId);
            bundle.putParcelable("property", connectionProperty);
            obtain.setData(bundle);
            incomingSessionEvent.sendMessage(obtain);
        }
    }
}
