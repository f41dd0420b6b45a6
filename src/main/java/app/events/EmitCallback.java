/*
 * Completes a pending CompletableFuture from the first argument of an emit acknowledgement, and
 * callbackId decides how that argument becomes a result. A null first argument fails the future
 * with an IllegalStateException whose message depends on the id. Otherwise id 0 gives a Boolean,
 * id 5 a JSONObject and every other id the argument's string form. One instance serves one future,
 * so the caller must pair the id with the result type it reads from that future.
 */
package app.events;

import java.util.concurrent.CompletableFuture;

import org.json.JSONObject;

import signaling.EmitListener;

public final class EmitCallback implements EmitListener {
    /**
     * Selects the branch in onEmit; values 0 to 9 have their own case, and any other value,
     * negatives included, falls to the default branch.
     */
    public final int callbackId;
    /**
     * Raw-typed, so the value it completes with depends on callbackId: a Boolean for 0, a
     * JSONObject for 5 and a String for every other id.
     */
    public final CompletableFuture future;

    public EmitCallback(CompletableFuture completableFuture, int i) {
        this.callbackId = i;
        this.future = completableFuture;
    }

    @Override
    public final void onEmit(Object[] objArr) {
        switch (this.callbackId) {
            case 0:
                // In every case a null first argument completes the future exceptionally.
                if (objArr[0] == null) {
                    this.future.completeExceptionally(new IllegalStateException("Failed to sendIceCandidates"));
                    return;
                }
                try {
                    RtcLogger.debug("RequestUtil", "isUserOnline " + objArr[0].toString());
                    // The comparison uses the string form and is case-sensitive: Boolean.TRUE or
                    // "true" complete with true, while "TRUE", "1" or any other text completes
                    // with false.
                    if (objArr[0].toString().equals("true")) {
                        this.future.complete(true);
                        return;
                    } else {
                        this.future.complete(false);
                        return;
                    }
                } catch (Exception e) {
                    RtcLogger.error("RequestUtil", "emitJoinEvent - try-catch exception: " + e);
                    return;
                }
            case 1:
                if (objArr[0] == null) {
                    this.future.completeExceptionally(new IllegalStateException("Failed to sendOfferOrAnswer"));
                    return;
                }
                try {
                    this.future.complete(objArr[0].toString());
                    return;
                } catch (Exception e1) {
                    RtcLogger.error("RequestUtil", "emitJoinEvent - try-catch exception: " + e1);
                    return;
                }
            // Cases 2, 3, 4, 8 and 9 complete outside a try block, so an exception thrown by
            // toString reaches the caller of onEmit instead of being logged.
            case 2:
                if (objArr[0] == null) {
                    this.future.completeExceptionally(new IllegalStateException("Failed to sendDataAck"));
                    return;
                }
                this.future.complete(objArr[0].toString());
                return;
            case 3:
                if (objArr[0] == null) {
                    this.future.completeExceptionally(new IllegalStateException("Failed to sendOfferOrAnswer"));
                    return;
                }
                this.future.complete(objArr[0].toString());
                return;
            case 4:
                if (objArr[0] == null) {
                    this.future.completeExceptionally(new IllegalStateException("Failed to sendDataAck"));
                    return;
                }
                this.future.complete(objArr[0].toString());
                return;
            case 5:
                if (objArr[0] == null) {
                    this.future.completeExceptionally(new IllegalStateException("Failed to sendOfferOrAnswer"));
                    return;
                }
                try {
                    // The argument's string form must parse as a JSON object; text such as "ok"
                    // makes the constructor throw JSONException, which is caught and logged below.
                    this.future.complete(new JSONObject(objArr[0].toString()));
                    return;
                } catch (Exception e2) {
                    RtcLogger.error("RequestUtil", "emitJoinEvent - try-catch exception: " + e2);
                    return;
                }
            case 6:
                if (objArr[0] == null) {
                    this.future.completeExceptionally(new IllegalStateException("Failed to sendFtOffer"));
                    return;
                }
                try {
                    this.future.complete(objArr[0].toString());
                    return;
                } catch (Exception e3) {
                    RtcLogger.error("RequestUtil", "emitJoinEvent - try-catch exception: " + e3);
                    return;
                }
            case 7:
                if (objArr[0] == null) {
                    this.future.completeExceptionally(new IllegalStateException("Failed to sendOfferOrAnswer"));
                    return;
                }
                try {
                    this.future.complete(objArr[0].toString());
                    return;
                } catch (Exception e4) {
                    RtcLogger.error("RequestUtil", "emitJoinEvent - try-catch exception: " + e4);
                    return;
                }
            case 8:
                if (objArr[0] == null) {
                    this.future.completeExceptionally(new IllegalStateException("Failed to sendDataAck"));
                    return;
                }
                this.future.complete(objArr[0].toString());
                return;
            case 9:
                if (objArr[0] == null) {
                    this.future.completeExceptionally(new IllegalStateException("Failed to disconnect user "));
                    return;
                }
                this.future.complete(objArr[0].toString());
                return;
            // Reached for any callbackId outside 0 to 9, and behaves like ids 1, 6 and 7 by
            // completing with the string form.
            default:
                if (objArr[0] == null) {
                    this.future.completeExceptionally(new IllegalStateException("Failed to sendOfferOrAnswer"));
                    return;
                }
                try {
                    this.future.complete(objArr[0].toString());
                    return;
                } catch (Exception e5) {
                    RtcLogger.error("RequestUtil", "emitJoinEvent - try-catch exception: " + e5);
                    return;
                }
        }
    }
}
