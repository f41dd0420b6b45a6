// Stand-in for Play services' DynamiteModule loader thread (its readable name in the app's build):
// a thread that only waits, so the class loader set on it stays reachable until it is interrupted.
package threads;

public final class ErrorCallback extends Thread {
    public ErrorCallback(ThreadGroup group, String name) {
        super(group, name);
    }

    @Override
    public void run() {
        synchronized (this) {
            while (true) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
