// Stand-in for a listener of a library listener registry (renamed app.listener.ListenerCallback in
// the app's build): told of each new state (app.ui.UiState) the registry hands on.
package app.listener;

import app.ui.UiState;

public interface ListenerCallback {
    void onStateChanged(UiState state, boolean initial);
}
