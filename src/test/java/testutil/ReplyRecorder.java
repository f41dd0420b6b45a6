package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * A client of the services: the Messenger it passes as extra "clientMessenger", over a Handler on
 * the main looper, keeps every reply (what and a copy of its data). Also the polling the tests use
 * for work done on other threads.
 */
public final class ReplyRecorder {
    public static final class Reply {
        public final int what;
        public final Bundle data;

        Reply(int what, Bundle data) {
            this.what = what;
            this.data = data;
        }

        @SuppressWarnings("unchecked")
        public <T> T get(String key) {
            data.setClassLoader(getClass().getClassLoader());
            return (T) data.get(key);
        }

        @Override
        public String toString() {
            return "Reply(what=" + what + ", " + data + ")";
        }
    }

    private final List<Reply> replies = new ArrayList<>();
    public final Messenger messenger;

    public ReplyRecorder(String name) {
        this.messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = new Bundle(msg.getData());
                synchronized (replies) {
                    replies.add(new Reply(msg.what, data));
                }
                System.out.println("[" + name + "] reply what=" + msg.what + " " + data);
            }
        });
    }

    public List<Reply> replies() {
        synchronized (replies) {
            return new ArrayList<>(replies);
        }
    }

    public List<Reply> replies(int what) {
        List<Reply> found = new ArrayList<>();
        for (Reply reply : replies()) {
            if (reply.what == what) {
                found.add(reply);
            }
        }
        return found;
    }

    /** Waits for the first reply that matches; fails the test after timeoutMs. */
    public Reply await(String what, Predicate<Reply> condition, long timeoutMs) {
        Reply[] found = new Reply[1];
        waitFor(what, () -> {
            for (Reply reply : replies()) {
                if (condition.test(reply)) {
                    found[0] = reply;
                    return true;
                }
            }
            return false;
        }, timeoutMs);
        return found[0];
    }

    /** Runs the main looper and sleeps 20 ms until the condition holds; fails after timeoutMs. */
    public static void waitFor(String what, BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for the given time, for checks that something does not happen. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
