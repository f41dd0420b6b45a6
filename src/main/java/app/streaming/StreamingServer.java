/*
 * Listening TCP server bound to one network interface. start binds a ServerSocket, moving to the
 * next port after each bind failure, then starts the accept thread and returns the port actually
 * bound. stop interrupts and joins that thread, after which cleanResources closes the listening
 * socket and every IncomingSession. Live sessions sit in sessions keyed by session id; every
 * access shown here locks that array, which is also the lock IncomingSession.removeSession takes.
 */
package app.streaming;

import android.text.TextUtils;

import androidx.collection.SparseArrayCompat;

import com.samsung.android.upnp.common.ErrorException;

import logbuffer.LogConfig;
import errors.ErrorCode;
import app.solsalix.server.FtcpTransferManager;
import app.solsalix.StringHelpers;
import logging.LoggerFactory;
import upnp.server.InterfaceAddress;
import upnp.server.ServerThread;
import app.util.AppLogger;
import app.util.SafeThreadPoolExecutor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class StreamingServer {

  public static final AppLogger LOG;

  public final FtcpTransferManager serverListener;

  /**
   * Holds the requested port at construction; start may raise it, so read it after start.
   */
  public int port;

  public final SafeThreadPoolExecutor readExecutor;

  public final SafeThreadPoolExecutor writeExecutor;

  public final ServerThread acceptThread;

  /**
   * Maps a session id to its IncomingSession.
   */
  public final SparseArrayCompat sessions;

  public ServerSocket serverSocket;

  /**
   * Unique within the process, taken from nextServerId, which starts at 1.
   */
  public final int serverId;

  public final String interfaceName;

  public final String bindAddress;

  public int nextSessionId;

  public static final AtomicInteger nextServerId;

  static {
    LogConfig e;
    e = AppLogger.eventLog;
    LOG = LoggerFactory.getLogger("StreamingTCPServer", "UPNP");
    nextServerId = new AtomicInteger(1);
  }

  public StreamingServer(FtcpTransferManager listener, CacheHelper cacheHelper, InterfaceAddress address, int port, SafeThreadPoolExecutor readExecutor, SafeThreadPoolExecutor writeExecutor) {
    this.serverListener = listener;
    this.port = port;
    this.readExecutor = readExecutor;
    this.writeExecutor = writeExecutor;
    acceptThread = new ServerThread(3, this);
    sessions = new SparseArrayCompat(0);
    serverId = nextServerId.getAndIncrement();
    bindAddress = address.ipAddress;
    nextSessionId = serverId + 1;
    interfaceName = address.interfaceName;
  }

  public final void cleanResources() {
    int p = port;
    String bindIpStr = bindAddress;
    LOG.logInfoVerbose("cleanResources", "[Cleaning resources] Port: " + p + ", ip : " + bindIpStr);

    try {
      ServerSocket socket = serverSocket;
      if (socket != null) {
        socket.close();
      }
    } catch (IOException e) {
      StringHelpers.logError("Error in closing TCP acceptor! Error: ", e.getMessage(), LOG, "cleanResources");
    }

    synchronized (sessions) {
      int count = sessions.size();
      for (int i = 0; i < count; i++) {
        IncomingSession session = (IncomingSession) sessions.valueAt(i);

        session.shutdownSocket();

        // open is set directly rather than through removeSession, so the array isn't changed while
        // it is walked by index; clear then empties it in one step.
        session.open = false;
      }
      sessions.clear();
    }
  }

  public final HashMap getSessionHosts() {
    SparseArrayCompat poolSession;
    HashMap map;
    map = new HashMap();
    synchronized (sessions) {
      poolSession = sessions;

      int len = poolSession.size();
      for (int i = 0; i < len; ++i) {
        // Several sessions from one peer collapse into one key, and null or empty addresses are
        // skipped.
        String remoteIp = ((IncomingSession) poolSession.valueAt(i)).remoteIp;

        if (!TextUtils.isEmpty(remoteIp)) {
          map.put(remoteIp, Direction.INCOMING);
        }
      }
    }

    return map;
  }

  public final boolean isRunning() {
    boolean running;
    running = false;
    // Counts as running only when a socket exists, is not closed and is bound; a socket left
    // closed by failed start attempts counts as stopped.
    if (serverSocket != null) {
      ServerSocket socket = serverSocket;
      if (!socket.isClosed()) {
        ServerSocket socketServer = serverSocket;
        if (socketServer.isBound()) {
          running = true;
        }
      }
    }
    int serverPort = port;
    String bindIpStr = bindAddress;

    StringBuilder sb = new StringBuilder();
    sb.append("port : ");
    sb.append(serverPort);
    sb.append("[isServerRunning]");
    sb.append(running);
    sb.append(", ip : ");
    sb.append(bindIpStr);
    String buffer = sb.toString();
    AppLogger logger2 = LOG;

    logger2.logInfoVerbose("isServerRunning", buffer);

    return running;
  }

  public final int start() throws ErrorException {
    String bindIp = bindAddress;

    int socketFailures = 100;

    // Up to 100 attempts; every failed bind moves on to the next port
    while (socketFailures > 0) {
      socketFailures--;
      InetSocketAddress serverInetAddress;
      try {
        // An out-of-range port, such as 65536 after repeated increments, throws
        // IllegalArgumentException and ends start at once instead of retrying.
        serverInetAddress = new InetSocketAddress(bindIp, port);
      } catch (IllegalArgumentException ae) {
        String illegalArgStr = "Invalid endpoint Port: " + port + ". Error: " + ae.getMessage();
        throw new ErrorException(ErrorCode.AS_NL_SET_SOCKET_ERROR, "start", illegalArgStr);
      }

      try {
        serverSocket = new ServerSocket();
        // accept on this socket gives up after 250 ms with SocketTimeoutException.
        serverSocket.setSoTimeout(250);
      } catch (IOException e) {
        StringHelpers.logError("Error opening socket: ", e.getMessage(), LOG, "start");
        try {
          ServerSocket sock = serverSocket;
          if (sock != null) {
            sock.close();
          }
        } catch (IOException e2) {
          StringHelpers.logError("Couldn't close serverSocket. Error: ", e2.getMessage(), LOG, "start");
        }
        // A failure to create the socket retries the same port; only a bind failure moves to the
        // next one.
        continue;
      }

      try {
        ServerSocket sock = serverSocket;
        // Set before bind, where SO_REUSEADDR takes effect, so a recently closed port can be bound
        // again.
        sock.setReuseAddress(true);
      } catch (IOException e) {
        StringHelpers.logError("Failed to set reuse address option! Error: ", e.getMessage(), LOG, "start");
      }

      try {
        ServerSocket sock = serverSocket;
        sock.bind(serverInetAddress);
        // Success leaves serverSocket bound and leaves the loop with the counter already
        // decremented.
        break;
      } catch (IOException e2) {
        int currPort = port;
        StringHelpers.logError("Bind Error: ", e2.getMessage(), LOG, "start");
        LOG.logErrorWithThrowable("start", "Port: " + currPort + ", ip : " + bindIp, e2);
        // Example: if 54321 is taken, the next attempt tries 54322, and if that binds, start
        // returns 54322.
        port++;
        try {
          ServerSocket sock = serverSocket;
          sock.close();
        } catch (IOException e3) {
          StringHelpers.logError("Couldn't close serverSocket. Error: ", e3.getMessage(), LOG, "start");
        }
      }
    }

    // A counter of zero after the loop is treated as failure; this is where 100 failed attempts
    // end.
    if (socketFailures <= 0) {
      ErrorCode errorCode = ErrorCode.AS_SL_ACCEPT_FAILED;
      throw new ErrorException(errorCode, "start", "Starting streaming server failed!!!");
    }

    // The accept thread starts only after a bind has succeeded.
    acceptThread.start();

    LOG.logInfoBuffered("start", "StreamingTCPServer Started: " + port + " , " + interfaceName);

    // Callers must use this value, since it may differ from the port they asked for.
    return port;
  }

  public final void stop() {
    ServerThread acceptThread = this.acceptThread;
    acceptThread.interrupt();
    try {
      // Waits with no time limit for the accept thread to finish before any session is torn down.
      acceptThread.join();
    } catch (InterruptedException ie) {
      LOG.logErrorWithThrowable("stop", "Couldn't join server thread!", ie);
    }

    cleanResources();

    int port = this.port;
    String bindIpStr = this.bindAddress;
    LOG.logInfoVerbose("stop", "[exit] Port: " + port + ", ip : " + bindIpStr);
  }
}
