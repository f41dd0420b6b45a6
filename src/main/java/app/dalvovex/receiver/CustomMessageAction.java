/*
 * Immutable request that carries a request id and the custom message text, which the factory never
 * leaves null.
 */
package app.dalvovex.receiver;

public final class CustomMessageAction implements PendingResumeRequest {
    public final long requestId;
    public final String message;

    public CustomMessageAction(long requestId, String message) {
        this.requestId = requestId;
        this.message = message;
    }
}
