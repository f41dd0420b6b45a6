// Stand-in for AppCompat's automatic night mode manager (AppCompatDelegateImpl's
// AutoNightModeManager, renamed UploadController in the app's build): the owner of a broadcast
// receiver that re-evaluates the night mode when the broadcast arrives.
package app.ui;

public abstract class UploadController {
    /** Called by the receiver on each broadcast. */
    public abstract void handleBroadcast();
}
