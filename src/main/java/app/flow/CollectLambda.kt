package app.flow

import app.flow.internal.DiscardingCollector
import kotlinx.coroutines.CoroutineScope

// Collects the flow and discards every value.
internal class CollectLambda(
    val retryFlow: RetryFlow,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Runs collection to completion for its side effects; values are dropped and errors propagate
     * to the scope.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        retryFlow.collect(DiscardingCollector.instance)
    }
}
