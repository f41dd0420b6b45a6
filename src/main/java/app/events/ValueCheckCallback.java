/*
 * Checks that an emit acknowledgement carries a non-null first argument and throws
 * IllegalStateException when it does not. callbackId only chooses the message: ids 0, 1 and 2 have
 * their own text and any other id gets the default one.
 */
package app.events;

import signaling.EmitListener;

public final class ValueCheckCallback implements EmitListener {
    public final int callbackId;

    public ValueCheckCallback(int i) {
        this.callbackId = i;
    }

    @Override
    public final void onEmit(Object[] objArr) {
        // Nothing is completed or returned on success; the listener reports failure only by
        // throwing to its caller.
        switch (this.callbackId) {
            case 0:
                if (objArr[0] != null) {
                    return;
                }
                throw new IllegalStateException("Failed to sendIceCandidates");
            case 1:
                if (objArr[0] != null) {
                    return;
                }
                throw new IllegalStateException("Failed to sendDataAck");
            case 2:
                if (objArr[0] != null) {
                    return;
                }
                throw new IllegalStateException("Failed to sendPing");
            default:
                if (objArr[0] != null) {
                    return;
                }
                throw new IllegalStateException("Failed to sendMessage");
        }
    }
}
