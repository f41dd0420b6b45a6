/*
 * Client-side HTTP connection to a streaming peer, whose socket starts out unconnected. While the
 * socket is unconnected or closed, sendRequest queues each message in pendingRequests. Once it is
 * connected, sendRequest writes the request under lock and, when a response body is expected,
 * hands the input stream to an AsyncPacketReaderTask on the read executor. A write failure shuts
 * the socket down and, while open is still set, reports SOCKET_CLOSED to the listener and the
 * closure to notifier; stop shuts the socket and clears open, which makes later registerRead calls
 * do nothing.
 */
package app.streaming;

import logbuffer.LogConfig;
import format.StringFormat;
import ftd.streaming.StreamingClientManager;
import net.jalvovia.HeaderName;
import net.jalvovia.HttpMessage;
import logging.LoggerFactory;
import net.protocol.HttpMethod;
import upnp.server.AsyncPacketReaderTask;
import upnp.server.Session;
import app.util.AppLogger;
import app.util.SafeThreadPoolExecutor;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

public final class OutgoingSession implements Session {

  public static final AppLogger LOG;

  public final Socket socket;

  /**
   * sendRequest adds to this queue when the socket is closed or not yet connected.
   */
  public final LinkedBlockingQueue pendingRequests;

  public final SafeThreadPoolExecutor readExecutor;

  public final SafeThreadPoolExecutor writeExecutor;

  public final StreamingClientManager listener;

  public final Object lock;

  public final int outgoingSessionId;

  public final TransferRequest notifier;

  public boolean open;

  public String sessionTag;

  static {
    LogConfig e;
    e = AppLogger.eventLog;
    LOG = LoggerFactory.getLogger("StreamingOutgoingSession", "UPNP");
  }

  public OutgoingSession(SafeThreadPoolExecutor readExecutorService, SafeThreadPoolExecutor writeExecutorService, StreamingClientManager listener, int outgoingSessionId, TransferRequest notify) {
    super();
    AppLogger logger2 = LOG;
    readExecutor = readExecutorService;
    writeExecutor = writeExecutorService;
    this.listener = listener;
    this.outgoingSessionId = outgoingSessionId;
    notifier = notify;
    open = true;
    pendingRequests = new LinkedBlockingQueue();
    // Created unconnected, so sendRequest queues messages until the socket is connected.
    socket = new Socket();
    lock = new Object();

    try {
      // Setting TCP_NODELAY on an unconnected socket is allowed; a failure is only logged.
      socket.setTcpNoDelay(true);
    } catch (SocketException e) {
      logger2.logErrorWithThrowable("setOptions", StringFormat.append(new StringBuilder("["), this.outgoingSessionId, "] setTcpNoDelay failed!"), e);
    }
    LOG.logDebug("<init>", "StreamingOutgoingSession, outgoingSessionId =[" + this.outgoingSessionId + "]");
  }

  @Override
  public final int getId() {
    return this.outgoingSessionId;
  }

  public final void registerRead(boolean readResponse) {
    if (!open)
      return;

    // false is the no-body case chosen by sendRequest, and it only logs.
    if (readResponse) {
      Socket current = socket;
      // A closed socket has no input stream to read.
      if (current.isClosed()) {
        return;
      }

      try {
        AsyncPacketReaderTask asyncPacketReaderTask = new AsyncPacketReaderTask(current.getInputStream(), this);
        readExecutor.submit(asyncPacketReaderTask);
      } catch (IOException e) {
        LOG.logErrorWithThrowable("registerRead", "Error while trying to get the inputstream from the socket!", e);
      }
    } else {
      String s = " THIS Statement is not executed for FTD GET " + outgoingSessionId;
      StreamingClientManager.LOG.logInfoVerbose("onPayloadSent", s);
    }
  }

  public final void sendRequest(HttpMessage message) {
    synchronized (lock) {
      Socket current = socket;
      // A message sent before connecting or after closing is queued rather than written.
      if (current.isClosed() || !socket.isConnected()) {
        // Not connected yet: keep the request for later
        pendingRequests.add(message);
        return;
      }
    }

    String requestString = message.toString();
    LOG.logInfoVerbose("sendRequest", "Sending request: [" + requestString + "]");

    HttpMethod method = message.method;

    String header = message.getHeader(HeaderName.EXPECT);

    // Example: a GET with any Expect header still schedules a read. A POST with Expect set
    // schedules none, while a POST without Expect does.
    boolean responseHasContent = TextUtils.isEmpty(header) || method == HttpMethod.GET || method == HttpMethod.HEAD;
    // Held across write, flush and registerRead, so two requests never interleave their bytes on
    // the socket.
    synchronized (lock) {
      try {
        OutputStream outputStream = socket.getOutputStream();
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);
        byte[] bytes;
        byte[] bytes$v;
        Charset utf8 = StandardCharsets.UTF_8;

        bytes = requestString.getBytes(utf8);
        bytes$v = requestString.getBytes(utf8);

        // Both arrays hold the same UTF-8 encoding, so the whole request is written.
        bufferedOutputStream.write(bytes, 0, bytes$v.length);
        bufferedOutputStream.flush();
        // The read is armed only after the request is fully flushed.
        registerRead(responseHasContent);

      } catch (IOException e) {
        LOG.logError("sendRequest", "Write failed: " + e.getMessage());
        // The socket is closed before anyone is notified; open stays set here, since only stop
        // clears it.
        shutDown();

        if (open) {
          listener.onException(this, NetworkErrorCode.SOCKET_CLOSED);

          notifier.onSessionClosed(this);
        }
      }
    }
  }

  public final void shutDown() {
    AppLogger logger2 = LOG;

    Socket current = socket;
    // Returns at once if the socket is already closed, so the method may be called repeatedly.
    if (current.isClosed()) {
      return;
    }
    // If input shutdown fails, output shutdown is skipped, but the close still runs.
    try {
      current.shutdownInput();
      current.shutdownOutput();
    } catch (IOException e) {
      logger2.logInfoVerbose("shutDown", "Error in shutting down TCP socket!");
    }

    try {
      current.close();
    } catch (IOException e) {
      logger2.logError("shutDown", "Error in closing TCP socket!");
    }
  }

  @Override
  public final void stop() {
    AppLogger logger2 = LOG;
    int sessionId = outgoingSessionId;
    logger2.logInfoVerbose("closeConnection", "Closing outgoing session, mOutgoingSessionId=[" + sessionId + "]");

    shutDown();
    // Cleared after the socket is closed, which makes later registerRead calls return immediately
    // and stops sendRequest's failure notifications.
    open = false;
  }
}
