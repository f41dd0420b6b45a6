/*
 * Wraps one mutable list whose contents depend on how an instance was built and which methods
 * callers use. As a header list, it stores flat name/value pairs, with names at even indices and
 * trimmed values right after them, looked up by last match and removed case-insensitively. As a
 * registry, it holds SubscribeInfo entries, which subscribe in ControlPointHolder adds under
 * ServerControl's class monitor, the same monitor that removeEntry and both find methods take. The
 * trackers constructor fills it with constraint controllers, disposeAll expects
 * ControlResponseHandler entries, and accept collects ProcessingItem values.
 */
package upnp.subscription

import app.collections.ArrayUtil
import app.functional.JsonConsumer
import app.upnp.control.ControlResponseHandler
import app.controllers.ConstraintController
import app.controllers.NetworkStatusController
import app.controllers.NetworkUsageController
import app.controllers.TrackerController
import app.http.HeaderChecks
import fileshare.transfer.ProcessingItem
import app.sessions.IncomingSessionEvent
import upnp.server.OutgoingTcpSession
import app.streams.ConnectivityController
import app.streams.NetworkLog
import app.trackers.BroadcastTracker
import app.trackers.StateTracker
import app.filetransfer.FileTransportHandler
import android.content.Context
import android.net.ConnectivityManager
import java.util.Collections

@Suppress("NAME_SHADOWING")
class ServerControl(val entries: ArrayList<Any?>) : JsonConsumer {

    /**
     * Builds eight controllers in a fixed order, six of them over the network tracker, and passes
     * them as the entries list. The connectivity system service must be a ConnectivityManager, or
     * the cast fails.
     */
    constructor(trackers: IncomingSessionEvent) : this(kotlin.run {
        val chargingController = TrackerController(trackers.chargingTracker as StateTracker, 0)
        val batteryController = TrackerController(trackers.batteryTracker as BroadcastTracker)
        val storageController = TrackerController(trackers.storageTracker as StateTracker, 4)
        val networkTracker = trackers.networkTracker as StateTracker
        val networkController = TrackerController(networkTracker, 2)
        val networkController2 = TrackerController(networkTracker, 3)
        val statusController = NetworkStatusController(networkTracker)
        val usageController = NetworkUsageController(networkTracker)
        val tag = NetworkLog.tag
        val context = trackers.context as Context
        val systemService = context.getSystemService("connectivity")
        val manager = systemService as ConnectivityManager
        ArrayUtil.asArrayList(
            arrayOf<ConstraintController>(
                chargingController,
                batteryController,
                storageController,
                networkController,
                networkController2,
                statusController,
                usageController,
                ConnectivityController(manager)
            )
        ) as ArrayList<Any?>
    })

    /**
     * Scans pairs from the end, so when a name was added twice the later value wins. Names compare
     * case-insensitively, and null is returned when none match.
     */
    operator fun get(index: String): String? {
        for (i in entries.size - 2 downTo 0 step 2) {
            if (index.equals(entries[i] as String?, ignoreCase = true)) {
                return entries[i + 1] as String?
            }
        }
        return null
    }

    /**
     * Presizes the list: 2 gives capacity 2, 5 gives capacity 20, and any other size gets the
     * default.
     */
    constructor(size: Int) : this(
        when (size) {
            2 -> ArrayList<Any?>(2)
            5 -> ArrayList<Any?>(20)
            else -> ArrayList()
        }
    )

    /**
     * The colon search starts at index 1, so a leading colon is not taken as the separator. "Host:
     * a" gives name Host and value a, and ":path:/x" gives name :path and value /x. ":x", or a
     * line with no colon, gets an empty name.
     */
    fun addHeaderLine(headerLine: String) {
        val index = headerLine.indexOf(":", 1)
        if (index != -1) {
            appendHeader(headerLine.substring(0, index), headerLine.substring(index + 1))
        } else if (headerLine.startsWith(":")) {
            appendHeader("", headerLine.substring(1))
        } else {
            appendHeader("", headerLine)
        }
    }

    /**
     * Validates, then drops every existing pair with that name, so afterwards exactly one value is
     * stored for it.
     */
    fun setHeader(name: String, value: String) {
        HeaderChecks.checkName(name)
        HeaderChecks.checkValue(value, name)
        removeHeader(name)
        appendHeader(name, value)
    }

    /**
     * Each match removes two elements at i. Stepping i back by 2 before the usual +2 re-examines
     * the same index, which now holds the next pair.
     */
    fun removeHeader(name: String) {
        var i = 0
        while (i < entries.size) {
            if (name.equals(entries[i] as String?, ignoreCase = true)) {
                entries.removeAt(i) // name
                entries.removeAt(i) // value
                i -= 2
            }
            i += 2
        }
    }

    /**
     * null is ignored. Arrays, collections, other iterables and iterators are appended element by
     * element as raw entries, without pairing or trimming, and any other type throws
     * UnsupportedOperationException.
     */
    fun addAllValues(other: Any?) {
        if (other == null) return

        when (other) {
            is Array<*> -> {
                if (other.size > 0) {
                    (entries as ArrayList<Any?>).ensureCapacity(entries.size + other.size)
                    Collections.addAll(entries, *other)
                }
            }

            is Collection<*> -> {
                entries.addAll(other)
            }

            is Iterable<*> -> {
                for (item in other)
                    entries.add(item)
            }

            else -> {
                val ito = other as? Iterator<*>
                if (ito == null) {
                    val cce = UnsupportedOperationException("Don't know how to spread ${other::class.java}")
                    throw cce
                }
                while (ito.hasNext()) {
                    entries.add(ito.next())
                }
            }
        }
    }

    /**
     * Unlike setHeader, keeps earlier values stored under the same name.
     */
    fun addHeader(name: String, value: String) {
        HeaderChecks.checkName(name)
        HeaderChecks.checkValue(value, name)
        appendHeader(name, value)
    }

    /**
     * Skips validation; only the value is trimmed, removing characters up to and including space
     * from both ends.
     */
    fun appendHeader(name: String, value: String) {
        entries.add(name)
        entries.add(value.trim { it <= ' ' })
    }

    /**
     * Every entry must be a ControlResponseHandler, or the cast throws. The list is cleared only
     * after all sessions were stopped, so a throwing stopSession leaves it uncleared.
     */
    fun disposeAll() {
        synchronized (entries) {
            for (item in entries) {
                val cpc: ControlResponseHandler = item as ControlResponseHandler
                cpc.stopSession()
            }
            entries.clear()
        }
    }

    /**
     * terminate runs before removal, both under the class monitor that subscribe also takes.
     */
    fun removeEntry(entry: SubscribeInfo) {
        synchronized(ServerControl::class.java) {
            entry.terminate()
            entries.remove(entry)
        }
    }

    /**
     * Matches by reference identity on the session. Because this class is final, javaClass is the
     * same monitor as ServerControl::class.java.
     */
    fun findBySession(session: OutgoingTcpSession): SubscribeInfo? {
        synchronized(javaClass) {
            val it: Iterator<Any?> = entries.iterator()
            while (it.hasNext()) {
                val c: SubscribeInfo = it.next() as SubscribeInfo
                if (c.session === session) {
                    return c
                }
            }
            return null
        }
    }

    fun findBySubscriptionId(sid: String): SubscribeInfo? {
        // An empty sid returns null without taking the lock, and entries with a null or empty sid
        // never match.
        if (sid.isEmpty()) {
            return null
        }
        synchronized(javaClass) {
            for (entry in entries) {
                val c: SubscribeInfo = entry as SubscribeInfo

                val sid2 = c.sid
                if (sid2 != null && sid2.isNotEmpty() && sid2 == sid) {
                    return c
                }
            }
            return null
        }
    }

    /**
     * Each accepted item is appended, and the log reports the list's new size, which counts every
     * entry, not only those added here.
     */
    override fun accept(next: Any) {
        val item = next as ProcessingItem
        entries.add(item)
        FileTransportHandler.logger.logInfoVerbose(
            "moveCacheFilesToSharedPath",
            "move successfulFiles :  " + (entries.size)
        )
    }
}
