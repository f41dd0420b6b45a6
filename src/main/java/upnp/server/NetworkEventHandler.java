/*
 * Single-method callback contract that is handed a Stoppable object to deal with.
 */
package upnp.server;

public interface NetworkEventHandler {

   void handleEvent(Stoppable event);
}
