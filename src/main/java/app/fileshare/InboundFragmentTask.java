/*
 * Runnable that acts on an inbound fragment according to its type. Type 0 refreshes the fragment's
 * views on whatever thread runs it, and any other type posts the fragment's change listener to the
 * fragment's handler.
 */
package app.fileshare;

import com.samsung.android.aware.service.fileshare.server.inbound.InboundFragment;

public final class InboundFragmentTask
implements Runnable {
    // 0 refreshes the views, anything else posts the change listener
    public final int type;
    public final InboundFragment fragment;

    public InboundFragmentTask(InboundFragment inboundFragment, int type) {
        this.type = type;
        this.fragment = inboundFragment;
    }

    @Override
    public final void run() {
        InboundFragment inboundFragment = this.fragment;
        switch (this.type) {
            case 0: {
                inboundFragment.updateViews();
                return;
            }
            default: {
                // The listener runs later on the handler's thread, not inside this run().
                inboundFragment.handler.post(inboundFragment.changeListener);
                return;
            }
        }
    }
}
