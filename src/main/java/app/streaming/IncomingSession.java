/*
 * Serves one accepted TCP connection of a streaming server. The constructor tunes the socket and
 * at once queues a read task. Writes are queued through registerWrite and pushed to the socket by
 * writePayloadAsync, while encodeChunked builds HTTP/1.1 chunked bodies. After each response,
 * sendPayload decides whether to keep the connection for another request or close it. Closing runs
 * through shutdownSocket, which is serialised on writeLock and does nothing once the socket is
 * closed, and removeSession, which drops the session from the owning server's sessions map under
 * that map's lock; the open flag stops a closed session from acting or reporting a write failure
 * twice.
 */
package app.streaming;

import logbuffer.LogConfig;
import errors.ErrorCode;
import app.solsalix.server.FtcpTransferManager;
import net.jalvovia.HeaderName;
import net.jalvovia.HttpMessage;
import logging.LoggerFactory;
import net.protocol.HttpMethod;
import net.protocol.HttpVersion;
import strings.StringUtils;
import upnp.server.TaskRunnable;
import app.util.AppLogger;
import app.util.SafeThreadPoolExecutor;
import app.util.TaskTimer;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Future;

public final class IncomingSession {

  public static final AppLogger LOG;

  /**
   * Largest chunk body encodeChunked emits: 512 KiB, which is 524288 bytes or hex 80000.
   */
  public static final int CHUNK_SIZE;

  /**
   * Peer address; StreamingServer.getSessionHosts reports it (skipping null or empty values), and
   * closeSession logs it when a session is cancelled.
   */
  public String remoteIp;

  /**
   * Read by sendPayload together with connectionHeader to decide whether the connection closes
   * after a response; a null version is treated like HTTP/1.0.
   */
  public HttpVersion httpVersion;

  /**
   * Value of the request's Connection header, or null; when set it overrides the version rule in
   * sendPayload.
   */
  public String connectionHeader;

  public final Socket socket;

  public final StreamingServer server;

  public final int sessionId;

  /**
   * Serialises shutdownSocket so that closes started from read, write and server threads run the
   * shutdown-and-close sequence once.
   */
  public final Object writeLock;

  public final SafeThreadPoolExecutor readExecutor;

  public final SafeThreadPoolExecutor writeExecutor;

  public final FtcpTransferManager listener;

  public HttpMethod requestMethod;

  /**
   * Set by registerWrite for an HTTP/1.1 message answering a POST request whose Transfer-Encoding
   * is chunked.
   */
  public boolean chunked;

  /**
   * True from construction until removeSession or StreamingServer.cleanResources clears it.
   */
  public boolean open;

  public final TaskTimer timeoutTimer;

  /**
   * Future of the most recently submitted read task; replaced each time a keep-alive connection is
   * re-armed in sendPayload.
   */
  public Future readFuture;

  static {
    LogConfig e;
    e = AppLogger.eventLog;
    LOG = LoggerFactory.getLogger("StreamingIncomingSession", "UPNP");
    CHUNK_SIZE = 512 * 1024;
  }

  public IncomingSession(Socket socket, SafeThreadPoolExecutor readExecutor, SafeThreadPoolExecutor writeExecutor, FtcpTransferManager listener, StreamingServer server, int id) {
    int serverId;
    serverId = server.serverId;
    this.socket = socket;
    this.server = server;
    this.sessionId = id;
    this.writeLock = new Object();
    if (socket != null) {
      try {
        // Disables Nagle's algorithm so small pieces of a response go out without delay; a failure
        // is only logged.
        socket.setTcpNoDelay(true);
      } catch (SocketException e) {
        LOG.logErrorWithThrowable("setOptions", "[" + serverId + "] [" + id + "] setTcpNoDelay failed!", e);
      }
      try {
        // Lingers up to 5 seconds on close, so queued bytes get a chance to be sent instead of the
        // connection being reset at once.
        socket.setSoLinger(true, 5);
      } catch (SocketException e) {
        LOG.logErrorWithThrowable("setOptions", "[" + serverId + "] [" + id + "] setSoLinger failed!", e);
      }
    }
    this.readExecutor = readExecutor;
    this.writeExecutor = writeExecutor;
    this.listener = listener;
    this.requestMethod = null;
    this.chunked = false;
    this.open = true;
    this.timeoutTimer = new TaskTimer();
    // Submitted last, after every field is set, because the read task may run on another thread as
    // soon as it is queued.
    this.readFuture = readExecutor.submit(new TaskRunnable(1, this));
  }

  // Splits the payload into HTTP chunks of at most CHUNK_SIZE bytes; the terminating chunk is added when isLast is set.
  public static byte[] encodeChunked(int length, boolean isLast, byte[] data) throws IOException {
    AppLogger logger2;
    Charset charset;
    byte[] bytes;
    byte[] hexBytes;
    byte[] lineEnd;
    int next;
    String hexString;
    logger2 = LOG;
    logger2.logVerbose("formChunkedData", "enter");

    int offset;
    offset = 0;
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

    // Example: length 1,200,000 gives chunks of 524288 ("80000"), 524288 and 151424 ("24f80"). On
    // the third pass next is 1572864, at or past length, so chunkSize is trimmed and offset jumps
    // to 1572864, ending the loop. Length 0 writes no data chunk, so with isLast set the result is
    // only the terminator.
    while (offset < length) {
      int chunkSize = IncomingSession.CHUNK_SIZE;
      next = offset + chunkSize;
      if (next >= length) {
        chunkSize = length - offset;
      }
      int len = chunkSize;
      // Chunk sizes are lower-case hex without padding, as Integer.toHexString produces them.
      hexString = Integer.toHexString(len);
      charset = StandardCharsets.UTF_8;
      hexBytes = hexString.getBytes(charset);

      byteArrayOutputStream.write(hexBytes);

      lineEnd = "\r\n".getBytes(charset);
      byteArrayOutputStream.write(lineEnd);

      // data must hold at least length bytes; otherwise the stream write throws
      // IndexOutOfBoundsException.
      byteArrayOutputStream.write(data, offset, len);

      lineEnd = "\r\n".getBytes(charset);
      byteArrayOutputStream.write(lineEnd);

      offset = next;
    }
    // Only the last call for a body adds the zero-size chunk and empty trailer that end it;
    // earlier calls leave the body open for more chunks.
    if (isLast) {
      charset = StandardCharsets.UTF_8;
      bytes = "0\r\n\r\n".getBytes(charset);

      byteArrayOutputStream.write(bytes);
    }

    logger2.logVerbose("formChunkedData", "exit");

    byte[] byteArray = byteArrayOutputStream.toByteArray();
    return byteArray;
  }

  public final boolean writePayloadAsync(byte[] data) {
    // Renames the executor thread it runs on, and the name stays after this returns.
    Thread.currentThread().setName("StreamingIncomingSession::asyncWritePayload " + sessionId);

    // Null or empty data writes nothing and reports success.
    if (data != null && data.length != 0) try {
      OutputStream outputStream = socket.getOutputStream();
      // A fresh buffer is made for each call; the flush pushes every byte to the socket before
      // returning, so nothing stays buffered here.
      BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);

      bufferedOutputStream.write(data);
      bufferedOutputStream.flush();

    } catch (IOException e) {
      // If the session is already closed, the failure is expected and the method only returns
      // false. Otherwise it logs, closes the socket, tells the listener SOCKET_CLOSED and removes
      // the session, which clears open so a later failure stays silent.
      if (open) {
        // Peer resets are logged without a stack trace.
        if (e.getMessage() != null && StringUtils.contains(e.getMessage(), "Connection reset")) {
          LOG.logError("asyncWrite", "Connection reset for [" + server.serverId + "] [" + sessionId + "]");
        } else {
          LOG.logErrorWithThrowable("asyncWrite", "Exception for [" + server.serverId + "] [" + sessionId + "]", e);
        }
        shutdownSocket();
        listener.onException(server, this, NetworkErrorCode.SOCKET_CLOSED);
        removeSession();
      }
      return false;
    }
    return true;
  }

  public final void sendPayload(byte[] data, boolean tearDown) {
    int size;
    HttpVersion version;
    if (!open)
      return;

    // tearDown marks the end of a response, so the connection is either closed or re-armed for the
    // next request; without it the call only reports progress to the listener.
    if (tearDown) {
      String connectionHeader = this.connectionHeader;
      boolean shouldClose;
      // A Connection header wins and closes only for "close" in any case. Without the header,
      // HTTP/1.0 or an unknown version closes and other versions keep the connection. Example:
      // HTTP/1.1 with no header keeps it, while HTTP/1.1 with "Close" closes it.
      if (connectionHeader == null) {
        version = this.httpVersion;
        if (version != null) {
          if (version == HttpVersion.HTTP_1_0) {
            shouldClose = true;
          } else {
            shouldClose = false;
          }
        } else {
          shouldClose = true;
        }
      } else {
        shouldClose = connectionHeader.equalsIgnoreCase("close");
      }

      if (shouldClose) {
        closeSession(CloseReason.CLOSE_NORMAL);
      } else {
        // Connection stays open: read the next request and schedule the service task
        TaskRunnable taskRunnable = new TaskRunnable(1, this);
        // A new read task waits for the next request on this socket, and the timer then runs a
        // ServiceTask with arguments 10000 and 0.
        readFuture = this.readExecutor.submit(taskRunnable);
        ServiceTask serviceTask = new ServiceTask(0, this);
        AppLogger logger2 = TaskTimer.log;
        timeoutTimer.start(serviceTask, 10000L, 0L);
      }
    } else {
      if (data != null) {
        size = data.length;
      } else {
        size = 0;
      }

      // Reports the number of bytes just sent; null data counts as 0.
      listener.onPayloadSent(this, size);
    }
  }

  public final void closeSession(CloseReason reason) {
    int sessionId = this.sessionId;
    LOG.logDebug("closeSession", "Closing Socket for [" + this.server.serverId + "] [" + sessionId + "], reason : " + reason.value);
    // The socket is shut before the manager is told, so a cancelled session can't keep exchanging
    // data.
    this.shutdownSocket();
    // Only abnormal reasons cancel the transfer in the manager, which is locked while the cancel
    // is logged and carried out.
    if (reason != CloseReason.CLOSE_NORMAL) {
      FtcpTransferManager manager = this.listener;
      synchronized (manager) {
        FtcpTransferManager.LOG.logError("onStreamingException", "[sessionID] " + this.sessionId + ", [sessionIP] " + this.remoteIp);
        manager.cancelSession(this.server.serverId, this.sessionId);
      }
    }

    // Still removes the map entry; the shutdownSocket call inside it returns at once because the
    // socket is already closed.
    this.removeSession();
  }

  public final void removeSession() {
    // Only the first call does any work, so closeSession, write failures and repeated calls remove
    // the entry once.
    if (this.open) {
      StreamingServer streamingServer = this.server;
      shutdownSocket();

      this.open = false;
      // This is the lock StreamingServer takes around sessions, so the removal can't overlap its
      // iteration in cleanResources or getSessionHosts.
      synchronized (streamingServer.sessions) {
        streamingServer.sessions.remove(this.sessionId);
      }
    }
  }

  public final ErrorCode registerWrite(HttpMessage message, boolean correctBind) {
    // Chunked mode applies only to an HTTP/1.1 message answering a POST; any other message leaves
    // the flag as it was.
    if (message.httpVersion == HttpVersion.HTTP_1_1 && this.requestMethod == HttpMethod.POST) {
      String transferEncoding = message.getHeader(HeaderName.TRANSFER_ENCODING);
      LOG.logDebug("setTransferEncoding", "setTransferEncoding: " + transferEncoding);
      if (transferEncoding != null && transferEncoding.equalsIgnoreCase("chunked")) {
        this.chunked = true;
      }
    }

    LOG.logInfoVerbose("registerWrite", "async_write 1 [" + this.server.serverId + "] [" + this.sessionId + "]");

    ConnectionChannel bufferTask = new ConnectionChannel(0, message, this, correctBind);
    // The write happens later on writeExecutor, so the returned code means only that it was
    // queued.
    this.writeExecutor.submit(bufferTask);

    return ErrorCode.AS_SUCCESS;
  }

  public final void shutdownSocket() {
    synchronized (writeLock) {
      // Once the socket is closed, later calls return at once.
      if (socket.isClosed()) {
        return;
      }

      // If shutdownInput throws, shutdownOutput is skipped, but the close below still runs.
      try {
        socket.shutdownInput();
        socket.shutdownOutput();
      } catch (IOException e) {
        StreamingServer streamingServer = server;
        int serverId = streamingServer.serverId;
        LOG.logErrorWithThrowable("shutdown", "Error in shutting down streaming TCP socket! [" + serverId + "] [" + sessionId + "]", e);
      }

      try {
        socket.close();
      } catch (IOException e) {
        LOG.logErrorWithThrowable("shutdown", "Error in closing TCP socket! [" + server.serverId + "] [" + sessionId + "]", e);
      }
    }
  }
}
