/*
 * Runs a CacheHelper as a two-argument suspend function. invoke copies the captured database,
 * table names and query into a fresh instance that holds the given ResultCollector, then starts
 * invokeSuspend. There, state tells a first call apart from a resumption after the helper
 * suspends.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.work.flow

import androidx.work.impl.WorkDatabase_Impl
import app.coroutines2.Coroutines
import app.flow.ResultCollector
import app.ui.QuerySpec
import app.ui.ResultUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

// Two-argument suspend lambda: keeps the collector it is invoked with, then runs a CacheHelper step.
internal class WorkQueryCollector(private val database: WorkDatabase_Impl, private val tableNames: Array<String>, private val query: QuerySpec, completion: Continuation<Any?>?) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * The value is 0 before the helper starts and 1 once it has been launched; any other value is
     * rejected.
     */
    private var state = 0
    private var collector: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val instance = WorkQueryCollector(database, tableNames, query, completion as Continuation<Any?>)
        instance.collector = value
        return instance
    }

    /**
     * Every call builds a new instance, so the receiver itself stays at state 0.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val resultCollector = p1 as ResultCollector
        return (create(resultCollector, p2 as Continuation<*>) as WorkQueryCollector)
                .invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (this.state) {
            0 -> {
                ResultUtils.throwOnFailure(result)
                val cacheHelper = CacheHelper(database, collector as ResultCollector, tableNames, query, null)
                // state is set before running so that a resumption lands in branch 1.
                state = 1
                if (Coroutines.runSuspend(cacheHelper, this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            1 -> {
                // On resumption only a failure is rethrown; the helper's result is discarded and
                // Unit is returned.
                ResultUtils.throwOnFailure(result)
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
