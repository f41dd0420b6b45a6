/*
 * Immutable record of one state machine edge, from a state on an event to a next state, with value
 * equality over all three fields.
 */
package statemachine;

import transfer.state.ResumeEvent;
import transfer.state.TransferState;

public final class Transition {
    public final TransferState fromState;
    public final ResumeEvent event;
    public final TransferState toState;

    public Transition(TransferState state, ResumeEvent event, TransferState nextState) {
        this.fromState = state;
        this.event = event;
        this.toState = nextState;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Transition)) {
            return false;
        }
        Transition other = (Transition) obj;
        if (!this.fromState.equals(other.fromState) || !this.event.equals(other.event) || !this.toState.equals(other.toState)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Combines the three hashes as (from*31 + event)*31 + to, over the same fields equals
        // compares, so equal transitions hash alike. Swapping from and to usually changes the
        // hash.
        return this.toState.hashCode() + ((this.event.hashCode() + (this.fromState.hashCode() * 31)) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        // The labels state and nextState match the constructor parameters rather than the field
        // names.
        return "Transition(state=" + this.fromState + ", event=" + this.event + ", nextState=" + this.toState + ")";
    }
}
