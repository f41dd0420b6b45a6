// Stand-in for WorkManager's Processor (renamed app.workruntime.WorkProcessor in the app's build),
// whose cancel steps the app's build inlines (lock, cancelled ids, removing and interrupting the
// worker). Hands on to the real androidx.work.impl.Processor; the members the inlined steps use are
// private there, so they are reached by reflection.
package app.workruntime;

import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.Processor;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkerWrapper;

import app.tasks.TaskRunner;
import app.workconfig.WorkConfiguration;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

public final class WorkProcessor {
    public static final String TAG = Logger.tagWithPrefix("Processor");

    public final Processor processor;
    /** The processor's own lock. */
    public final Object lock;
    /** The processor's own set of cancelled work spec ids. */
    public final Set<String> cancelledIds;

    public WorkProcessor(Context context, WorkConfiguration configuration, TaskRunner taskExecutor, WorkDatabase workDatabase) {
        this(new Processor(context, configuration.configuration, taskExecutor, workDatabase));
    }

    @SuppressWarnings("unchecked")
    public WorkProcessor(Processor processor) {
        this.processor = processor;
        try {
            this.lock = field("mLock").get(processor);
            this.cancelledIds = (Set<String>) field("mCancelledIds").get(processor);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Takes the work spec's worker out of the processor (cleanUpWorkerUnsafe); call under lock. */
    public WorkerHandle removeWorker(String workSpecId) {
        WorkerWrapper wrapper = (WorkerWrapper) invoke(method("cleanUpWorkerUnsafe", String.class), processor, workSpecId);
        return wrapper == null ? null : new WorkerHandle(wrapper);
    }

    /** Interrupts the worker with the stop reason; false when there was none. */
    public static boolean interrupt(String workSpecId, WorkerHandle handle, int reason) {
        Method interrupt = method("interrupt", String.class, WorkerWrapper.class, int.class);
        return (Boolean) invoke(interrupt, null, workSpecId, handle == null ? null : handle.wrapper, reason);
    }

    private static Field field(String name) {
        try {
            return accessible(Processor.class.getDeclaredField(name));
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Method method(String name, Class<?>... parameterTypes) {
        try {
            return accessible(Processor.class.getDeclaredMethod(name, parameterTypes));
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T extends AccessibleObject> T accessible(T member) {
        member.setAccessible(true);
        return member;
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
