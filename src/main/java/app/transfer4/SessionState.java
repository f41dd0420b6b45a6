package app.transfer4;

/**
 * Allowed moves between these states are defined in SessionStateHolder.canTransitionTo.
 */
public enum SessionState {
    // Idle
    NOT_STARTED,
    // Active
    IN_PROGRESS,
    // Terminal
    FINISHED,
    CANCELLED,
    FAILED,
    // Paused
    SUSPENDED,
    // Transitional
    RESUMING,
    CANCELLING,
    SUSPENDING
}
