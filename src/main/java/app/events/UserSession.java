/*
 * Holds one remote-user transfer session: it starts a worker thread, an acknowledgement thread and
 * a keep-alive ping thread, and builds a TransferManager and an SCTP and an FT transport that all
 * receive the worker handler. Cloud events enter through handleCloudEvent, which routes SCTP
 * signalling to the SCTP transport, byte counts to the TransferManager and tid-numbered messages
 * to the listener. Transport reports come back through onTransportStatus, which can switch from
 * SCTP to FT and, after a reconnection, rewinds the sender to the receiver's byte count.
 * chooseTransport connects the first transport and acceptTransportData switches to the one the
 * peer names. sendMessage and the "message" event share lastAckTid and ackFuture under ackLock,
 * and disconnect stops the keep-alive task and quits both handler threads.
 */
package app.events;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.fragment.app.V;

import app.solsalix.StringHelpers;

import com.samsung.quickshare.rcf.RequestUtil$CloudAPIException;

import format.StringFormat;

import app.fendarex.state.TransferCallback;

import listener.SessionListener;

import app.retransmit.PendingChunk;
import app.retransmit.TransferManager;

import filetransport.FileTransport;

import p2p.CloudEventHandler;
import p2p.PeerConnectionWrapper;

import app.future.ShareUtils;

import app.common.IndexedRunnable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SessionDescription;

public final class UserSession {
    public final TransferManager transferManager;
    public final FileTransport ftTransport;
    public final CloudEventHandler sctpTransport;
    public final CloudSession config;
    public final KeepAliveTimer keepAlive;
    public HandlerThread workerThread;
    public Handler workerHandler;
    public HandlerThread ackThread;
    public Handler ackHandler;
    public final String sessionId;
    /**
     * Null until chooseTransport or acceptTransportData sets it; onTransportStatus and
     * onCommunicationChanged act only on reports whose type matches this transport's.
     */
    public Channel activeTransport;
    public final int usageOption;
    /**
     * Type of the last transport that reported status 3; it stays NONE until then, which keeps
     * onTransportStatus from resyncing bytes on the first connection.
     */
    public TransportType activeType;
    /**
     * Session state code: 1 at construction, 3 once chooseTransport connects, then whatever
     * onTransportStatus maps from transportStatus, and 5 after disconnect.
     */
    public int sessionStatus;
    public SessionListener listener;
    /**
     * Last raw status taken from the active transport, or 2 when onTransportStatus falls back from
     * SCTP to FT.
     */
    public int transportStatus;

    public boolean preferP2p;
    public int lastNetworkType;
    public TransportType networkType;
    /**
     * Set from usingOldApi. While it is true, readDataSync refuses to read, onTransportStatus
     * connects FT on fallback and resyncs bytes after a reconnection, and disconnect passes it
     * with the cloud disconnect request.
     */
    public boolean disabled = false;

    /**
     * The tid sendMessage is waiting on; only an ACK carrying this tid completes ackFuture.
     */
    public int lastAckTid;
    /**
     * Highest tid delivered to the listener; messages whose tid is not above it are acknowledged
     * but not delivered again.
     */
    public int lastReceivedTid;

    public final ReentrantLock ackLock = new ReentrantLock();
    public CompletableFuture ackFuture = new CompletableFuture<String>();
    public final String tag;
    public final Context context;

    /**
     * Completed by the "data-get-total-received-bytes-response" event. onTransportStatus replaces
     * it before each request and sets it to null after waiting, which is why the event handler
     * checks for null.
     */
    public CompletableFuture totalBytesFuture = new CompletableFuture<Long>();
    /**
     * Set first in disconnect, so the status-4 report that disconnect triggers is not taken as an
     * SCTP failure needing FT fallback.
     */
    public boolean disconnected;
    public JSONObject lastEventData;

    public UserSession(Context context,
                       CloudSession config,
                       String sessionId,
                       boolean usingOldApi,
                       int usageOption,
                       boolean preferP2p,
                       TransferCallback listener) {
        this.sessionStatus = 1; //init
        this.activeType = TransportType.NONE;
        this.tag = StringHelpers.concatTriple("RCFUserSession[", sessionId, "]");
        this.sessionId = sessionId;
        this.context = context;
        this.listener = listener;
        this.config = config;
        this.disabled = usingOldApi;
        this.usageOption = usageOption;
        this.preferP2p = preferP2p;
        this.lastAckTid = 0;
        this.lastReceivedTid = 0;

        // Each session gets its own worker and acknowledgement threads named with sessionId; they
        // must exist before the TransferManager and transports below, which receive workerHandler.
        if (workerThread == null) {
            workerThread = new HandlerThread(StringHelpers.concatStrings("THREAD-", sessionId));
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }

        if (ackThread == null) {
            ackThread = new HandlerThread(StringHelpers.concatStrings("THREADACK-", sessionId));
            ackThread.start();
            ackHandler = new Handler(ackThread.getLooper());
        }
        transferManager = new TransferManager(workerHandler, this.config.apiClient, this.listener, this);
        sctpTransport = new CloudEventHandler(context, this, this, workerHandler, preferP2p);
        ftTransport = new FileTransport(context, this, this, workerHandler);
        this.networkType = TransportType.NONE;
        // 6 is the code onCommunicationChanged names UNKNOWN, so the first real network report
        // counts as a change.
        this.lastNetworkType = 6;
        keepAlive = new KeepAliveTimer(this.config, this, usingOldApi);
        // Start the remote user keep-alive check on its own thread
        RtcLogger.verbose(KeepAliveTimer.TAG, "Start remoteUsercheck");
        Thread pingThread = new HandlerThread(StringHelpers.concatStrings("PingHandlerThread-", sessionId));
        keepAlive.thread = pingThread;
        pingThread.start();
        Handler pingHandler = new Handler(((HandlerThread) keepAlive.thread).getLooper());
        keepAlive.handler = pingHandler;
        keepAlive.running = true;
        // The timeout task first runs after 25 s when usingOldApi is set and after 16 s otherwise,
        // while the ping task is posted to run at once.
        pingHandler.postDelayed((KeepAliveTask) keepAlive.timeoutTask, usingOldApi ? 25000L : 16000L);
        ((Handler) keepAlive.handler).post((KeepAliveTask) keepAlive.pingTask);
    }

    /**
     * Dispatches one cloud event by its "event" field. getString throws JSONException when that
     * field is missing, and names not listed fall to the default case and are dropped. Ping and
     * data-ack-bytes events are left out of the info log.
     */
    public final void handleCloudEvent(JSONObject event) throws JSONException {
        String eventName = event.getString("event");
        String eventType;
        if (eventName != null && !eventName.equals("user-ping") && !eventName.equals("data-ack-bytes")) {
            eventType = "CloudEvent ";
            RtcLogger.info(tag, eventType + eventName);
        }
        switch (eventName) {
            case "user-ping": {
                // The time value is discarded, so this read only checks the field is present; a
                // missing field throws JSONException before the keep-alive task is posted.
                event.getLong("time");
                RtcLogger.verbose(KeepAliveTimer.TAG, "ping from user posting");
                ((Handler) keepAlive.handler).post(new KeepAliveTask(keepAlive, 4));
                break;
            }
            case "receiver-reconnection": {
                RtcLogger.info(tag, "handleReceiverReconnectionRequest");
                activeTransport.reconnect();
                break;
            }
            case "disconnect-user": {
                // Passing true marks the disconnect as coming from the peer, so disconnect does
                // not send its own disconnect-user request back to the cloud.
                disconnect(true);
                break;
            }
            case "transport-event": {
                // Transport events nest twice: data.event names the transport ("ft" or "sctp"),
                // and data.data holds the payload, whose own "event" field names the SCTP step.
                JSONObject data = event.getJSONObject("data");
                String eventData = data.getString("event");
                RtcLogger.info(tag, "handleTransportEvent " + eventData);
                switch (eventData) {
                    case "ft":
                        // For "ft" the payload is only checked for presence; nothing else is done
                        // with it here.
                        data.getJSONObject("data");
                        break;
                    case "sctp": {
                        JSONObject eventInfo = data.getJSONObject("data");
                        String sctpEvent = eventInfo.getString("event");
                        String sctpTag = sctpTransport.tag;
                        RtcLogger.info(sctpTag, StringHelpers.concatStrings("handleCloudEvent ", sctpEvent));
                        PeerConnectionWrapper peerConnection = sctpTransport.peerConnection;
                        switch (sctpEvent) {
                            case "restart-offer": {
                                String offer = eventInfo.getString("offer");
                                // The flag is set before the offer is applied, so it stays set
                                // even when applying the offer fails and the case breaks out.
                                sctpTransport.restarting = true;
                                if (!peerConnection.setRemoteDescription(new SessionDescription(SessionDescription.Type.OFFER, offer))) {
                                    RtcLogger.error(sctpTag, "RemoteDescription set failed");
                                    break;
                                }
                                try {
                                    UserSession session = sctpTransport.session;
                                    // The answer goes out over the socket of the transport's own
                                    // session; a cloud failure or a failed answer creation both
                                    // disconnect the SCTP transport with false.
                                    ShareUtils.sendRestartAnswer(session.config.socket, session.sessionId, peerConnection.createAnswer(true));
                                } catch (RequestUtil$CloudAPIException e) {
                                    RtcLogger.error(sctpTag, "handleRestartOffer Sending to cloud failed " + e.apiMessage);
                                    sctpTransport.disconnect(false);
                                } catch (ExecutionException | InterruptedException e) {
                                    RtcLogger.error(sctpTag, "handleRestartOffer answer creation failed " + e.getMessage());
                                    sctpTransport.disconnect(false);
                                }
                                break;
                            }
                            case "answer": {
                                String answer = eventInfo.getString("answer");
                                if (!peerConnection.setRemoteDescription(new SessionDescription(SessionDescription.Type.ANSWER, answer))) {
                                    RtcLogger.error(sctpTag, "handleAnswer: setRemoteDescription Failed");
                                }
                                break;
                            }
                            case "remote-ice-candidates":
                                sctpTransport.addRemoteIceCandidate(eventInfo.getJSONObject("candidate"));
                                break;
                            case "restart-answer": {
                                String answer = eventInfo.getString("answer");
                                if (!peerConnection.setRemoteDescription(new SessionDescription(SessionDescription.Type.ANSWER, answer))) {
                                    RtcLogger.error(sctpTag, "SetRemoteDescription Failed");
                                }
                                break;
                            }
                            default:
                                RtcLogger.error(sctpTag, "Unexpected cloud event " + sctpEvent);
                                break;
                        }
                        break;
                    }
                    default:
                        RtcLogger.error(tag, "handleTransportEvent unexpected event " + eventData);
                        break;
                }
                break;
            }
            case "data-get-total-received-bytes": {
                RtcLogger.debug(tag, "handleGetTotalReceivedBytes");
                try {
                    // The reply carries totalSentBytes, which readDataSync increases by each
                    // complete read, so it counts bytes this side has taken from its pipe.
                    transferManager.unusedCounter = 0;
                    ShareUtils.sendTotalReceivedBytes(config.socket, sessionId, transferManager.totalSentBytes);
                } catch (RequestUtil$CloudAPIException exception) {
                    RtcLogger.error(tag, "handleGetTotalReceivedBytes Cloud exception " + exception.getMessage());
                }
                break;
            }
            case "data-get-total-received-bytes-response": {
                long totalReceivedBytes = event.getLong("totalReceivedBytes");
                RtcLogger.info(tag, "handleGetTotalAckedBytesResponse " + totalReceivedBytes);
                // The future is null once onTransportStatus has stopped waiting, so a late
                // response completes nothing.
                if (totalBytesFuture != null) totalBytesFuture.complete(totalReceivedBytes);
                break;
            }
            case "data-ack-bytes": {
                long bytesAcked = event.getLong("bytesAcked");
                RtcLogger.debug(tag, "handleDataAckEvent " + bytesAcked);
                transferManager.processAckedBytes(bytesAcked);
                // The keep-alive timer is reset only once a transport is active; the acked count
                // is processed either way.
                if (this.keepAlive != null && this.activeTransport != null) {
                    this.keepAlive.resetTimer();
                }
                break;
            }
            case "message": {
                //Get the tid from the event and check if the tid received is greater than last received tid if so update
                int tidReceived = event.getInt("tid");
                String message = event.getString("data");
                byte[] data = Base64.getDecoder().decode(message);
                // The decoded payload is compared as UTF-8 text with the ACK marker; any other
                // payload is treated as application data.
                if (new String(data, StandardCharsets.UTF_8).equals("$$$$ACK$$$")) {
                    RtcLogger.info(tag, "Message ACK for tid " + tidReceived);
                    //Acquire the lock and compare with last ACK Tid if so complete the ack complete future
                    ackLock.lock();
                    // Example: sendMessage(7, ...) sets lastAckTid to 7, so an ACK for tid 7
                    // completes the future. A late ACK for tid 6, or one arriving after
                    // sendMessage has cleared ackFuture, is ignored.
                    if (tidReceived == lastAckTid && ackFuture != null && !ackFuture.isDone()) {
                        ackFuture.complete("success");
                    }
                    ackLock.unlock();
                } else {
                    try {
                        // Every non-ACK message is acknowledged, repeats included, so a sender
                        // resending the same tid still gets its ACK.
                        RtcLogger.info(tag, "Received message.. sending ACK for " + tidReceived + " last received tid " + lastReceivedTid);
                        // Send an ack
                        ShareUtils.sendMessage(config.socket, sessionId, tidReceived, "$$$$ACK$$$".getBytes(StandardCharsets.UTF_8));
                    } catch (RequestUtil$CloudAPIException e) {
                        RtcLogger.error(tag, "Ack send failed for message. Shouldn't happen");
                    }
                    // Update the tid to prevent duplicate operation if the new tid is not greater than last received tid
                    if (tidReceived > lastReceivedTid) {
                        // Example: with lastReceivedTid 4, tid 5 is delivered and recorded, a
                        // repeat of 5 is only acknowledged, and a tid 3 that arrives late is
                        // acknowledged but dropped.
                        lastReceivedTid = tidReceived;
                        //Notify the listener of the data.
                        listener.writeData(data);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Logs names for the network and communication codes and passes the raw codes to the listener.
     * It does so only when one of them changed and the reporting type is the active transport's.
     * The stored values change only in that case, so a repeated report from an inactive transport
     * is logged each time.
     */
    public final void onCommunicationChanged(TransportType type, int currentNetwork, int currentCommunication) {
        String networkTypeName;
        String communicationTypeName;
        if (lastNetworkType != currentNetwork || this.networkType != type) {
            switch (currentNetwork) {
                case 1:
                    networkTypeName = "WIFI";
                    break;
                case 2:
                    networkTypeName = "CELLULAR";
                    break;
                case 3:
                    networkTypeName = "VPN";
                    break;
                case 4:
                    networkTypeName = "BLUETOOTH";
                    break;
                case 5:
                    networkTypeName = "ETHERNET";
                    break;
                case 6:
                    networkTypeName = "UNKNOWN";
                    break;
                default:
                    // Codes outside 1 to 6 are logged as "null", but the listener still receives
                    // the raw code.
                    networkTypeName = "null";
                    break;
            }
            switch (currentCommunication) {
                case 1:
                    communicationTypeName = "P2P";
                    break;
                case 2:
                    communicationTypeName = "RELAY";
                    break;
                case 3:
                    communicationTypeName = "FT";
                    break;
                case 4:
                    communicationTypeName = "UNKNOWN";
                    break;
                default:
                    communicationTypeName = "null";
                    break;
            }
            RtcLogger.info(tag, "onCommunicationChanged network type changed to " + networkTypeName + " communication type " + communicationTypeName);
            if (listener != null && activeTransport != null && activeTransport.getType() == type) {
                this.lastNetworkType = currentNetwork;
                this.networkType = type;
                listener.onNetworkTypeUpdated(currentNetwork, currentCommunication);
            }
        }
    }

    /**
     * Reports from any transport other than the active one are only logged. For the active
     * transport this may switch to FT and may rewind the sender after a reconnection. It then maps
     * transportStatus to sessionStatus and tells the TransferManager and listener when that
     * changes.
     */
    public final void onTransportStatus(int status, TransportType type) {
        int mappedStatus = V.e(status);
        // The nested conditional maps mappedStatus the same way as the switch below, and here it
        // serves only the log.
        RtcLogger.info(tag, "onTransportStatus changed " + StringFormat.describeState(sessionStatus) + "=>" + StringFormat.describeState(mappedStatus != 1 ? mappedStatus != 2 ? mappedStatus != 3 ? 1 : 5 : 4 : 3) + " for  type " + type + " Current Active transport type " + (activeTransport != null ? activeTransport.getType() : "null"));
        int newSessionStatus;
        if (activeTransport != null && activeTransport.getType() == type) {
            int oldSessionStatus = this.sessionStatus;
            //If Current Transport Type is P2P and, transport state is disconnected and we have option of both P2P and FT then make FT as current transport.
            if (type == TransportType.SCTP && status == 4 && !disconnected && V.b(usageOption, 3)) {
                RtcLogger.warn(tag, "P2P failed, Trying FT now");
                // The fallback stores 2 rather than the reported 4, so the session status below is
                // derived from 2.
                transportStatus = 2;
                activeTransport = ftTransport;
                transferManager.setActiveTransport(ftTransport);
                // FT is connected here only when disabled is set; otherwise the fallback only
                // changes which transport is active.
                if (disabled) {
                    ftTransport.connect();
                }
            } else {
                transportStatus = status;
            }
            // On reconnection over a changed or FT transport, resync the sent bytes with the receiver.
            if (this.activeType != TransportType.NONE && (this.activeType != type || this.activeType == TransportType.FT)) {
                // activeType is set only on status 3, so this branch needs an earlier connection.
                // Example: SCTP connected before, so activeType is SCTP; when FT then reports 3
                // while sessionStatus is 3, the types differ, the receiver's count is fetched and
                // the sender is rewound.
                if (oldSessionStatus == 3 && status == 3 && disabled) {
                    RtcLogger.info(tag, "onTransportStatus connected, updating total received bytes from remote user");
                    RtcLogger.info(tag, "getTotalReceivedBytesFromRemoteUser");
                    // Stays -1 when acks are disabled, the cloud request fails or no response
                    // arrives within 10 s; the get blocks the calling thread for up to that long.
                    long receiverTotalReceivedBytes = -1;
                    if (config.ackEnabled) {
                        try {
                            totalBytesFuture = new CompletableFuture<Long>();
                            ShareUtils.getTotalReceivedBytes(config.socket, sessionId);
                            receiverTotalReceivedBytes = (long) totalBytesFuture.get(10000, TimeUnit.MILLISECONDS);
                        } catch (RequestUtil$CloudAPIException ex) {
                            RtcLogger.error(tag, "getTotalAckedBytesCompletableFeature" + " " + " CloudAPIException Error unable to getTotalAckedBytesCompletableFeatur, Local Network issue. Check and try again later");
                        } catch (ExecutionException | InterruptedException | TimeoutException e) {
                            RtcLogger.error(tag, "sendMessage" + " " + " no ack received with in 3000 ms Error unable to getTotalAckedBytesCompletableFeature, May be remote user  not available. Check and try again later");
                        } finally {
                            totalBytesFuture = null;
                        }
                    }
                    TransferManager manager = this.transferManager;
                    // The pending estimate divides unsent bytes by 1098304; for example, 5,000,000
                    // enqueued and 2,803,392 received gives 2,196,608 / 1098304 = 2 chunks.
                    RtcLogger.info(manager.logTag, "handleReconnection : Receiver side totalReceivedBytes" + receiverTotalReceivedBytes + " sender side acknowledge : " + manager.totalAckedBytes + " sender side total send bytes " + manager.totalEnqueuedBytes + " possible chunks pending " + (manager.totalEnqueuedBytes - receiverTotalReceivedBytes) / 1098304L);
                    manager.processAckedBytes(receiverTotalReceivedBytes);
                    RtcLogger.info(manager.logTag, "handleReconnection after processing chunks pending chunks: " + manager.pendingChunks.size());
                    // The retransmitting flag keeps a second reconnection from starting another
                    // rewind while one is under way; the enqueued total is rewound to the
                    // receiver's count.
                    if (receiverTotalReceivedBytes < manager.totalEnqueuedBytes && !manager.retransmitting) {
                        manager.totalEnqueuedBytes = receiverTotalReceivedBytes;
                        manager.retransmitting = true;
                        int chunkIndex = manager.lastTransaction = manager.transactionCounter;
                        // A waiting pendingResult means a chunk is held in the buffer. It is
                        // queued as a PendingChunk under the current transaction counter, its
                        // length is added on top of the receiver's total, and the waiter is
                        // released with "success".
                        if (manager.pendingResult != null) {
                            int chunkSize = manager.dataLength;
                            manager.totalEnqueuedBytes = receiverTotalReceivedBytes + chunkSize;
                            manager.pendingChunks.add(new PendingChunk(manager.buffer, chunkIndex, chunkSize));
                            manager.pendingResult.complete("success");
                        }
                        HandlerThread senderThread = manager.retransmissionThread;
                        // The retransmission handler is read under the thread's monitor, and the
                        // task is posted only when that handler exists.
                        synchronized (senderThread) {
                            Handler senderHandler = manager.retransmissionHandler;
                            if (senderHandler != null) {
                                senderHandler.post(new IndexedRunnable(21, manager));
                            }
                        }
                    }
                }
            }
            // Maps the result for transportStatus, not the incoming status: 1 gives session status
            // 3, 2 gives 4, 3 gives 5 and anything else gives 1.
            switch (V.e(transportStatus)) {
                case 1:
                    newSessionStatus = 3;
                    break;
                case 2:
                    newSessionStatus = 4;
                    break;
                case 3:
                    newSessionStatus = 5;
                    break;
                default:
                    newSessionStatus = 1;
                    break;
            }
            this.sessionStatus = newSessionStatus;
            // Only status 3 records activeType, which later lets the resync branch detect a
            // reconnection over a different or FT transport.
            if (status == 3) this.activeType = type;
            // The TransferManager and listener hear only real changes; a repeated session status
            // stays silent.
            if (oldSessionStatus != this.sessionStatus) {
                RtcLogger.info(tag, "onUserConnection changed from " + StringFormat.describeState(oldSessionStatus) + " to " + StringFormat.describeState(this.sessionStatus));
                transferManager.setState(this.sessionStatus);
                if (listener != null) listener.updateState(this.sessionStatus);
            }
        } else {
            RtcLogger.error(tag, "Transport status on different transport... check is it correct?");
        }


    }

    /**
     * Switches to the transport named in a peer's transport event and passes it the inner payload
     * as control data. The outer "event" read only requires the field to exist, because the name
     * comes from data.event. An unknown name returns and leaves the current transport in place.
     * The old transport is disconnected only after the new one has its payload, and only if its
     * type differs.
     */
    public final void acceptTransportData(JSONObject event) {
        Channel oldTransport = null;
        try {
            String type = event.getString("event");
            JSONObject data = event.getJSONObject("data");
            type = data.getString("event");
            oldTransport = activeTransport;
            if ("sctp".equals(type)) {
                activeTransport = this.sctpTransport;
            } else if ("ft".equals(type)) {
                activeTransport = this.ftTransport;
            } else {
                RtcLogger.error(tag, " Unknown transport type, not expected event");
                return;
            }
            //Set the data channel
            transferManager.setActiveTransport(activeTransport);
            activeTransport.sendControl(data.getJSONObject("data"));
            // If  all Ok and transport type is changed, Disconnect old transport
            if (oldTransport != null && oldTransport.getType() != activeTransport.getType()) {
                RtcLogger.debug(tag, "Old transport was " + oldTransport.getType() + " switching to " + activeTransport.getType() + " and initiating disconnection");
                oldTransport.disconnect(true);
            }

        } catch (JSONException e) {
            RtcLogger.error(tag, "accept JSON exception " + e.getMessage());
        }
    }


    /**
     * Picks the first transport through TransportFactory from the current network type and
     * usageOption, then connects it. When nothing fits, sessionStatus keeps its value and no
     * transport connects.
     */
    public final void chooseTransport() {
        String usageOptionName;
        switch (usageOption) {
            case 1:
                usageOptionName = "P2P_ONLY";
                break;
            case 2:
                usageOptionName = "FT_ONLY";
                break;
            case 3:
                usageOptionName = "P2P_FT";
                break;
            case 4:
                usageOptionName = "WIFI_P2P_CELLULAR_FT";
                break;
            case 5:
                usageOptionName = "WIFI_FT_CELLULAR_P2P";
                break;
            default:
                usageOptionName = "null";
                break;
        }
        RtcLogger.info(tag, "Usage option Requested ==> " + usageOptionName);
        activeTransport = TransportFactory.create(ViewHelper.getInstance(this.context).getNetworkType(), usageOption, ftTransport, sctpTransport);
        RtcLogger.info(tag, " selected transport " + (activeTransport != null ? activeTransport.getType() : "null"));
        if (activeTransport == null) {
            RtcLogger.error(tag, "Based on current Network not able to select any active transport. Please check");
            return;
        }
        // Set to 3 before connect, so onTransportStatus sees 3 as the status preceding this
        // transport's first reports.
        this.sessionStatus = 3;
        transferManager.setActiveTransport(activeTransport);
        activeTransport.connect();
    }


    /**
     * The flag is true when the peer ended the session through the "disconnect-user" event and
     * false when the session ends locally. Only the local case sends a disconnect request to the
     * cloud, and only when acks are enabled.
     */
    public final void disconnect(boolean disconnectedFromPeer) {
        RtcLogger.info(tag, "Disconnect user session " + sessionId + " local? " + disconnectedFromPeer);
        // Set before anything else, so the status-4 report below cannot trigger the SCTP-to-FT
        // fallback.
        disconnected = true;
        sctpTransport.disconnect(disconnectedFromPeer);
        ftTransport.disconnect(disconnectedFromPeer);
        transferManager.setState(5); //disconnected
        sessionStatus = 5; // disconnected

        config.remoteSessions.remove(sessionId);
        // Status 4 for the active transport goes through the normal status path; the listener then
        // also receives state 5 directly.
        if (activeTransport != null)
            onTransportStatus(4, activeTransport.getType());
        if (listener != null)
            listener.updateState(5);
        // Stop the keep-alive check
        keepAlive.running = false;
        ((Handler) keepAlive.handler).post(new KeepAliveTask(keepAlive, 5));

        //Terminate worker handler
        workerThread.quit();
        // After both loopers quit, work posted to workerHandler or ackHandler no longer runs,
        // including the acknowledgement tasks readDataSync posts.
        ackThread.quit();
        if (!disconnectedFromPeer) {
            if (config.ackEnabled) {
                try {
                    ShareUtils.disconnectUser(config.socket, this.sessionId, disabled);
                } catch (RequestUtil$CloudAPIException ex) {
                    Log.e(tag, "cleanFileTransferSession: unable to send disconnect user due to exception " + ex.apiMessage);
                }
            }
        }
    }

    /**
     * Blocks until exactly bytesToRead bytes from the TransferManager's pipe fill dataArray. It
     * returns true only for a complete read, only while the manager's state is 3 or 4 and the
     * session is not disabled. A complete read adds to totalSentBytes, resets the keep-alive timer
     * on SCTP and posts the new running total to the ack thread.
     */
    public final boolean readDataSync(int bytesToRead, byte[] dataArray) {
        boolean result = false;
        if (disabled) {
            RtcLogger.error(tag, "Sender cant read data. its disabled");
            return false;
        }

        TransferManager manager = this.transferManager;
        String managerTag = manager.logTag;
        RtcLogger.verbose(managerTag, "readDataSync start: " + bytesToRead);
        int state = manager.state;
        if (state == 4 || state == 3) {
            manager.unusedCounter = 0;
            try {
                while (true) {
                    // unusedCounter holds the running offset into dataArray; for example,
                    // bytesToRead 4096 read as 1000 and then 3096 bytes leaves the counter at
                    // 4096.
                    int offset = manager.unusedCounter;
                    // A manager state of 5 ends the loop early; the count then falls short of
                    // bytesToRead and false is returned.
                    if (offset >= bytesToRead || manager.state == 5) {
                        RtcLogger.verbose(managerTag, "read complete len : " + manager.unusedCounter);
                        break;
                    }
                    int read = manager.pipeIn.read(dataArray, offset, bytesToRead - offset);
                    // -1 means the pipe's writing end has closed; bytes already copied stay in
                    // dataArray, but false is returned.
                    if (read == -1) {
                        RtcLogger.info(managerTag, "Stream closed, May be user disconnected");
                        return result;
                    }
                    manager.unusedCounter += read;
                }
            } catch (IOException e) {
                RtcLogger.error(managerTag, "Exception in read returning " + e.toString());
                return result;
            }
            if (manager.unusedCounter == bytesToRead) {
                // The total is taken after the addition, so the ack task receives all bytes read
                // so far, for example 8192 after two 4096-byte reads starting from 0.
                long totalRead = manager.totalSentBytes += (long) bytesToRead;
                manager.unusedCounter = 0;
                UserSession session = manager.connectionInfo;
                Channel transport = session.activeTransport;
                if (transport != null && transport.getType() == TransportType.SCTP) {
                    session.keepAlive.resetTimer();
                }
                session.ackHandler.post(new TaskRunnable(session, totalRead, 0));
                result = true;
            }
        }
        return result;
    }


    /**
     * Sends one tid-numbered message over the cloud socket and waits up to 3000 ms for its ACK,
     * returning the string the "message" handler completes with. A missing ACK surfaces as
     * TimeoutException and a send failure as CloudAPIException.
     */
    public final String sendMessage(int tid, byte[] message) throws RequestUtil$CloudAPIException, InterruptedException, ExecutionException, TimeoutException {
        // The tid and a fresh future are set before sending, so an ACK that returns quickly
        // already finds them.
        lastAckTid = tid;
        ackFuture = new CompletableFuture<String>();
        ShareUtils.sendMessage(config.socket, sessionId, tid, message);
        String status = (String) ackFuture.get(3000, TimeUnit.MILLISECONDS);
        // Clearing the future under ackLock keeps the handler's check-and-complete from seeing it
        // change midway.
        ackLock.lock();
        ackFuture = null;
        ackLock.unlock();
        return status;
    }


}
