package fendarex.rcf;

import com.samsung.android.dalvovex.api.ConnectionProperty;

import app.transfer4.BaseSenderSession;
import app.transfer4.CallbackDispatcher;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectionPropertyListener implements PropertyListener {
    public final OutgoingRcfSession session;

    public ConnectionPropertyListener(OutgoingRcfSession session) {
        this.session = session;
    }

    @Override
    public void onProperty(ConnectionProperty connectionProperty) {
        Intrinsics.checkNotNullParameter(connectionProperty, "property");

        CallbackDispatcher dispatcher = this.session.listener;
        dispatcher.getClass();
        ((BaseSenderSession) dispatcher.target).onConnectionPropertyChanged(connectionProperty);
    }
}
