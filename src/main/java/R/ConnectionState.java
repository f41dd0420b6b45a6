/*
 * Plain mutable holder for an attempt count, a limit and two flags.
 */
package R;

public final class ConnectionState {
    public int attempts;
    public boolean paused;
    public boolean active;
    public int limit;

    public ConnectionState() {
    }
}
