package app.task;

import transfer.InboundInfo;

import common.Preconditions;

 public final class TaskCompletionSource {
    public final InboundInfo state;

    public TaskCompletionSource() {
        InboundInfo created = new InboundInfo();
        created.lock = new Object();
        created.dispatcher = new Dispatcher();
        state = created;
    }

    public final void setResult() {
        InboundInfo state = this.state;
        synchronized (state.lock) {
            state.clearListener();
            state.completed = true;
            state.result = null;
        }
        ((Dispatcher) state.dispatcher).dispatch(state);
    }

    public final void setException(Exception exception) {
        InboundInfo state = this.state;
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (state.lock) {
            if (state.completed) {
                return;
            }
            state.completed = true;
            state.exception = exception;
        }
        ((Dispatcher) state.dispatcher).dispatch(state);
    }

}
