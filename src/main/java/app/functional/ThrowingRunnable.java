/*
 * Runnable-like callback whose run may throw InterruptedException to the caller.
 */
package app.functional;

public interface ThrowingRunnable {
    void run() throws InterruptedException;
}
