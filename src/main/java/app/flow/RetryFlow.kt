/*
 * Flow with two modes. Mode 0 collects a SourceFlow and collects it again after each failure for
 * as long as a RetryPredicate agrees. Mode 1 wraps the collector with an action in a
 * TransformingCollector and collects a DistinctFlow through it.
 */
package app.flow

import upnp.subscription.ControlPointHolder
import app.datasource.SourceFlow
import app.datasource.TransformingCollector
import app.retry.RetryPredicate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RetryFlow : Flow<Any?> {
    val mode: Int

    val upstream: Flow<*>

    val block: Any

    constructor(upstream: SourceFlow, predicate: RetryPredicate) {
        mode = 0
        this.upstream = upstream
        this.block = predicate
    }

    constructor(upstream: DistinctFlow, action: suspend (Any?) -> Unit) {
        mode = 1
        this.upstream = upstream
        this.block = action
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Counts retries already made, so the predicate sees 0 for the first failure.
        var attempt = 0L

        when (mode) {
            0 -> {
                // Collects the upstream again while the predicate allows another attempt.
                var cause = ControlPointHolder.awaitCompletion(upstream as SourceFlow, collector)
                while (true) {
                    if (cause != null) {
                        if ((block as RetryPredicate).invoke(cause, attempt)) {
                            cause = ControlPointHolder.awaitCompletion(upstream as SourceFlow, collector)
                            // The count goes up only after a retry. Example: a predicate that
                            // allows the first failure and rejects the second is called with
                            // attempts 0 and then 1, and the second cause is thrown.
                            attempt += 1L
                        } else {
                            throw cause
                        }
                    } else {
                        return
                    }
                }
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val wrapped = TransformingCollector(collector, block as suspend (Any?) -> Unit)
                (upstream as DistinctFlow).collect(wrapped)
            }
        }
    }
}
