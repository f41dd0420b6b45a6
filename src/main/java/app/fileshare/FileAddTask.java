/*
 * Adds a received file to the inbound fragment's list in two steps. A type-0 task posts a copy of
 * itself with type 1 onto the fragment's handler. That copy wraps the file as a MediaFileInfo,
 * appends it to the adapter's items and refreshes the list.
 */
package app.fileshare;

import activity.HostActivity;

import com.samsung.android.aware.service.fileshare.server.inbound.InboundFragment;

import java.io.File;

public final class FileAddTask
implements Runnable {
    // 0 reposts itself on the fragment handler, anything else adds the file to the list
    public final int type;
    public final InboundFragment fragment;
    public final File file;

    public FileAddTask(InboundFragment inboundFragment, File file, int type) {
        this.type = type;
        this.fragment = inboundFragment;
        this.file = file;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                InboundFragment inboundFragment = this.fragment;
                // Reposting moves the list change onto the handler's thread, so only the type-1
                // copy touches the adapter.
                inboundFragment.handler.post(new FileAddTask(inboundFragment, this.file, 1));
                return;
            }
            default: {
                InboundFragment inboundFragment = this.fragment;
                InboundListAdapter inboundListAdapter = inboundFragment.adapter;
                HostActivity hostActivity = inboundFragment.requireHostActivity();
                File file = this.file;
                // The MediaFileInfo constructor queries the content resolver, so that lookup also
                // runs on the handler's thread.
                inboundListAdapter.getItems().add(new MediaFileInfo(file, hostActivity));
                inboundFragment.adapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
