/*
 * A single function object whose behaviour depends on the int given to the constructor, combined
 * with two captured objects and one call argument. Kind 0 opens an outgoing TCP session to a
 * remote device and adds it to a list. Kind 1 compares two strings after stripping the interface's
 * name pattern from each. Any other kind makes sure a running streaming server exists for a
 * network interface in a server configuration, and then publishes that configuration to its
 * manager.
 */
package upnp.server;

import kotlin.Unit;
import app.fileshare.TransferPipe;
import app.solsalix.StringHelpers;
import app.solsalix.server.FtcpTransferManager;
import app.streaming.NetworkErrorCode;
import app.streaming.ServerConfigInfo;
import app.streaming.StreamingManager2;
import app.streaming.StreamingServer;
import app.util.AppLogger;
import app.util.SafeThreadPoolExecutor;

import com.samsung.android.upnp.common.ErrorException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class PacketHandlerFunction implements i3.l_2 {
    public final int parentClass1;
    public final Object childClass;
    public final Object parentClass2;

    /**
     * The second argument becomes the selector parentClass1, the first becomes childClass, and the
     * third becomes parentClass2.
     */
    public PacketHandlerFunction(Object parentClass2, int childClass, Object parentClass1) {
        this.parentClass1 = childClass;
        this.childClass = parentClass2;
        this.parentClass2 = parentClass1;
    }

    @Override
    public final Object g(Object parentClass1) {
        switch (this.parentClass1) {
            case 0: {
                Object deviceListener = this.childClass;
                ArrayList discoveryList = (ArrayList)this.parentClass2;

                // Kind 0 needs a ClientManager in childClass and an ArrayList in parentClass2.
                // With a null device there is no pipe and no connect, and the log shows "null".
                // The session is still added to the list.
                SafeThreadPoolExecutor executor = ((ClientManager)deviceListener).executor;
                RemoteNetworkInfo selectedDevice = (RemoteNetworkInfo)((Object)parentClass1 );
                TransferPipe transferPipe = selectedDevice != null ? new TransferPipe((RemoteNetworkInfo)selectedDevice) : null;
                OutgoingTcpSession session = new OutgoingTcpSession(1, null, executor, null, transferPipe, null);
                Integer port = selectedDevice != null ? selectedDevice.port : null;
                String who = selectedDevice != null ? selectedDevice.ipAddress : null;
                String whenWhere = "Initiating connection to: " + port + ", ip : " + who;
                ClientManager.LOG.logInfoVerbose("checkDeviceValidity", whenWhere);

                if (selectedDevice != null) {
                   String address = selectedDevice.ipAddress;
                   session.connect(selectedDevice.port, address);
                }
                discoveryList.add(session);
                return Unit.INSTANCE;
            }
            case 1: {
                // Kind 1 returns a Boolean. Both captured strings are stripped using the name of
                // the interface passed in.
                String stringNetworkInterfaces = (String)this.childClass;
                String interfaceAddress = (String)this.parentClass2;
                InterfaceAddress net = (InterfaceAddress)((Object)parentClass1 );

                String stringParent = NetworkLayer.stripPattern(stringNetworkInterfaces, net.interfaceName);
                String stringChild = NetworkLayer.stripPattern(interfaceAddress, net.interfaceName);
                return stringParent.equals(stringChild);
            }
        }
        // Any other kind: parentClass2 is the StreamingManager2, childClass is the
        // InterfaceAddress, and the argument is the ServerConfigInfo.
        StreamingManager2 streamingManager = (StreamingManager2)this.parentClass2;
        InterfaceAddress currentInterface = (InterfaceAddress)this.childClass;
        ServerConfigInfo currentConfiguration = (ServerConfigInfo)((Object)parentClass1 );

        AppLogger managerLog = StreamingManager2.LOG;
        String logMessage = "currentConfiguration.mRequestedInterfaceName " + currentConfiguration.interfaceName + " currentInterface.getInterfaceName() " + currentInterface.interfaceName;
        managerLog.logInfoVerbose("configureStreamingServers", logMessage);

        // Works only when the configuration names this interface, or names "ALL_INTERFACES".
        if (Objects.equals(currentConfiguration.interfaceName, "ALL_INTERFACES") || Objects.equals(currentInterface.interfaceName, currentConfiguration.interfaceName)) {

            String interfaceName = currentInterface.interfaceName;
            Iterator iterator = currentConfiguration.connections.iterator();
            Object object;
            StreamingServer streamingServer2;
            // Linear search for a server with this interface name. object ends up null when there
            // is none.
            do {
                if (!iterator.hasNext()) {
                   object = null;
                 break;
                }
                object = iterator.next();
                streamingServer2 = (StreamingServer)object;
            } while (!Objects.equals(streamingServer2.interfaceName, interfaceName));
            StreamingServer foundSocket = (StreamingServer)object;

            AppLogger logger = StreamingManager2.LOG;
            // running starts as true, so a missing server is not treated as stopped. running is
            // false only when a server was found and reports that it is not running, which is why
            // foundSocket is not null at stop.
            boolean running = true;
            if (foundSocket!= null) {
               logger.logInfoVerbose("isServerRunning", "Server already added for interface " + interfaceName);
               running = foundSocket.isRunning();
            }
            if (!running) {
                foundSocket.stop();
                currentConfiguration.connections.remove(foundSocket);
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Is the found socket running? ");
                // This branch logs at error level even when the server is running or there is no
                // server.
                stringBuilder.append(foundSocket != null ? foundSocket.isRunning() : true);
                String message = stringBuilder.toString();
                logger.logError("isServerRunning", message);
            }
            // a server is created when none exists for the interface or the existing one had stopped
            if (!running || foundSocket == null) {
                String str = currentInterface.interfaceName;
                String messagePart = "Creating a new streaming server for interface ";
                String logTag = "configureStreamingServers";
                logger.logInfoVerbose(logTag, messagePart + str);

                int port = currentConfiguration.port;
                StreamingServer newStreamingServer = new StreamingServer(currentConfiguration.serverAppListener, null
                        , currentInterface, port, streamingManager.outgoingReadPool, streamingManager.outgoingWritePool);

                try {
                    // start returns the port actually used, and that replaces the configuration's
                    // port. So a server created later for this configuration uses the port
                    // returned here. If start fails, the method returns without changing the
                    // configuration.
                    port = newStreamingServer.start();
                } catch (ErrorException e) {
                    logger.logDebug("configureStreamingServers", "Not able to start TCP on interface " + currentInterface);
                    return Unit.INSTANCE;
                }

                currentConfiguration.port = port;
                currentConfiguration.connections.add(newStreamingServer);
                // NETWORK_ENABLED is reported through onException for the new server.
                currentConfiguration.serverAppListener.onException(newStreamingServer, null, NetworkErrorCode.NETWORK_ENABLED);
                FtcpTransferManager socketListener = currentConfiguration.serverAppListener;
                FtcpTransferManager.LOG.logInfoVerbose("onSetConfigurationServerInfo", "enter");
                // The configuration is handed to the transfer manager while holding that manager's
                // lock.
                synchronized (socketListener.lock) {
                    socketListener.serverConfig = currentConfiguration;
                }

            }
        }
        return Unit.INSTANCE;
    }
}
