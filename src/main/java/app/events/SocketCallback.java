/*
 * Completes a future with the string form of an emit's first argument, and throws instead when
 * that argument is null.
 */
package app.events;

import java.util.concurrent.CompletableFuture;

import app.socket.CloudSocket;
import signaling.EmitListener;

public final class SocketCallback implements EmitListener {
    public final CloudSocket socket;
    public final CompletableFuture future;

    public SocketCallback(CloudSocket cloudSocket, CompletableFuture completableFuture) {
        this.socket = cloudSocket;
        this.future = completableFuture;
    }

    @Override
    public final void onEmit(Object[] objArr) {
        if (objArr[0] == null) {
            // Raised to whoever invokes the listener rather than set on the future; the message
            // carries the socket's id.
            throw new IllegalStateException("Failed to sendIceCandidates Socket id " + this.socket.id);
        }
        try {
            this.future.complete(objArr[0].toString());
        } catch (Exception e) {
            RtcLogger.error("RequestUtil", "emitJoinEvent - try-catch exception: " + e);
        }
    }
}
