/*
 * Pairs an accepted flag with a ReentrantLock and a Condition made from that lock, so one thread
 * can wait, with a timeout, for another thread's decision.
 */
package app.fileshare.notify;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class AcceptWaiter {
    public boolean accepted;
    public final ReentrantLock lock = new ReentrantLock();
    public final Condition condition;

    public AcceptWaiter() {
        Condition newCondition = this.lock.newCondition();
        this.condition = newCondition;
    }
}
