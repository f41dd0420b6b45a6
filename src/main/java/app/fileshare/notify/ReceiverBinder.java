/*
 * Binder that keeps the ReceiverService it was created with and implements ErrorNotifier, so any
 * holder of the binder can reach that service.
 */
package app.fileshare.notify;

import android.os.Binder;

import app.fileshare.ErrorNotifier;

import com.samsung.android.aware.service.fileshare.server.ReceiverService;

public final class ReceiverBinder extends Binder implements ErrorNotifier {
    public final ReceiverService service;

    public ReceiverBinder(ReceiverService receiverService) {
        this.service = receiverService;
    }
}
