/*
 * Contract for a named server on a port: requested and actual port, running state, start and stop.
 */
package upnp.server;

import com.samsung.android.upnp.common.ErrorException;

import errors.ErrorCode;

public interface PortServer {

    public String getName();

    int getPort();

    int getRequestedPort();

    boolean isRunning();

    int start() throws ErrorException;

    ErrorCode stop();

}
