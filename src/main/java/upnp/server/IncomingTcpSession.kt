/*
 * Wraps one accepted TCP socket. Construction queues a task for the session on the executor.
 * Incoming raw messages are parsed, tagged with the local and remote addresses, and passed to
 * callbackHandler. Outgoing bytes are queued as tasks on the same executor. One lock serializes
 * the socket-closed check in sendBytes, the shutdown in stop, and the address tagging, and notify
 * receives the session when parsing fails or a send finds the socket closed.
 */
package upnp.server

import com.samsung.android.upnp.common.ErrorException
import logging.LoggerFactory
import transfer.task.RunnableTask
import app.util.SafeThreadPoolExecutor
import errors.ErrorCode
import net.jalvovia.HttpMessage
import net.jalvovia.HttpParser
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicInteger

class IncomingTcpSession(@JvmField val socket:Socket, @JvmField val executor: SafeThreadPoolExecutor, @JvmField val notify: NetworkEventHandler, @JvmField val callbackHandler: CallbackHandler): Stoppable
{
	private val lock = Any()

	// Taken from the companion counter shared by all sessions, so ids start at 1 and rise by one
	// per construction; here it only tags log lines.
	@JvmField val sessionId = sessionCounter.getAndIncrement()

	// Local address without the leading "/" part and without a "%" zone suffix
	val parseLocalAddress: String
		get()
		{
			var localSocketAddress: String = socket.localAddress.toString()
			if (localSocketAddress.contains("/"))
			{
				val temp: Array<String> = localSocketAddress.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
				localSocketAddress = temp[1]
			}
			if (localSocketAddress.contains("%"))
			{
				val temp: Array<String> = localSocketAddress.split("%".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
				localSocketAddress = temp[0]
			}
			return localSocketAddress
		}

	fun handleIncoming(message:RawHttpMessage)
	{
		val uriObj:HttpMessage

		try
		{
			// On a parse failure the session is stopped and handed to notify, and callbackHandler
			// is not invoked for that message.
			uriObj = HttpParser.parseMessage(message.startLine, message.headers, message.body)
		}
		catch (err: ErrorException)
		{
			LOG.logDebug("handleRead", "[$sessionId] PARSER FAILURE err: "+ err.errorCode + " and Buffer : " + message)
			stop()
			notify.handleEvent(this)
			return
		}

		synchronized(lock)
		{
			// Stores the raw toString form of the local address, not parseLocalAddress, and puts
			// the remote port into flags.
			uriObj.setMyIpAddress(socket.localAddress.toString())
			uriObj.setClientIpAddr((socket.remoteSocketAddress as InetSocketAddress).address.hostAddress)
			uriObj.flags = (socket.remoteSocketAddress as InetSocketAddress).port
		}

		// Invoked after the lock is released, so the handler runs without holding it.
		callbackHandler.invokeTCPRequestHandler(uriObj,this)
	}

	fun sendBytes(bytes:ByteArray):ErrorCode
	{
		synchronized(lock)
		{
			// Checked under the same lock stop takes, so the socket cannot be closed between this
			// check and the submit; a closed socket is reported to notify and nothing is queued.
			if(socket.isClosed)
			{
				LOG.logError("sendByteMessage", "[$sessionId] Tried to send message on closed socket.")
				notify.handleEvent(this)
				return ErrorCode.AS_SUCCESS
			}

			executor.submit(RunnableTask(this, 2, bytes))
			return ErrorCode.AS_SUCCESS
		}
	}

	fun sendString(packet:String):ErrorCode
	{
		return  sendBytes(packet.toByteArray())
	}

	init
	{
		try
		{
			// Runs after lock and sessionId are set, because Kotlin initializes members and init
			// blocks in declaration order; if the executor rejects the task, the only result is a
			// log line and the object is still built.
			executor.submit(TaskRunnable(0, this))
		}
		catch (e: RejectedExecutionException)
		{
			LOG.logError("<init>", "Task submitted after executor service shutdown!")
		}
	}


	override fun stop()
	{
		synchronized(lock)
		{
			// The isClosed check makes repeated calls do nothing; a shutdown failure is logged and
			// close is still attempted afterwards.
			if (!socket.isClosed)
			{
				try
				{
					socket.shutdownOutput()
					socket.shutdownInput()
				}
				catch (ex: IOException)
				{
					LOG.logErrorWithThrowable(
						"stop",
						"[$sessionId] TCP Socket shutdown error, possibly shutdown already!",
						ex
					)
				}
				try
				{
					socket.close()
				}
				catch (ex: IOException)
				{
					LOG.logErrorWithThrowable(
						"stop",
						"[$sessionId] TCP Socket close error, possibly closed already!",
						ex
					)
				}
			}
		}
	}
	
	companion object
	{
		@JvmField val LOG = LoggerFactory.create("IncomingTCPSession", "UPNP")

		private val sessionCounter = AtomicInteger(1)
	}
}
