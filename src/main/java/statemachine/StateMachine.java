/*
 * Table-driven state machine. Transitions registered with addTransition are matched against each
 * event and the current state, and a match moves currentState to the transition's target.
 * processEvent holds lock for the whole lookup and update, so two events cannot interleave between
 * reading and replacing the state. An event with no matching transition leaves the state unchanged
 * and is logged as a warning.
 */
package statemachine;

import kotlin.jvm.internal.Intrinsics;
import logbuffer.LogConfig;

import app.util.AppLogger;


import transfer.state.ResumeEvent;
import transfer.state.TransferState;

import logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class StateMachine {
    public final AppLogger logger;

    public StateMachine(TransferState initialState) {
        // A null initial state is rejected, and the transition list starts empty.
        Intrinsics.checkNotNullParameter(initialState, "initialState");
        LogConfig eventLog = AppLogger.eventLog;
        this.logger = LoggerFactory.getLogger("StateMachine", "UTILS");
        this.lock = new Object();
        this.transitions = new ArrayList<>();
        this.currentState = initialState;
    }


    public final Object lock;

    public final ArrayList<Transition> transitions;

    public TransferState currentState;

    public final void addTransition(TransferState state, ResumeEvent event, TransferState nextState) {
        transitions.add(new Transition(state, event, nextState));
    }


    public TransferState processEvent(ResumeEvent event) {
        synchronized (this.lock) {

            TransferState state = null;
            // The inner synchronized on the same lock is reentrant, so it does not block the
            // thread that already holds it.
            synchronized (this.lock) {
                state = this.currentState;
            }

            Intrinsics.checkNotNullParameter(state, "state");
            Iterator it = this.transitions.iterator();
            Transition transition = null;
            // Transitions are scanned in insertion order and the scan stops at the first match. If
            // two transitions share a state and an event, the one added first always wins.
            while (true) {
                if (it.hasNext()) {
                    Transition next = (Transition) it.next();
                    if (next.event.equals(event) && next.fromState.equals(state)) {
                        transition = next;
                        break;
                    }
                } else {
                    break;
                }
            }

            if (transition == null) {
                logger.logWarning("executeTransition", "Tried " + event.name() + " from state " + state.name());
                // No state change happens, and the current state is returned as is.
                return state;
            }

            TransferState nextState = transition.toState;

            synchronized (this.lock) {
                // currentState is replaced before logging, so the log line reflects a change
                // already made.
                currentState = nextState;
            }

            logger.logInfoVerbose("executeTransition", "Transition from " + state.name() + " to " + nextState.name() + " triggered by " + event.name());

            return nextState;
        }
    }


}
