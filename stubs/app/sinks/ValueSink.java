// Stand-in for a callback that takes a long value (app.sinks.ValueSink), as app.events.TaskRunnable
// calls it.
package app.sinks;

public interface ValueSink {
    void onValue(long value);
}
