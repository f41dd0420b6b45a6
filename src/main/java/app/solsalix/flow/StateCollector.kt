/*
 * Bridges a holder's state flow into a producer scope: under the flow's lock it registers a
 * StateSubscriber, and the first subscriber reads the initial state and starts tracking; each
 * newly added subscriber then gets the current state, and closing the scope runs a CollectorJob.
 */
package app.solsalix.flow

import callbacks.CollectorJob
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import trackers.TrackerLog
import work.constraints.Logger2

class StateCollector(val holder: FlowHolder) {

    suspend fun collect(scope: ProducerScope<Any?>) {
        val stateFlow = holder.getStateFlow()
        val listener = StateSubscriber(holder, scope)

        synchronized(stateFlow.lock) {
            // A listener already in the set skips setup and the initial emission, but the scope
            // still waits for close below.
            if (!stateFlow.listeners.add(listener))
                return@synchronized

            // The first listener starts the tracking
            if (stateFlow.listeners.size == 1) {
                stateFlow.currentState = stateFlow.readState()
                Logger2.getInstance().debug(TrackerLog.TAG, "${stateFlow.javaClass.simpleName}: initial state = ${stateFlow.currentState}")
                stateFlow.startTracking()
            }

            listener.onStateChanged(stateFlow.currentState)
        }

        val closeAction = CollectorJob(holder, 1, listener)
        scope.awaitClose { closeAction.invoke() }
    }


}
