package app.error

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainThreadHandler {

    /**
     * Volatile so a value written on one thread is seen by readers on others.
     */
    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Tries to build the main-thread context up front; a failure is ignored.
        runCatching { AsyncHandlerContext(createAsyncHandler(Looper.getMainLooper())) }.getOrNull()
    }

    /**
     * Handler.createAsync is static, so invoke receives null as the receiver; any lookup or
     * invocation failure propagates to the caller.
     */
    fun createAsyncHandler(looper: Looper): Handler {
        // Handler.createAsync is looked up reflectively.
        return Handler::class.java.getDeclaredMethod(
            "createAsync",
            Looper::class.java,
        ).invoke(null, looper) as Handler
    }
}
