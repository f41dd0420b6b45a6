/*
 * Adapts a completer-style callback. b receives an i_2 completer and schedules a TransferTask on
 * the given executor that carries the worker, tag, function, liveData and completer, then returns
 * Unit at once.
 */
package work.constraints;

import kotlin.Unit;
import androidx.lifecycle.y_2;

import java.util.concurrent.Executor;

import app.transfer3.TransferTask;
import i3.a_2;
import r.i_2;
import r.j_2;

public final class ExecutorCallback implements j_2 {
    public final a_2 function;
    public final y_2 liveData;
    public final Executor executor;
    public final ConvertHelper worker;
    public final String tag;

    public ExecutorCallback(Executor executor,ConvertHelper worker, String tag, a_2 function, y_2 liveData) {
        this.executor = executor;
        this.worker = worker;
        this.tag = tag;
        this.function = function;
        this.liveData = liveData;
    }

    @Override
    public final Object b(i_2 completer) {
        a_2 function = this.function;
        y_2 liveData = this.liveData;
        ConvertHelper worker = this.worker;
        String tag = this.tag;
        executor.execute(new TransferTask(
                worker, tag, function, liveData, completer, 1));
        return Unit.INSTANCE;
    }
}
