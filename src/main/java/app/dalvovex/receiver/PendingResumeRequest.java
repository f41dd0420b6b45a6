package app.dalvovex.receiver;

/**
 * Base of every request ReceiverActionFactory builds from a ReceiverService intent; the service
 * picks what to do by the concrete type.
 */
public interface PendingResumeRequest {
}
