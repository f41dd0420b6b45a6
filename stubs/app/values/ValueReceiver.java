// Stand-in for a callback that takes a long value (app.values.ValueReceiver), as
// app.events.TaskRunnable calls it.
package app.values;

public interface ValueReceiver {
    void onValue(long value);
}
