package app.transfer4;

import logging.LoggerFactory;

import app.ui.ResultFuture;

import app.util.AppLogger;

import static app.transfer4.SessionState.*;

/**
 * Holds the current session state and validates transitions between states.
 *
 * <p>
 * {@link #suspend(boolean)} and {@link #isStopping()} are synchronized on {@link #lock}.
 *
 * @see SessionState
 */
public final class SessionStateHolder {
    public static final AppLogger LOG = LoggerFactory.create("SessionStateMachine", "FENDAREX");

    public final String name;
    public final Object lock;
    public SessionState state;

    public SessionStateHolder(SessionState initialState, String name) {
        this.name = name;
        this.state = initialState;
        this.lock = new Object();
    }

    /**
     * Asking for the current state returns SKIPPED rather than FAILURE. An invalid request leaves
     * the state unchanged and returns FAILURE with the current state as both old and new. This
     * method does not take the lock.
     */
    public ResultFuture tryTransitionToState(SessionState newState) {
        if (state == newState) {
            LOG.logWarning("tryTransitionToState", "[" + name + "] already " + state + ", ignore");
            return new ResultFuture(TransitionResult.SKIPPED, state, state, 5);
        }
        if (canTransitionTo(newState)) {
            return transitionToState(newState, TransitionResult.SUCCESS);
        }
        LOG.logInfoBuffered("tryTransitionToState", "[" + name + "] invalid state transition: " + state + " -> " + newState);
        return new ResultFuture(TransitionResult.FAILURE, state, state, 5);
    }

    /**
     * Does no validation. The caller checks validity first and chooses the reported result,
     * SUCCESS or CHANGED.
     */
    public ResultFuture transitionToState(SessionState newState, TransitionResult result) {
        LOG.logInfoVerbose("transitionToState", "[" + name + "] state changed: " + state + " -> " + newState);
        SessionState previous = state;
        state = newState;
        return new ResultFuture(result, previous, newState, 5);
    }

    /** Checks if a state transition is valid. */
    public boolean canTransitionTo(SessionState newState) {
        // FINISHED, CANCELLED and FAILED accept no move, and CANCELLING only leads to CANCELLED.
        // Because this switch expression must cover every constant, a new state needs a case here.
        return switch (state) {
            case NOT_STARTED -> newState == IN_PROGRESS
                    || newState == CANCELLING
                    || newState == CANCELLED
                    || newState == FAILED;
            case IN_PROGRESS -> newState == FINISHED
                    || newState == SUSPENDED
                    || newState == FAILED
                    || newState == CANCELLED
                    || newState == CANCELLING
                    || newState == SUSPENDING;
            case FINISHED, CANCELLED, FAILED -> false;
            case SUSPENDED -> newState == RESUMING
                    || newState == CANCELLING
                    || newState == CANCELLED;
            case RESUMING -> newState == IN_PROGRESS
                    || newState == CANCELLED
                    || newState == CANCELLING
                    || newState == FAILED;
            case CANCELLING -> newState == CANCELLED;
            case SUSPENDING -> newState == SUSPENDED
                    || newState == FAILED
                    || newState == CANCELLING
                    || newState == CANCELLED;
        };
    }

    /**
     * Suspends the session.
     *
     * @param canSuspend if {@code true} and {@link SessionState#SUSPENDED} is reachable, moves to
     *                   {@link SessionState#SUSPENDED}; otherwise tries to move to {@link SessionState#FAILED}
     * @return      {@link TransitionResult#SKIPPED} if already suspended or failed, a change to
     *              {@link SessionState#CANCELLED} if cancelling, else the result of the transition
     */
    public ResultFuture suspend(boolean canSuspend) {
        // The check and the update happen under the lock so that suspend and isStopping see a
        // consistent state.
        synchronized (lock) {
            switch (state) {
                case SUSPENDED, FAILED -> {
                    LOG.logWarning("error", "[" + name + "] already " + state + ", ignore");
                    return new ResultFuture(TransitionResult.SKIPPED, state, state, 5);
                }
                // A pending cancel wins over suspension. The cancel is completed and reported as
                // CHANGED.
                case CANCELLING -> {
                    return transitionToState(CANCELLED, TransitionResult.CHANGED);
                }
            }
            if (canSuspend && canTransitionTo(SUSPENDED))
                return transitionToState(SUSPENDED, TransitionResult.CHANGED);
            // Reached when suspension is not allowed or not reachable. From FINISHED or CANCELLED
            // this returns FAILURE and the state stays.
            return tryTransitionToState(FAILED);
        }
    }


    /**
     * Checks if the transfer is stopping (cancelling, cancelled, or failed).
     *
     * @return true if transfer is stopping, false otherwise
     */
    public boolean isStopping() {
        synchronized (lock) {
            // FINISHED does not count as stopping.
            return state == CANCELLING || state == CANCELLED || state == FAILED;
        }
    }
}
