/*
 * Contract for objects that can be told to stop, such as TcpServer's connections.
 */
package upnp.server;

public interface Stoppable {
    void stop();
}
