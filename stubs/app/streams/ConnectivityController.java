// Stand-in for WorkManager's network-request constraint controller (renamed
// app.streams.ConnectivityController in the app's build): the constraint on a work's required
// network, read through the ConnectivityManager. WorkManager 2.9.1 on the class path has no such
// controller; its real scheduling keeps its own constraint controllers.
package app.streams;

import android.net.ConnectivityManager;

import app.controllers.ConstraintController;

public final class ConnectivityController implements ConstraintController {
    public final ConnectivityManager connManager;

    public ConnectivityController(ConnectivityManager connManager) {
        this.connManager = connManager;
    }
}
