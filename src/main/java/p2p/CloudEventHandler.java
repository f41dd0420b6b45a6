package p2p;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

import app.events.Channel;
import app.events.RtcLogger;
import app.events.TransportType;
import app.events.UserSession;
import app.events.ViewHelper;
import app.future.ShareUtils;
import app.solsalix.StringHelpers;

import com.samsung.quickshare.rcf.RequestUtil$CloudAPIException;

/**
 * The P2P ("sctp") transport of a user session: a WebRTC data channel to the remote user, set up
 * through the relay socket. The side that connects makes the peer connection and the data channel
 * and offers them as a "transport-event" of type "sctp" (the first one opens the remote user's
 * session); the remote user accepts through sendControl and answers. The answer, ICE candidates
 * and restarts come back through UserSession.handleCloudEvent. Transport status values
 * (UserSession.onTransportStatus): 2 connecting, 3 connected, 4 disconnected or failed.
 */
public final class CloudEventHandler implements Channel, DataChannel.Observer {
    /** Largest piece of data one data channel message carries. */
    public static final int CHUNK_SIZE = 64 * 1024;
    public static final String CHANNEL_LABEL = "rcf-data";

    public final String tag;
    public final Context context;
    /** Gets the transport status and communication changes. */
    public final UserSession listener;
    public final UserSession session;
    /** The session's worker handler: signaling and status reports run there. */
    public final Handler handler;
    /** Wi-Fi only: the P2P transport is preferred and kept off cellular networks. */
    public final boolean preferP2p;
    public PeerConnectionWrapper peerConnection;
    public DataChannel dataChannel;
    /** Set while the remote user restarts ICE (its restart offer is being answered). */
    public boolean restarting;
    public volatile PipedOutputStream outputStream;
    public volatile boolean connected;
    public volatile boolean muted;
    /** Set by disconnect: state changes after it are not reported. */
    public volatile boolean closed;
    /** Local candidates are held until the offer or answer went out, then sent in order. */
    private boolean descriptionSent;
    private final ArrayList<IceCandidate> localCandidates = new ArrayList<>();
    /** Remote candidates that arrived before the remote description. */
    private final ArrayList<IceCandidate> remoteCandidates = new ArrayList<>();
    private boolean remoteDescriptionSet;
    /** This side offered the current peer connection (its remote description is the answer). */
    private boolean offerer;
    /** Observer of the current peer connection; events of replaced ones are ignored. */
    private Link link;
    private ExecutorService receiver;

    public CloudEventHandler(Context context, UserSession listener, UserSession session, Handler handler, boolean preferP2p) {
        this.context = context;
        this.listener = listener;
        this.session = session;
        this.handler = handler;
        this.preferP2p = preferP2p;
        this.tag = StringHelpers.concatTriple("RCFSctpTransport[", session.sessionId, "]");
    }

    @Override
    public final TransportType getType() {
        return TransportType.SCTP;
    }

    /** Makes the peer connection and its data channel and offers them to the remote user. */
    @Override
    public final void connect() {
        this.closed = false;
        this.handler.post(() -> offer(false));
    }

    /** ICE restart, e.g. after the network changed: a restart offer goes to the remote user. */
    @Override
    public final void reconnect() {
        if (this.peerConnection == null) {
            connect();
            return;
        }
        this.handler.post(() -> {
            if (this.peerConnection != null) {
                offer(true);
            } else if (!this.closed) {
                offer(false);
            }
        });
    }

    private void offer(boolean restart) {
        this.listener.onTransportStatus(2, TransportType.SCTP);
        try {
            if (!restart) {
                reset(false);
                this.offerer = true;
                this.link = new Link();
                this.peerConnection = new PeerConnectionWrapper(this.tag, this.link);
                this.dataChannel = this.peerConnection.createDataChannel(CHANNEL_LABEL);
                this.dataChannel.registerObserver(this);
            }
            String offer = this.peerConnection.createOffer(restart);
            JSONObject control = new JSONObject();
            control.put("event", restart ? "restart-offer" : "offer");
            control.put("offer", offer);
            ShareUtils.sendTransportEvent(this.session.config.socket, this.session.sessionId, "sctp", control, !restart);
            descriptionSent();
        } catch (ExecutionException | JSONException | RequestUtil$CloudAPIException e) {
            RtcLogger.error(this.tag, "offer failed: " + e);
            failed();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            failed();
        }
    }

    /** The remote user's offer of this transport: a peer connection answers it. */
    @Override
    public final void sendControl(JSONObject message) {
        this.closed = false;
        this.handler.post(() -> answer(message));
    }

    private void answer(JSONObject message) {
        this.listener.onTransportStatus(2, TransportType.SCTP);
        try {
            // Candidates the offerer sent ahead of this answer are kept.
            reset(true);
            this.offerer = false;
            this.link = new Link();
            this.peerConnection = new PeerConnectionWrapper(this.tag, this.link);
            String offer = message.getString("offer");
            if (!this.peerConnection.setRemoteDescription(new SessionDescription(SessionDescription.Type.OFFER, offer))) {
                RtcLogger.error(this.tag, "remote offer rejected");
                failed();
                return;
            }
            remoteDescriptionSet();
            JSONObject control = new JSONObject();
            control.put("event", "answer");
            control.put("answer", this.peerConnection.createAnswer(false));
            ShareUtils.sendTransportEvent(this.session.config.socket, this.session.sessionId, "sctp", control, false);
            descriptionSent();
        } catch (ExecutionException | JSONException | RequestUtil$CloudAPIException e) {
            RtcLogger.error(this.tag, "answer failed: " + e);
            failed();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            failed();
        }
    }

    /**
     * A remote ICE candidate ({sdpMid, sdpMLineIndex, candidate}); held until the remote
     * description is set.
     */
    public final void addRemoteIceCandidate(JSONObject candidate) {
        IceCandidate iceCandidate = new IceCandidate(candidate.optString("sdpMid"), candidate.optInt("sdpMLineIndex"), candidate.optString("candidate"));
        this.handler.post(() -> {
            // The offerer's remote description (the answer) is set by UserSession before the
            // answerer's candidates arrive.
            if (this.peerConnection != null && (this.offerer || this.remoteDescriptionSet)) {
                this.peerConnection.addIceCandidate(iceCandidate);
            } else {
                this.remoteCandidates.add(iceCandidate);
            }
        });
    }

    /**
     * The remote description is set (the answer through UserSession, or the offer here): the
     * held remote candidates are added.
     */
    public final void remoteDescriptionSet() {
        this.handler.post(() -> {
            this.remoteDescriptionSet = true;
            if (this.peerConnection != null) {
                for (IceCandidate candidate : this.remoteCandidates) {
                    this.peerConnection.addIceCandidate(candidate);
                }
            }
            this.remoteCandidates.clear();
        });
    }

    private void descriptionSent() {
        this.descriptionSent = true;
        ArrayList<IceCandidate> held = new ArrayList<>(this.localCandidates);
        this.localCandidates.clear();
        for (IceCandidate candidate : held) {
            sendCandidate(candidate);
        }
    }

    private void sendCandidate(IceCandidate candidate) {
        try {
            JSONObject json = new JSONObject();
            json.put("sdpMid", candidate.sdpMid);
            json.put("sdpMLineIndex", candidate.sdpMLineIndex);
            json.put("candidate", candidate.sdp);
            ShareUtils.sendIceCandidate(this.session.config.socket, this.session.sessionId, json);
        } catch (JSONException | RequestUtil$CloudAPIException e) {
            RtcLogger.error(this.tag, "sending ICE candidate failed: " + e);
        }
    }

    /** Observer of one peer connection, on WebRTC's signaling thread. */
    private final class Link implements PeerConnection.Observer {
        @Override
        public void onIceCandidate(IceCandidate candidate) {
            handler.post(() -> {
                if (link != this) {
                    return;
                }
                if (descriptionSent) {
                    sendCandidate(candidate);
                } else {
                    localCandidates.add(candidate);
                }
            });
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
            RtcLogger.info(tag, "ICE connection " + state);
            switch (state) {
                case FAILED:
                case DISCONNECTED:
                case CLOSED:
                    handler.post(() -> {
                        if (link == this) {
                            failed();
                        }
                    });
                    return;
                case CONNECTED:
                case COMPLETED:
                    handler.post(() -> {
                        if (link == this && dataChannel != null && dataChannel.state() == DataChannel.State.OPEN) {
                            opened();
                        }
                    });
                    return;
                default:
            }
        }

        /** The remote side's data channel (the answering side gets the offerer's channel). */
        @Override
        public void onDataChannel(DataChannel channel) {
            handler.post(() -> {
                if (link != this) {
                    channel.close();
                    return;
                }
                if (dataChannel != null && dataChannel != channel) {
                    dataChannel.unregisterObserver();
                }
                dataChannel = channel;
                channel.registerObserver(CloudEventHandler.this);
                if (channel.state() == DataChannel.State.OPEN) {
                    opened();
                }
            });
        }
    }

    // DataChannel.Observer

    @Override
    public final void onBufferedAmountChange(long previousAmount) {
    }

    @Override
    public final void onStateChange() {
        DataChannel channel = this.dataChannel;
        if (channel == null) {
            return;
        }
        DataChannel.State state = channel.state();
        this.handler.post(() -> {
            if (state == DataChannel.State.OPEN) {
                opened();
            } else if (state == DataChannel.State.CLOSED && this.connected) {
                failed();
            }
        });
    }

    @Override
    public final void onMessage(DataChannel.Buffer buffer) {
        byte[] data = new byte[buffer.data.remaining()];
        buffer.data.get(data);
        if (this.session.activeTransport != null && this.session.activeTransport.getType() == TransportType.SCTP) {
            this.session.keepAlive.resetTimer();
        }
        receiver().execute(() -> deliver(data));
    }

    // On the worker handler.
    private void opened() {
        if (this.connected || this.closed) {
            return;
        }
        this.connected = true;
        this.restarting = false;
        this.listener.onTransportStatus(3, TransportType.SCTP);
        this.listener.onCommunicationChanged(TransportType.SCTP, ViewHelper.getInstance(this.context).getNetworkType(), 1);
    }

    // On the worker handler.
    private void failed() {
        if (this.closed) {
            return;
        }
        this.connected = false;
        this.listener.onTransportStatus(4, TransportType.SCTP);
    }

    private synchronized ExecutorService receiver() {
        if (this.receiver == null || this.receiver.isShutdown()) {
            String name = "SCTP-receive-" + this.session.sessionId;
            this.receiver = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            });
        }
        return this.receiver;
    }

    private void deliver(byte[] data) {
        PipedOutputStream os = this.outputStream;
        if (os == null) {
            RtcLogger.warn(this.tag, "data dropped, no data controller");
            return;
        }
        try {
            os.write(data);
            os.flush();
        } catch (IOException e) {
            RtcLogger.error(this.tag, "writing received data failed: " + e);
        }
    }

    @Override
    public final boolean isConnected() {
        return this.connected;
    }

    @Override
    public final void setOutputStream(PipedOutputStream os) {
        this.outputStream = os;
    }

    @Override
    public final void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Sends the buffer's remaining bytes on the data channel. A failed send fails the transport,
     * so the session moves on and resends what the receiver has not counted.
     */
    @Override
    public final void write(ByteBuffer byteBuffer) {
        DataChannel channel = this.dataChannel;
        if (!this.connected || channel == null) {
            RtcLogger.warn(this.tag, "write while not connected");
            return;
        }
        if (!channel.send(new DataChannel.Buffer(byteBuffer, true))) {
            RtcLogger.error(this.tag, "data channel send failed");
            this.handler.post(this::failed);
        }
    }

    @Override
    public final int available() {
        return CHUNK_SIZE;
    }

    /** Closes the data channel and the peer connection. */
    @Override
    public final void disconnect(boolean disconnectedFromPeer) {
        RtcLogger.info(this.tag, "disconnect, by peer? " + disconnectedFromPeer);
        this.closed = true;
        this.connected = false;
        reset(false);
        synchronized (this) {
            if (this.receiver != null) {
                this.receiver.shutdown();
            }
        }
    }

    private void reset(boolean keepRemoteCandidates) {
        this.link = null;
        DataChannel channel = this.dataChannel;
        this.dataChannel = null;
        if (channel != null) {
            channel.unregisterObserver();
            channel.close();
        }
        PeerConnectionWrapper connection = this.peerConnection;
        this.peerConnection = null;
        if (connection != null) {
            connection.close();
        }
        this.descriptionSent = false;
        this.remoteDescriptionSet = false;
        this.localCandidates.clear();
        if (!keepRemoteCandidates) {
            this.remoteCandidates.clear();
        }
    }
}
