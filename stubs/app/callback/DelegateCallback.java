// Stand-in for the device maker's touch target delegate callbacks (renamed
// app.callback.DelegateCallback in the app's build): each callback queued
// gets the delegate to configure once the view is laid out (transfer.task.RunnableTask kind 0).
package app.callback;

public interface DelegateCallback {
    void accept(Object delegate);
}
