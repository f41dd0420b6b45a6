/*
 * Minimal contract for an object that can be shut down and asked whether it is closed.
 */
package fendarex.rcf;

public interface Session {
    boolean isClosed();

    void shutdown();
}
