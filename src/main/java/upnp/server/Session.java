/*
 * A Stoppable that also exposes an integer id, as OutgoingTcpSession does.
 */
package upnp.server;

public interface Session extends Stoppable {

	int getId();
}
