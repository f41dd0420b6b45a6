/*
 * Zero-argument function over a Worker. Kind 0 always throws IllegalStateException, saying that
 * expedited requests need getForegroundInfo. Any other kind returns the worker's getForegroundInfo
 * result.
 */
package work.constraints;

import androidx.work.Worker;

import i3.a_2;
import j3.h;

public final class ForegroundInfoFunction extends h implements a_2 {
    public final int kind;
    public final Worker worker;

    public ForegroundInfoFunction(Worker worker,int kind) {
        super(0);
        this.kind = kind;
        this.worker = worker;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:{
                throw new IllegalStateException("Expedited WorkRequests require a Worker to provide an implementation for `getForegroundInfo()`");
            }
            default:return this.worker.getForegroundInfo();
        }
    }
}
