// Stand-in for Google Play services' main-thread executor (TaskExecutors.MAIN_THREAD, renamed
// core.Logger in the app's build; app.task.TaskConstants holds the one instance): runs each
// command on the main looper.
package core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class Logger implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
