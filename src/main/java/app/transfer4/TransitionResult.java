package app.transfer4;

/**
 * Result of attempting a state transition.
 */
public enum TransitionResult {
    /** State changed by {@link SessionStateHolder#suspend(boolean)} */
    CHANGED,
    /** Transition executed */
    SUCCESS,
    /** Invalid transition, state unchanged */
    FAILURE,
    /** Already in the target state (or already suspended or failed), ignored */
    SKIPPED
}
