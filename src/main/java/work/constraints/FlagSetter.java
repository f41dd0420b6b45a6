/*
 * Runnable that sets the shared AtomicBoolean to true when run; both switch branches do the same,
 * so mode never changes the outcome and repeated runs keep it true.
 */
package work.constraints;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FlagSetter implements Runnable {
    public final AtomicBoolean flag;
    public final int mode;

    public FlagSetter(AtomicBoolean flag, int mode) {
        this.mode = mode;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                flag.set(true);
                return;
            default:
                flag.set(true);
                return;
        }
    }
}
