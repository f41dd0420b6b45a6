package transfer.state;

import app.future.ShareUtils;

/**
 * Ties one watched state of a transfer to the transfer's state callback. index says which state it
 * stands for, in the order OutboundTransfer.registerStateCallback registers them: 0
 * URI_LIST_GENERATED, 1 DEVICE_DISCOVERED, 2 TRANSFER_READY, 3 TRANSFER_SUSPENDED, 4
 * TRANSFER_SUSPENDED_RESUME_RECEIVED, 5 TRANSFER_SUSPENDED_DEVICE_DISCOVERED, 6
 * TRANSFER_READY_TO_RESUME.
 */
public final class StateSubscriber {
    public final ShareUtils callback;
    public final int index;

    public StateSubscriber(ShareUtils callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    /**
     * Called by the state machine, under its lock, right after the watched state was entered. A
     * ready transfer is entered (started), a transfer ready to resume is left (resumed), and a
     * device found for a new or a suspended transfer releases it from discovery. The other states
     * only wait for the next event.
     */
    public final void onStateChanged() {
        switch (this.index) {
            case 1:
            case 5:
                this.callback.onRelease();
                return;
            case 2:
                this.callback.onEnter();
                return;
            case 6:
                this.callback.onExit();
                return;
            default:
                return;
        }
    }
}
