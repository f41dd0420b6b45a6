package app.task;

import transfer.InboundInfo;

public interface TaskListener {
    void onComplete(InboundInfo info);
}
