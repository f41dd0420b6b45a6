/*
 * A frame callback that, when its frame runs, posts a mode 0 LocaleMigrationTask to the main
 * looper after a random delay.
 */
package app.startup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;

public final class ProfileInstallFrameCallback implements Choreographer.FrameCallback {
    public final ProfileInstallerInitializer installer;
    public final Context context;

    public ProfileInstallFrameCallback(ProfileInstallerInitializer installer, Context context) {
        this.installer = installer;
        this.context = context;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        installer.getClass();
        // Messages from an async handler are not held back by sync barriers.
        Handler handler = Handler.createAsync(Looper.getMainLooper());
        // nextInt(1000) yields 0 to 999, so the task runs 5000 to 5999 ms later.
        int delay = new Random().nextInt(Math.max(1000, 1));
        Runnable task = new LocaleMigrationTask(context, 0);
        handler.postDelayed(task, delay + 5000);
    }
}
