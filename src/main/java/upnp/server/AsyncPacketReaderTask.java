package upnp.server;

import android.os.Build;

import app.edit.ConversionMode;
import app.files.PathUtils;
import app.filetransfer.FileTransportHandler;
import app.streaming.BufferTask;
import app.streaming.NetworkErrorCode;
import app.streaming.OutgoingSession;
import app.transfer.ConvertedPayload;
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
import settings.TransferSettings;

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

    bufferSize = 512 * 1024;
    storeBody = false;
  }

  @Override
  public void onHeaders(String startLine, LinkedHashMap headers) {
    logger.logInfoVerbose("onHeaderReceived", "header received. " + startLine);
    HttpMessage header;
    try {
      header = HttpParser.parseMessage(startLine, headers, null);
    } catch (ErrorException e) {
      OutgoingSession.LOG.logDebug("onHeaderReceived", "Header couldn't be parsed! Error = "
              + e.errorCode);
      return;
    }

    String transferEncoding = header.getHeader(HeaderName.TRANSFER_ENCODING);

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
    synchronized (listener.activeSessions) {
      found = listener.activeSessions.get(session.sessionId);
      if (found == null) {
        StreamingClientManager.LOG.logError("onResponse", "Get Client instance not found in Active session map!");
        return;
      }
    }
    FtdGetSession ftdSession = (FtdGetSession) found;

    TransferStatus2 status = ftdSession.status;
    AppLogger sessionLog = FtdGetSession.LOG;
    boolean handled = true;
    if (status == TransferStatus2.TRANSFER_STOPPED || status == TransferStatus2.TRANSFER_ERROR) {
      sessionLog.logError("handleResponsePacket", "Transfer has been stopped!");
      handled = false;
    } else {
      int statusCode = header.statusCode;
      ftdSession.contentType = header.getHeader(HeaderName.CONTENT_TYPE);
      if (200 != statusCode) {
        sessionLog.logError("handleResponsePacket", "Request has failed. Status code = " + statusCode);
        ftdSession.setStatus(TransferStatus2.TRANSFER_ERROR);
        handled = false;
      } else if (!hasBody) {
        sessionLog.logInfoVerbose("handleResponsePacket", "Transfer completed");
        ftdSession.setStatus(TransferStatus2.TRANSFER_COMPLETED);
      } else {
        TransferSettings settings = ftdSession.settings;
        String fileName = ftdSession.fileName;
        String directory;
        String path;
        if (settings.storageScope == StorageScope.SHARED) {
          // try to create a new file in the download directory, at most 11 times
          int attempt = 0;
          while (true) {
            directory = ftdSession.downloadDirectory;
            path = PathUtils.getAvailablePath(directory, fileName);
            if (path != null) {
              try {
                FileUtils.makeDirectories(directory);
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
            settings.sharedFilePath = path;
          }
        } else {
          directory = ftdSession.cacheDirectory;
          path = PathUtils.getAvailablePath(directory, fileName);
          if (path != null) {
            settings.cacheFilePath = path;
          }
        }

        boolean directoryReady;
        if (path != null) {
          ftdSession.filePath = path;
          directoryReady = FileUtils.makeDirectories(directory);
        } else {
          directoryReady = false;
        }

        boolean streamOpened;
        if (!directoryReady) {
          sessionLog.logError("openFileStream", "Error: get DownloadPath failed");
          streamOpened = false;
        } else {
          streamOpened = ftdSession.fileWriter.open(ftdSession.filePath, false);
        }
        if (!streamOpened) {
          ftdSession.setStatus(TransferStatus2.TRANSFER_ERROR);
          handled = false;
        }
      }
    }

    FileTransportHandler transferListener = listener.transferListener;
    if (transferListener != null) {
      if (!handled) {
        StreamingClientManager.LOG.logError("onResponse", "HandleResponsePacket failed!");
        listener.transferListener.onTransferStateChanged(ftdSession, TransferStatus2.TRANSFER_ERROR,
                NetworkErrorCode.SEND_FAILED);
        listener.finishSession(ftdSession);
      } else if (!hasBody) {
        transferListener.onTransferStateChanged(ftdSession, TransferStatus2.TRANSFER_COMPLETED, null);
        listener.finishSession(ftdSession);
      }
    }
  }

  @Override
  public void onBodyChunk(byte[] payload, boolean last) {
      StreamingClientManager listener = session.listener;
      if (payload != null && payload.length != 0) {
          Object found;
          synchronized (listener.activeSessions) {
              found = listener.activeSessions.get(session.sessionId);
              if (found == null) {
                  StreamingClientManager.LOG.logInfoVerbose("onPayloadReceived",
                          "Client session " + session.sessionId + " not found in Active session map!");
              }
          }
          if (found != null) {
              FtdGetSession ftdSession = (FtdGetSession) found;
              boolean handled;
              synchronized (ftdSession.lock) {
                  TransferStatus2 status = ftdSession.status;
                  if (status != TransferStatus2.TRANSFER_STOPPED && status != TransferStatus2.TRANSFER_ERROR) {
                      if (status == TransferStatus2.TRANSFER_READY) {
                          ftdSession.status = TransferStatus2.TRANSFER_IN_PROGRESS;
                      }
                      int length = payload.length;
                      handled = true;
                      boolean cached = false;
                      // up to Android 11, cache transfers that are not kept original go through the converter first
                      if (Build.VERSION.SDK_INT <= 30 && ftdSession.cacheDirectory != null) {
                          TransferSettings settings = ftdSession.settings;
                          if (settings.storageScope == StorageScope.CACHE
                                  && settings.options.conversionMode != ConversionMode.ORIGINAL) {
                              ConvertedPayload converted = ftdSession.payloadConverter.process(payload,
                                      ftdSession.settings.options.quality);
                              byte[] data = converted.data;
                              length = converted.length;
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
                          ftdSession.receivedBytes += length;
                          AbstractExecutorService writeExecutor = ftdSession.writeExecutor;
                          writeExecutor.submit(new BufferTask(2, ftdSession, payload, last));
                      }
                  } else {
                      FtdGetSession.LOG.logInfoVerbose("handlePayload",
                              "Received [" + payload.length + "] bytes, but transfer is stopped!");
                      handled = false;
                  }
              }

              FileTransportHandler transferListener = listener.transferListener;
              if (transferListener != null) {
                  if (!handled) {
                      StreamingClientManager.LOG.logError("onPayloadReceived", "HandlePayload failed!");
                      listener.transferListener.onTransferStateChanged(ftdSession, TransferStatus2.TRANSFER_ERROR,
                              NetworkErrorCode.RECEIVE_FAILED);
                      listener.finishSession(ftdSession);
                  } else if (last) {
                      StreamingClientManager.LOG.logInfoVerbose("onPayloadReceived", "whole file has been received!!!");
                  } else {
                      transferListener.onTransferStateChanged(ftdSession, TransferStatus2.TRANSFER_IN_PROGRESS, null);
                  }
              } else if (!handled) {
                  StreamingClientManager.LOG.logError("onPayloadReceived", "HandlePayload failed!");
              }
          }
      } else {
          StreamingClientManager.LOG.logError("onPayloadReceived", "Invalid payload!");
      }
      if (last) {
          session.shutDown();
          session.notifier.onSessionFinished(session);
      }
  }

  @Override
  public void run() {
    try {
      if (input != null) {
        read(input);
      }

      logger.logInfoVerbose("run", "AsyncPacketReaderTask end");
    } catch (IOException e) {
      logger.logErrorWithThrowable("run", "Error while parsing the packet!", e);
      session.shutDown();
      session.listener.onException(session, NetworkErrorCode.RECEIVE_FAILED);
      session.notifier.onSessionFinished(session);
    }
  }

}
