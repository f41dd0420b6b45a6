/*
 * Routes Android connectivity callbacks to one of several behaviours chosen by the integer kind,
 * and reads target differently for each kind. Kind 0 treats target as a map of CloudSession values
 * and logs every event. When a network becomes available, it also queues two SocketConnectTask
 * runs on the main thread for each session with ackEnabled. Kind 1 treats target as g and pushes a
 * freshly built network state into it when capabilities change or a network is lost. Kind 2 marks
 * a NetworkStateHandler connected when a network appears. In onLost, any kind other than 0 and 1
 * marks it disconnected. All other kind and event pairs only call the superclass.
 */
package app.events;

import kotlin.jvm.internal.Intrinsics;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.Collection;
import java.util.HashMap;

import app.fendarex.state.TransferCallback;
import app.connection.NetworkStateHandler;
import app.threading.MainThreadDispatcher;
import app.socket.CloudSocket;
import app.socket.SocketConnectTask;
import m0.i_2;
import o0.g;
import o0.h;
import work.constraints.Logger2;

public final class MultiNetworkCallback extends ConnectivityManager.NetworkCallback {
    /**
     * Fixed at construction and checked in every callback; values other than 0, 1 and 2 fall to
     * the default branches, which in onLost still cast target as TransferCallback.
     */
    public final int kind;
    /**
     * Its type must match kind: a HashMap of CloudSession values for 0, a g for 1, and a
     * TransferCallback whose name field holds a NetworkStateHandler for 2; a mismatch fails with
     * ClassCastException at the first cast.
     */
    public final Object target;
    public MultiNetworkCallback(int kind,Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }
    @Override
    public void onAvailable(Network network) {
        switch (this.kind) {
            case 0:{
                super.onAvailable(network);
                String str = network.toString();
                // Unchecked raw cast; only the map's values are read, never its keys.
                HashMap hashMap = (HashMap) this.target;
                RtcLogger.info("NetworkEventHandler", "onAvailable : " + str + " Session length " + hashMap.size());
                Collection<CloudSession> values = hashMap.values();
                for (CloudSession cloudSession : values) {
                    // Sessions without ackEnabled get no reconnect tasks.
                    if (cloudSession.ackEnabled) {
                        CloudSocket webrtcConnection = cloudSession.socket;
                        // Two tasks for the same socket are queued back to back, first with
                        // argument 1 and then with 0, so the main thread runs them in that order.
                        MainThreadDispatcher.runOnMainThread(new SocketConnectTask(webrtcConnection, 1));
                        CloudSocket webrtcConnection2 = cloudSession.socket;
                        MainThreadDispatcher.runOnMainThread(new SocketConnectTask(webrtcConnection2, 0));
                    }
                }
                return;
            }
            // Kind 2 skips super and only sets the handler's connected flag to true.
            case 2:
                Intrinsics.checkNotNullParameter(network, "network");
                ((NetworkStateHandler) ((TransferCallback) this.target).name).setConnected(true);
                return;
            default:
                super.onAvailable(network);
        }
    }
    @Override
    public void onBlockedStatusChanged(Network network, boolean z) {
        switch (this.kind) {
            case 0:
                super.onBlockedStatusChanged(network, z);
                RtcLogger.debug("NetworkEventHandler", "onBlockedStatusChanged : " + network.toString() + " blocked " + z);
                return;
            default:
                super.onBlockedStatusChanged(network, z);
        }
    }
    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        switch (this.kind) {
            case 0:
                super.onCapabilitiesChanged(network, networkCapabilities);
                RtcLogger.debug("NetworkEventHandler", "onCapabilitiesChanged : " + network.toString() + " networkCapabilities " + networkCapabilities);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(network, "network");
                Intrinsics.checkNotNullParameter(networkCapabilities, "capabilities");
                Logger2.getInstance().debug(h.a, "Network capabilities changed: " + networkCapabilities);
                // Example: a validated Wi-Fi network with internet that is unmetered and not
                // roaming yields i_2(true, true, false, true); isMetered is the negation of
                // NOT_METERED.
                boolean isConnected = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                boolean isValidated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                boolean isMetered = !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
                boolean isNotRoaming = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
                i_2 networkState = new i_2(isConnected, isValidated, isMetered, isNotRoaming);
                g requestConstraints = (g) this.target;
                // The network argument is not passed on, so g.b sees only the state derived from
                // these capabilities.
                requestConstraints.b(networkState);
                return;
            default:
                super.onCapabilitiesChanged(network, networkCapabilities);
        }
    }
    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        switch (this.kind) {
            case 0:
                super.onLinkPropertiesChanged(network, linkProperties);
                RtcLogger.debug("NetworkEventHandler", "onLinkPropertiesChanged : " + network.toString() + " getInterfaceName " + linkProperties.getInterfaceName());
                return;
            default:
                super.onLinkPropertiesChanged(network, linkProperties);
        }
    }
    @Override
    public void onLosing(Network network, int i) {
        switch (this.kind) {
            case 0:
                super.onLosing(network, i);
                RtcLogger.debug("NetworkEventHandler", "onLosing : " + network.toString() + " maxMsToLive : " + i);
                return;
            default:
                super.onLosing(network, i);
        }
    }
    @Override
    public final void onLost(Network network) {
        switch (this.kind) {
            case 0:
                super.onLost(network);
                RtcLogger.info("NetworkEventHandler", "onLost : " + network.toString());
                return;
            case 1:
                Intrinsics.checkNotNullParameter(network, "network");
                Logger2.getInstance().debug(h.a, "Network connection lost");
                g requestConstraints = (g) this.target;
                // On loss, the new state is not built from the lost network; h.a recomputes it
                // from the ConnectivityManager held in g.f.
                ConnectivityManager connectivityManager = requestConstraints.f;
                requestConstraints.b(h.a(connectivityManager));
                return;
            // Reached by kind 2 and by any unlisted kind; it sets the connected flag to false
            // without calling super.
            default:
                Intrinsics.checkNotNullParameter(network, "network");
                ((NetworkStateHandler) ((TransferCallback) this.target).name).setConnected(false);
        }
    }

    @Override
    public void onUnavailable() {
        switch (this.kind) {
            case 0:
                super.onUnavailable();
                RtcLogger.debug("NetworkEventHandler", "onUnavailable");
                return;
            default:
                super.onUnavailable();
        }
    }
}
