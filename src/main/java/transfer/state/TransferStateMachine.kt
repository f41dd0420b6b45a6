/*
 * Drives a transfer's resume flow as a state machine: the init block registers which ResumeEvent
 * moves each TransferState to its next state, and processEvent runs each event through the base
 * machine while holding its lock. When the state actually changes, the subscriber mapped to the
 * current state is called, so subscribers should be registered before events are sent.
 */
package transfer.state

import app.util.AppLogger
import logging.LoggerFactory
import statemachine.StateMachine
import java.util.EnumMap

class TransferStateMachine(
    initialState: TransferState,
) : StateMachine(initialState) {
    companion object {
        @JvmField val LOG: AppLogger = LoggerFactory.getLogger("TransferStateMachine", "FSA")
    }

    /**
     * EnumMap keys are unique, so each state has at most one subscriber, and putting a new one for
     * a state replaces the old one.
     */
    @JvmField val subscribers: EnumMap<TransferState, StateSubscriber> = EnumMap(TransferState::class.java)

    init {
        // Device discovery and URI list generation may arrive in either order, and both orders end
        // in TRANSFER_READY: for example, CREATED goes to URI_LIST_GENERATED, then
        // DEVICE_DISCOVERED leads to TRANSFER_READY.
        addTransition(
            TransferState.CREATED,
            ResumeEvent.URI_LIST_GENERATED,
            TransferState.URI_LIST_GENERATED
        )
        addTransition(
            TransferState.DEVICE_DISCOVERED,
            ResumeEvent.URI_LIST_GENERATED,
            TransferState.TRANSFER_READY
        )
        addTransition(
            TransferState.CREATED,
            ResumeEvent.DEVICE_DISCOVERED,
            TransferState.DEVICE_DISCOVERED
        )
        addTransition(
            TransferState.URI_LIST_GENERATED,
            ResumeEvent.DEVICE_DISCOVERED,
            TransferState.TRANSFER_READY
        )

        // A suspended transfer needs both a discovery and a resume request, in either order, to
        // reach TRANSFER_READY_TO_RESUME, and RESUME then returns it to TRANSFER_READY.
        addTransition(
            TransferState.TRANSFER_SUSPENDED,
            ResumeEvent.DEVICE_DISCOVERED,
            TransferState.TRANSFER_SUSPENDED_DEVICE_DISCOVERED
        )
        addTransition(
            TransferState.TRANSFER_SUSPENDED_RESUME_RECEIVED,
            ResumeEvent.DEVICE_DISCOVERED,
            TransferState.TRANSFER_READY_TO_RESUME
        )
        addTransition(
            TransferState.TRANSFER_READY,
            ResumeEvent.SUSPEND,
            TransferState.TRANSFER_SUSPENDED
        )

        addTransition(
            TransferState.TRANSFER_SUSPENDED,
            ResumeEvent.RECEIVE_RESUME_REQUEST,
            TransferState.TRANSFER_SUSPENDED_RESUME_RECEIVED
        )
        addTransition(
            TransferState.TRANSFER_SUSPENDED_DEVICE_DISCOVERED,
            ResumeEvent.RECEIVE_RESUME_REQUEST,
            TransferState.TRANSFER_READY_TO_RESUME
        )
        addTransition(
            TransferState.TRANSFER_READY_TO_RESUME,
            ResumeEvent.RESUME,
            TransferState.TRANSFER_READY
        )
    }

    override fun processEvent(event: ResumeEvent): TransferState {
        val oldState: TransferState
        val newState: TransferState
        // One lock covers the read, the transition and the notification, so no other thread can
        // change the state between them. The nested synchronized on the same lock is reentrant.
        synchronized(lock) {
            synchronized(lock) {
                oldState = currentState
            }
            newState = super.processEvent(event)
            // subscribers are only told about actual state changes
            if (oldState != newState) {
                // The subscriber runs while the lock is still held.
                notifySubscribers()
            }
        }
        return newState
    }

    fun deviceDiscovered() {
        processEvent(ResumeEvent.DEVICE_DISCOVERED)
    }

    fun notifySubscribers() {
        synchronized(lock) {
            val state: TransferState
            synchronized(lock) {
                state = currentState
            }
            val subscriber: StateSubscriber? = subscribers[state]
            if (subscriber != null) {
                subscriber.onStateChanged()
            } else {
                // A state without a subscriber is only logged.
                LOG.logWarning("notifySubscribers", "there is no subscriber for $state state!")
            }
        }
    }

    fun resume() {
        processEvent(ResumeEvent.RESUME)
    }
}
