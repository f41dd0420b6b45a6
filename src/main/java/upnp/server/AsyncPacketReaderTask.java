/*
 * Reads one HTTP response from a stream on its own thread and feeds it to the FtdGetSession that
 * the manager's session map holds under this outgoing session's id. The header callback checks the
 * session state and the status code. It then either completes a transfer that has no body, or
 * picks a destination file and opens the session's writer. The body callback queues each non-empty
 * chunk on the session's I/O executor, sometimes after passing it through the session's converter,
 * and reports progress. Both callbacks look the session up while holding the lock on the sessions
 * map. The last chunk, or a read error in run, shuts the outgoing session down and reports that it
 * closed.
 */
package upnp.server;

import android.os.Build;

import app.edit.ConnectionMode;
import app.files.PathUtils;
import app.filetransfer.FileTransportHandler;
import app.streaming.ConnectionChannel;
import app.streaming.NetworkErrorCode;
import app.streaming.OutgoingSession;
import app.transfer.EncryptState;
import app.transfer.FileUtils;
import app.util.AppLogger;
import app.util.StorageScope;
import fileshare.transfer.TransferStatus2;
import ftd.streaming.FtdGetSession;
import ftd.streaming.StreamingClientManager;
import logging.LoggerFactory;
import net.jalvovia.HeaderName;
import net.jalvovia.HttpMessage;
import net.jalvovia.HttpParser;
import ftd.model.TransferSettings;

import com.samsung.android.upnp.common.ErrorException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.concurrent.AbstractExecutorService;

public final class AsyncPacketReaderTask extends HttpMessageReader implements Runnable {

  public final static AppLogger logger = LoggerFactory.getLogger("AsyncPacketReaderTask", "UPNP");

  public final InputStream input;
  public final OutgoingSession session;

  public AsyncPacketReaderTask(InputStream input, OutgoingSession session) {
    this.input = input;
    this.session = session;

    // Settings of the inherited reader, fixed before run starts reading: a buffer of 512 * 1024 =
    // 524288 bytes, and storeBody turned off.
    bufferSize = 512 * 1024;
    storeBody = false;
  }

  @Override
  public void onHeaders(String startLine, LinkedHashMap headers) {
    logger.logInfoVerbose("onHeaderReceived", "header received. " + startLine);
    HttpMessage header;
    try {
      // If the header can't be parsed, the method returns without touching the session, so the
      // transfer is neither stopped nor reported from here.
      header = HttpParser.parseMessage(startLine, headers, null);
    } catch (ErrorException e) {
      OutgoingSession.LOG.logDebug("onHeaderReceived", "Header couldn't be parsed! Error = "
              + e.errorCode);
      return;
    }

    String transferEncoding = header.getHeader(HeaderName.TRANSFER_ENCODING);

    // A missing or unparsable Content-Length counts as 0 (for example "abc" gives 0), so only a
    // Transfer-Encoding of exactly "chunked", compared case-sensitively, can then mark a body.
    long contentLength = 0;
    if (header.getHeader(HeaderName.CONTENT_LENGTH) != null) {
      try {
        contentLength = Long.parseLong(header.getHeader(HeaderName.CONTENT_LENGTH));
      } catch (NumberFormatException nfex) {
        contentLength = 0;
      }
    }

    // without a chunked body or a content length the response is complete with its header
    boolean hasBody = (transferEncoding != null && transferEncoding.equals("chunked")) || (contentLength != 0);

    StreamingClientManager listener = session.listener;
    Object found;
    // The lookup holds the same map lock that onBodyChunk uses. The cast afterwards assumes the
    // entry for this id is an FtdGetSession.
    synchronized (listener.sessions) {
      found = listener.sessions.get(session.outgoingSessionId);
      if (found == null) {
        StreamingClientManager.LOG.logError("onResponse", "Get Client instance not found in Active session map!");
        return;
      }
    }
    FtdGetSession ftdSession = (FtdGetSession) found;

    TransferStatus2 status = ftdSession.transferStatus;
    AppLogger sessionLog = FtdGetSession.LOG;
    boolean handled = true;
    // For a session that is already stopped or failed, nothing is opened. handled becomes false,
    // which below reports SEND_FAILED and removes the session.
    if (status == TransferStatus2.TRANSFER_STOPPED || status == TransferStatus2.TRANSFER_ERROR) {
      sessionLog.logError("handleResponsePacket", "Transfer has been stopped!");
      handled = false;
    } else {
      int statusCode = header.statusCode;
      // contentType is recorded before the status check, so it is also set on responses that fail.
      ftdSession.contentType = header.getHeader(HeaderName.CONTENT_TYPE);
      // Any code other than 200 is a failure, including 204 or 206.
      if (200 != statusCode) {
        sessionLog.logError("handleResponsePacket", "Request has failed. Status code = " + statusCode);
        ftdSession.stopTransfer(TransferStatus2.TRANSFER_ERROR);
        handled = false;
      } else if (!hasBody) {
        sessionLog.logInfoVerbose("handleResponsePacket", "Transfer completed");
        ftdSession.stopTransfer(TransferStatus2.TRANSFER_COMPLETED);
      } else {
        TransferSettings settings = ftdSession.request;
        String fileName = ftdSession.fileName;
        String directory;
        String path;
        // Shared storage creates the file here and retries. The cache branch only picks a free
        // path and does not retry.
        if (settings.storageType == StorageScope.SHARED) {
          // try to create a new file in the download directory, at most 11 times
          int attempt = 0;
          // Each pass asks for a free path, creates the folder and tries to create the file. A
          // name that is already taken (createNewFile returns false), a null path or an exception
          // starts the next pass. attempt runs from 0 to 10, so after the 11th failure path is set
          // to null.
          while (true) {
            directory = ftdSession.sharedFolder;
            path = PathUtils.getAvailablePath(directory, fileName);
            if (path != null) {
              try {
                FileUtils.createFolder(directory);
                if (new File(path).createNewFile()) {
                  break;
                }
              } catch (IOException e) {
                sessionLog.logError("createFile", "file creation error: " + e);
              } catch (SecurityException e) {
                sessionLog.logError("createFile", "file creation error: " + e);
              }
            }
            if (attempt >= 10) {
              path = null;
              break;
            }
            attempt++;
          }
          if (path != null) {
            // sharedFilePath is only stored when a file was actually created.
            settings.sharedFilePath = path;
          }
        } else {
          directory = ftdSession.cacheFolder;
          path = PathUtils.getAvailablePath(directory, fileName);
          if (path != null) {
            settings.cacheFilePath = path;
          }
        }

        boolean directoryReady;
        if (path != null) {
          ftdSession.filePath = path;
          // directoryReady is taken from the result of this createFolder call. For shared storage
          // the folder was already created in the loop.
          directoryReady = FileUtils.createFolder(directory);
        } else {
          directoryReady = false;
        }

        boolean streamOpened;
        if (!directoryReady) {
          sessionLog.logError("openFileStream", "Error: get DownloadPath failed");
          streamOpened = false;
        } else {
          streamOpened = ftdSession.writer.openOutput(ftdSession.filePath, false);
        }
        // A missing path, folder or stream all end the same way: TRANSFER_ERROR and handled false.
        if (!streamOpened) {
          ftdSession.stopTransfer(TransferStatus2.TRANSFER_ERROR);
          handled = false;
        }
      }
    }

    // Without a registered FileTransportHandler, a failed or completed session is not removed from
    // the map here. A 200 response that has a body is not reported here either; progress comes
    // from onBodyChunk.
    FileTransportHandler transferListener = listener.listener;
    if (transferListener != null) {
      if (!handled) {
        StreamingClientManager.LOG.logError("onResponse", "HandleResponsePacket failed!");
        listener.listener.onStatusChanged(ftdSession, TransferStatus2.TRANSFER_ERROR,
                NetworkErrorCode.SEND_FAILED);
        listener.removeSession(ftdSession);
      } else if (!hasBody) {
        transferListener.onStatusChanged(ftdSession, TransferStatus2.TRANSFER_COMPLETED, null);
        listener.removeSession(ftdSession);
      }
    }
  }

  @Override
  public void onBodyChunk(byte[] payload, boolean last) {
      StreamingClientManager listener = session.listener;
      // A null or empty payload skips the session lookup, but a last flag still closes the
      // outgoing session at the end.
      if (payload != null && payload.length != 0) {
          Object found;
          synchronized (listener.sessions) {
              found = listener.sessions.get(session.outgoingSessionId);
              if (found == null) {
                  StreamingClientManager.LOG.logInfoVerbose("onPayloadReceived",
                          "Client session " + session.outgoingSessionId + " not found in Active session map!");
              }
          }
          if (found != null) {
              FtdGetSession ftdSession = (FtdGetSession) found;
              boolean handled;
              // The status check, the move from READY to IN_PROGRESS on the first chunk, and the
              // byte count all happen under the session's lock.
              synchronized (ftdSession.lock) {
                  TransferStatus2 status = ftdSession.transferStatus;
                  if (status != TransferStatus2.TRANSFER_STOPPED && status != TransferStatus2.TRANSFER_ERROR) {
                      if (status == TransferStatus2.TRANSFER_READY) {
                          ftdSession.transferStatus = TransferStatus2.TRANSFER_IN_PROGRESS;
                      }
                      // length starts as the raw chunk size. The converter's dataSize replaces it
                      // when conversion runs.
                      int length = payload.length;
                      handled = true;
                      boolean cached = false;
                      // up to Android 11, cache transfers that are not kept original go through the converter first
                      if (Build.VERSION.SDK_INT <= 30 && ftdSession.crypto != null) {
                          TransferSettings settings = ftdSession.request;
                          if (settings.storageType == StorageScope.CACHE
                                  && settings.item.nonDestructiveEditType != ConnectionMode.ORIGINAL) {
                              // When the converter's result is not complete, it has held back the
                              // bytes, and this chunk is neither counted nor written. When it is
                              // complete, its buffer replaces payload and dataSize replaces
                              // length.
                              EncryptState converted = ftdSession.crypto.encryptFile(payload,
                                      ftdSession.request.item.length);
                              byte[] data = converted.buffer;
                              length = converted.dataSize;
                              if (!converted.complete) {
                                  FtdGetSession.LOG.logVerbose("handlePayload",
                                          "do not handle payload, payload cached. Payload size: " + payload.length);
                                  cached = true;
                              } else {
                                  payload = data;
                              }
                          }
                      }
                      if (!cached) {
                          // bytesReceived counts bytes after conversion, not bytes read from the
                          // network.
                          ftdSession.bytesReceived += length;
                          AbstractExecutorService writeExecutor = ftdSession.ioExecutor;
                          // The write runs on the session's ioExecutor, not on this reader thread.
                          // The task gets kind 2, the session, the data and the last flag.
                          writeExecutor.submit(new ConnectionChannel(2, ftdSession, payload, last));
                      }
                  } else {
                      // A chunk that arrives after stop or error is dropped. With a listener
                      // present this reports RECEIVE_FAILED and removes the session.
                      FtdGetSession.LOG.logInfoVerbose("handlePayload",
                              "Received [" + payload.length + "] bytes, but transfer is stopped!");
                      handled = false;
                  }
              }

              FileTransportHandler transferListener = listener.listener;
              if (transferListener != null) {
                  if (!handled) {
                      StreamingClientManager.LOG.logError("onPayloadReceived", "HandlePayload failed!");
                      listener.listener.onStatusChanged(ftdSession, TransferStatus2.TRANSFER_ERROR,
                              NetworkErrorCode.RECEIVE_FAILED);
                      listener.removeSession(ftdSession);
                  } else if (last) {
                      StreamingClientManager.LOG.logInfoVerbose("onPayloadReceived", "whole file has been received!!!");
                  } else {
                      transferListener.onStatusChanged(ftdSession, TransferStatus2.TRANSFER_IN_PROGRESS, null);
                  }
              } else if (!handled) {
                  StreamingClientManager.LOG.logError("onPayloadReceived", "HandlePayload failed!");
              }
          }
      } else {
          StreamingClientManager.LOG.logError("onPayloadReceived", "Invalid payload!");
      }
      // This runs even when the payload was empty, the session was missing or the chunk failed, so
      // a last flag always closes the outgoing session.
      if (last) {
          session.shutDown();
          session.notifier.onSessionClosed(session);
      }
  }

  @Override
  public void run() {
    // With a null input nothing is read, and no closure is reported.
    try {
      if (input != null) {
        read(input);
      }

      logger.logInfoVerbose("run", "AsyncPacketReaderTask end");
    } catch (IOException e) {
      logger.logErrorWithThrowable("run", "Error while parsing the packet!", e);
      session.shutDown();
      session.listener.onException(session, NetworkErrorCode.RECEIVE_FAILED);
      session.notifier.onSessionClosed(session);
    }
  }

}
