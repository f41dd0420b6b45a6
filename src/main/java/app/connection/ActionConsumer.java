/*
 * Forwards a received Intent to a FlowController, choosing by the type fixed at construction
 * whether to signal a plain event or to pass on an integer extra.
 */
package app.connection;

import android.content.Intent;

import app.work.flow.FlowController;

import java.util.function.Consumer;

public final class ActionConsumer implements Consumer {

    public final int type;
    public final FlowController target;

    public ActionConsumer(FlowController task, int type) {
        this.type = type;
        this.target = task;
    }

    @Override
    public final void accept(Object obj) {
        Intent intent = (Intent) obj;
        switch (this.type) {
            case 0:
                this.target.handleEvent();
                return;
            default:
                FlowController task = this.target;
                task.getClass();
                // A missing "ndp" extra yields 0, so handleNdp(0) runs.
                task.handleNdp(intent.getIntExtra("ndp", 0));
        }
    }
}
