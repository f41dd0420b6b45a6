/*
 * Runs one outgoing TCP exchange with a remote host: it connects a socket, writes a request string
 * as UTF-8 and, unless the request is null or a PING, reads and parses one HTTP response. connect
 * queues a TcpTask in mode 0 on the shared executor, which connects the socket and then calls
 * handleConnect on a pool thread; the response goes to the CallbackHandler together with the
 * ResponseHandler. Afterwards the session is handed to the ClientManager callback or, when there
 * is none, stopped. sendSyncRequest is the blocking variant, returning the parsed response or
 * throwing ErrorException, and both paths use the single Socket created in the constructor.
 */
package upnp.server;

import errors.ErrorCode;
import codec.AcceptResultCodec;
import logbuffer.LogConfig;
import logging.LoggerFactory;
import upnplistener.ResponseHandler;
import app.text.StringMatcher;
import app.util.AppLogger;
import app.util.SafeThreadPoolExecutor;
import com.samsung.android.upnp.common.ErrorException;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.RejectedExecutionException;
import kotlin.jvm.internal.Intrinsics;
import net.jalvovia.HeaderName;
import net.jalvovia.HttpMessage;
import net.jalvovia.HttpParser;
import net.protocol.HttpMethod;

public final class OutgoingTcpSession implements Session {
	public final int id;
	public final Socket socket;
	public final SafeThreadPoolExecutor executorService;
	/**
	 * On most ending paths of handleConnect it is handed the session instead of stop() being
	 * called; the null-request and PING paths stop directly.
	 */
	public final ClientManager callback;
	public final ResponseHandler responseListener;
	/**
	 * Delivers parsed or synthetic error responses, receiving the ResponseHandler along with the
	 * message.
	 */
	public final CallbackHandler handler;
	/**
	 * Raw request text written as-is; null means connect only, answered with a synthetic 204.
	 */
	public final String request;
	public static final AppLogger logger;

	public OutgoingTcpSession(int clientManagerId, String request, SafeThreadPoolExecutor executorService, ClientManager callback, ResponseHandler responseListener, CallbackHandler handler) {
		Intrinsics.checkNotNullParameter(executorService, "executorService");

		this.id = clientManagerId;
		this.request = request;
		this.executorService = executorService;
		this.callback = callback;
		this.responseListener = responseListener;
		this.handler = handler;
		// Created unconnected; TcpTask or sendSyncRequest connects it later. Option failures below
		// are only logged and construction continues.
		this.socket = new Socket();

		try {
			// Send the data as soon as possible.
			socket.setTcpNoDelay(true);
		} catch (SocketException ex) {
			logger.logErrorWithThrowable("setOptions", "[" + id + "] setTcpNoDelay failed!", ex);
		}

		// With linger on and a zero timeout, close() discards unsent data and resets the
		// connection instead of a graceful close, so stop() frees the socket at once.
		try {
			// Set the ability to close socket immediately.
			socket.setSoLinger(true, 0);
		} catch (SocketException ex) {
			logger.logErrorWithThrowable("setOptions", "[" + id + "] setSoLinger failed!", ex);
		}
	}

	@Override
	public final int getId() {
		return id;
	}

	/**
	 * Only queues the connection: AS_SUCCESS means the task was accepted, not that the host was
	 * reached, and the outcome arrives later through the listeners. A rejection from a shut-down
	 * executor yields AS_NL_CONNECT_FAILED.
	 */
	public final ErrorCode connect(int port, final String clientIpAddr) {
		Intrinsics.checkNotNullParameter(clientIpAddr, "remoteIp");
		StringBuilder message = (new StringBuilder("Trying to connect to address, ")).append(clientIpAddr).append(':');
		message.append(port);
		logger.logInfoVerbose("connect", message.toString());

		try {
			// TcpTask slots: the port goes in code, 0 selects the connect mode, the IP string is
			// the target and this session is the payload.
			executorService.submit(new TcpTask(port, 0, clientIpAddr, this));
		} catch (RejectedExecutionException rer) {
			logger.logErrorWithThrowable("connect", "[" + id + "] Task submitted after executor service shutdown!", rer);
			return ErrorCode.AS_NL_CONNECT_FAILED;
		}
		return ErrorCode.AS_SUCCESS;
	}

	/**
	 * Called by TcpTask once the socket is connected; each path below ends with either
	 * callback.handleEvent(this) or stop().
	 */
	public final void handleConnect(final InetSocketAddress addr) {
		ClientManager callback = this.callback;
		int id = this.id;
		ResponseHandler responseListener = this.responseListener;
		String request;

		request = this.request;

		// No request: report a synthetic 204 without writing anything, then close.
		if (request == null) {
			if (responseListener != null) {
				HttpMessage ping204msg = new HttpMessage();
				ping204msg.statusCode = 204;
				responseListener.onResponseReceived(ping204msg, this);
			}
			this.stop();
		} else {

			Socket socket = this.socket;
			InetAddress inetaddr = socket.getLocalAddress();
			String localAddress = inetaddr.toString();
			Intrinsics.checkNotNullExpressionValue(localAddress, "toString(...)");
			SocketAddress remoteSocketAddress = socket.getRemoteSocketAddress();
			String remoteAddress = remoteSocketAddress.toString();
			// getPort is the remote port; it is stored in the response's flags field below.
			int port = socket.getPort();

			try {
				BufferedOutputStream outPacket = new BufferedOutputStream(socket.getOutputStream());
				Charset charset = StandardCharsets.UTF_8;
				Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
				byte[] bytes = request.getBytes(charset);
				Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
				byte[] lengthBytes = request.getBytes(charset);
				Intrinsics.checkNotNullExpressionValue(lengthBytes, "getBytes(...)");
				// Writes the full UTF-8 byte length, so multibyte characters count in bytes, not
				// chars; e.g. "é" counts as 2.
				outPacket.write(bytes, 0, lengthBytes.length);
				outPacket.flush();
			} catch (IOException ioe) {
				logger.logErrorWithThrowable("handleConnect", "[" + id + "][" + addr + "] failed to send!", ioe);
				// A failed write ends the exchange without notifying any response listener.
				if (callback != null) {
					callback.handleEvent(this);
				} else {
					this.stop();
				}

				return;
			}


			HttpMethod.Companion codec = HttpMethod.codec;
			// Non-PING requests read and parse one reply; PING requests skip reading entirely
			// (else branch).
			if (!StringMatcher.matches(request, "PING")) {
				CallbackHandler handler = this.handler;
				final String clientIpAddress = remoteAddress;
				Intrinsics.checkNotNullParameter(remoteAddress, "clientIpAddress");

				RawHttpMessage rawMessage;
				try {
					HttpMessageReader messageReader = new HttpMessageReader();
					InputStream inputStream = socket.getInputStream();
					Intrinsics.checkNotNullExpressionValue(inputStream, "getInputStream(...)");
					rawMessage = messageReader.read(inputStream);
				} catch (IOException ioe) {
					logger.logErrorWithThrowable("CallbackRead", "[" + id + "][" + addr + "] failed to read packet!", ioe);

					// A read failure reaches the handler as a synthetic HTTP 500 carrying a SOAP
					// UPnP fault with error code 501 "Action Failed", so it looks like an ordinary
					// UPnP error response.
					if (handler != null) {
						HttpMessage httpResponse = new HttpMessage();
						String errBody = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>501</errorCode><errorDescription>Action Failed</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>";

						httpResponse.body = errBody;
						HeaderName headerNam = HeaderName.CONTENT_TYPE;

						httpResponse.setHeader(headerNam, "text/xml; charset=\"utf-8\"");
						headerNam = HeaderName.SERVER;

						httpResponse.setHeader(headerNam, "UPnP/1.1 Example Media Server/1.0");
						httpResponse.statusCode = 500;


						handler.invokeResponseHandler(this, responseListener, httpResponse);
						logger.logError("handleError", "Received Response -- Handle to UPnP FAILED");
					}

					if (callback != null) {
						callback.handleEvent(this);
					} else {
						this.stop();
					}
					return;
				}

				String startLine = rawMessage.startLine;
				HttpMessage response;
				try {
					response = HttpParser.parseMessage(startLine, rawMessage.headers, rawMessage.body);
					response.setMyIpAddress(localAddress);
					response.setClientIpAddr(clientIpAddress);
					response.flags = port;

				} catch (ErrorException uSaveEx) {
					// Parse failures are logged and end the exchange without any response reaching
					// the handler.
					logger.logDebug("callbackRead", "[" + id + "]PARSER FAILURE for data [" + rawMessage + "] and start line is [" + startLine + "]");
					if (callback != null) {
						callback.handleEvent(this);
						return;
					}
					this.stop();
					return;
				}

				if (handler != null) {
					// Notify the client through the respective callback.
					handler.invokeResponseHandler(this, responseListener, response);
				}

				if (callback != null) {
					callback.handleEvent(this);
					return;
				}
				this.stop();
				return;
			} else {
				// No reply is read for PING; a synthetic 204 stands in, and the socket is closed
				// directly without the callback.
				if (responseListener != null) {
					HttpMessage pingResponse = new HttpMessage();
					pingResponse.statusCode = 204;
					responseListener.onResponseReceived(pingResponse, this);
				}

				this.stop();
				return;
			}

		}
	}

	/**
	 * Blocking exchange on the caller's thread: connect with a 10 second timeout, write the packet
	 * as UTF-8, then read and parse one HTTP message. Connect failure throws AS_NL_CONNECT_FAILED,
	 * a write or read IOException throws AS_NL_SOCKET_ERROR, and a parse ErrorException propagates
	 * unchanged. The socket is left open; stop() closes it.
	 */
	public final HttpMessage sendSyncRequest(int port, String clientIpAddr, String eventPacket) throws ErrorException {
		Intrinsics.checkNotNullParameter(eventPacket, "eventPacket");
		HttpMessage response;
		Socket socket = this.socket;
		if (socket.isClosed()) {
			logger.logInfoVerbose("syncRequest", "asio closing already opened socket.");

			try {
				socket.close();
			} catch (IOException ignore) {
			}
		}

		// Building InetSocketAddress from a host string may resolve the name on this thread.
		InetSocketAddress addr = new InetSocketAddress(clientIpAddr, port);

		try {
			socket.connect(addr, 10000);
		} catch (IOException e) {
			logger.logErrorWithThrowable("syncRequest", "connection failed!", e);
			throw new ErrorException(ErrorCode.AS_NL_CONNECT_FAILED, "syncRequest", "network layer connect failed");
		}

		logger.logInfoVerbose("syncRequest", "asio connect success");

		try {
			BufferedOutputStream outPacket = new BufferedOutputStream(socket.getOutputStream());
			Charset charset = StandardCharsets.UTF_8;
			Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
			byte[] byteStream = eventPacket.getBytes(charset);
			Intrinsics.checkNotNullExpressionValue(byteStream, "getBytes(...)");
			byte[] lengthBytes = eventPacket.getBytes(charset);
			Intrinsics.checkNotNullExpressionValue(lengthBytes, "getBytes(...)");
			outPacket.write(byteStream, 0, lengthBytes.length);
			outPacket.flush();
		} catch (IOException e) {
			throw new ErrorException(ErrorCode.AS_NL_SOCKET_ERROR, "sendAndRecv", "[" + id + "]Exception ", e);
		}

		try {
			HttpMessageReader messageReader = new HttpMessageReader();
			InputStream inputStream = socket.getInputStream();
			Intrinsics.checkNotNullExpressionValue(inputStream, "getInputStream(...)");
			RawHttpMessage rawMessage = messageReader.read(inputStream);
			response = HttpParser.parseMessage(rawMessage.startLine, rawMessage.headers, rawMessage.body);
		} catch (IOException e) {
			throw new ErrorException(ErrorCode.AS_NL_SOCKET_ERROR, "sendAndRecv", "Failed to read sync tcp response");
		}

		return response;
	}

	/**
	 * Does nothing once the socket is closed. Input and output are half-shut before close; a
	 * shutdown failure, e.g. on a socket that never connected, is logged and close still runs.
	 */
	@Override
	public final void stop() {
		Socket socket = this.socket;
		if (!socket.isClosed()) {
			try {
				socket.shutdownInput();
				socket.shutdownOutput();
			} catch (IOException ex) {
				logger.logError("stop", "[" + id + "]TCP Socket shutdown error, possibly shutdown already!");
			}

			try {
				socket.close();
			} catch (IOException ex) {
				logger.logError("stop", "[" + id + "]TCP Socket close error, possibly closed already!");
			}
		}

	}

	static {
		LogConfig eventLog = AppLogger.eventLog;
		logger = LoggerFactory.getLogger("OutgoingTcpSession", "UPNP");
	}
}
