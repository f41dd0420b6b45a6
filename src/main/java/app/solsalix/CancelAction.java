package app.solsalix;

import errors.ErrorCode;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One FTCP action sent to a device and waiting for its response, found again by action id and
 * name. A caller may block on condition while waiting is set; complete stores the result, clears
 * waiting and wakes it. The result stays AS_INVALID_CODE until a response arrives.
 */
public class CancelAction {
    public final String name;
    public int actionId = -1;
    public final ReentrantLock lock = new ReentrantLock();
    public final Condition condition = lock.newCondition();
    public volatile boolean waiting;
    /** The session a CreateSession action opens; set before the action is sent. */
    public SessionInfo sessionInfo;
    public ErrorCode result = ErrorCode.AS_INVALID_CODE;

    public CancelAction(String name) {
        this.name = name;
    }

    public final void complete(ErrorCode response) {
        synchronized (this) {
            this.result = response;
        }
        lock.lock();
        try {
            waiting = false;
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String toString() {
        return "CancelAction(name=" + name + ", actionId=" + actionId + ", result=" + result + ")";
    }
}
