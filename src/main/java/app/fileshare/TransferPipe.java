package app.fileshare;

import com.samsung.android.aware.service.fileshare.server.inbound.InboundFragment;
import com.samsung.android.dalvovex.api.ConnectionProperty;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import app.functional.ObjectFunction;
import app.transfer3.ReceiverSession;
import app.transfer3.ReceivedDataWriter;
import app.transfer3.ReceiverStreamingSession;
import fendarex.rcf.ConnectionHandle;
import fendarex.rcf.RcfClient;
import fendarex.rcf.RcfManager;
import fendarex.rcf.RcfSession2;
import fendarex.rcf.SessionListener;
import fendarex.rcf.SocketListener;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Consumer;
import kotlin.jvm.internal.Ref;

/**
 * Lambda group of the app's small callbacks: kind picks which one an instance is and how target is
 * cast. Kind 0 is the inbound screen's listener on the InboundTransfer it shows (target: the
 * InboundFragment); it moves every change onto the fragment's handler. The other kinds (6, 7, 21-29
 * and the other constructors' shapes) belong to their callers and are added beside it.
 */
public final class TransferPipe implements SessionListener, ObjectFunction, Consumer<Object>, content.ContentInfoBuilder, upnplistener.ResponseHandler {
    public final int kind;
    public final Object target;
    /**
     * The same object as target, under the name the holders of kinds 6 and 7 (the content
     * description of an IME's commitContent: kind 7 holds kind 6, which holds the
     * InputContentInfo) and kind 25 read it by.
     */
    public final Object payload;

    /** Attempts a token request may fail before kind 28 gives up, and the pause between them. */
    public static final int TOKEN_RETRIES = 3;
    public static final long TOKEN_RETRY_DELAY_MS = 500L;

    public TransferPipe(int kind) {
        this(kind, null);
    }

    public TransferPipe(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.payload = target;
    }

    /**
     * The content description builder of API 31 and above (kind -2): a ContentInfoCompat.Builder
     * for the clip and its source; setLinkUri, setExtras and build hand on to it.
     */
    public TransferPipe(android.content.ClipData clip, int source) {
        this(-2, new androidx.core.view.ContentInfoCompat.Builder(clip, source));
    }

    @Override
    public final void setLinkUri(android.net.Uri linkUri) {
        ((androidx.core.view.ContentInfoCompat.Builder) this.target).setLinkUri(linkUri);
    }

    @Override
    public final void setExtras(android.os.Bundle extras) {
        ((androidx.core.view.ContentInfoCompat.Builder) this.target).setExtras(extras);
    }

    @Override
    public final content.ContentRequest build() {
        return new content.ContentRequest(((androidx.core.view.ContentInfoCompat.Builder) this.target).build());
    }

    /**
     * The emoji helper of an EditText (AppCompat's EmojiEditTextHelper; kind -1, target: the
     * field): helper is the ViewHelper that watches the field's text (ViewHelper.wrapKeyListener,
     * createInputConnection and setEmojiEnabled go through it).
     */
    public TransferPipe(android.widget.EditText editText) {
        this(-1, editText);
        this.helper = new app.events.ViewHelper(editText, 0);
    }

    /** The EditText form's text watcher helper; null for the other kinds. */
    public Object helper;

    /** Counts or status of the transfer changed: the fragment redraws its views on its handler. */
    public final void onInboundChanged() {
        switch (this.kind) {
            case 0:
                new InboundFragmentTask((InboundFragment) this.target, 1).run();
                return;
            default:
                throw new IllegalStateException("kind " + this.kind + " has no onInboundChanged");
        }
    }

    /** A file was saved: the fragment adds it to its list on its handler. */
    public final void onFileAdded(File file) {
        switch (this.kind) {
            case 0:
                new FileAddTask((InboundFragment) this.target, file, 0).run();
                return;
            default:
                throw new IllegalStateException("kind " + this.kind + " has no onFileAdded");
        }
    }

    /**
     * Kind 1 (target: the Ref holding a row's ViewHolder of the inbound file list): shows the detail
     * that the row's media info load produced. Runs on the main thread.
     */
    @Override
    public final void accept(Object result) {
        switch (this.kind) {
            case 1: {
                ViewHolder holder = (ViewHolder) ((Ref.ObjectRef) this.target).element;
                if (holder != null && holder.detailText != null) {
                    holder.detailText.setText(result != null ? result.toString() : null);
                }
                return;
            }
            default:
                throw new IllegalStateException("kind " + this.kind + " is no result consumer");
        }
    }

    /**
     * Kind 22 (target: the RcfClient of a cloud connection): a property of the connection, such
     * as the network it runs on, goes to the client's listener, or waits in its pending list until
     * a listener is attached (RcfClient.attachListener hands the pending ones on).
     */
    public final void updateProperty(ConnectionProperty property) {
        switch (this.kind) {
            case 22: {
                RcfClient client = (RcfClient) this.target;
                synchronized (client.listLock) {
                    if (client.listener != null) {
                        client.listener.onProperty(property);
                    } else {
                        client.pending.add(property);
                    }
                }
                return;
            }
            default:
                throw new IllegalStateException("kind " + this.kind + " has no updateProperty");
        }
    }

    /**
     * Kind 23 (target: an RcfSession2), the listener its RcfManager reports to: a lost cloud
     * connection drops the session's client, which ends the session's reads and writes.
     */
    @Override
    public final void onStateChanged(RcfManager manager, boolean connected) {
        switch (this.kind) {
            case 23: {
                RcfSession2 session = (RcfSession2) this.target;
                if (!connected) {
                    session.logger.logError("onConnectionStateChanged", "cloud connection lost");
                    RcfClient client = session.connection;
                    if (client != null) {
                        client.disconnect();
                    }
                }
                return;
            }
            default:
                throw new IllegalStateException("kind " + this.kind + " has no onStateChanged");
        }
    }

    /**
     * Kind 23: a remote peer opened a user session towards this session's manager; a session only
     * talks to the peer it connected itself, so the offer is only logged.
     */
    @Override
    public final void onNewPeer(RcfManager manager, String peerId) {
        switch (this.kind) {
            case 23:
                ((RcfSession2) this.target).logger.logWarning("onNewPeer", "ignoring peer [" + peerId + "]");
                return;
            default:
                throw new IllegalStateException("kind " + this.kind + " has no onNewPeer");
        }
    }

    /**
     * A message arrived. Kind 24 (target: the SocketListener): the first message of an incoming
     * TCP connection goes to the listener's request dispatcher. Kind 25 (target: a
     * ReceiverSession): a message of its session.
     */
    public final void onMessage(Object source, JSONObject message) {
        try {
            switch (this.kind) {
                case 24:
                    ((SocketListener) this.target).incomingRcf.handleRequest((ConnectionHandle) source, message);
                    return;
                case 25:
                    ((ReceiverSession) this.target).onMessage(message);
                    return;
                default:
                    throw new IllegalStateException("kind " + this.kind + " has no onMessage");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reading or writing failed. Kind 24: the incoming connection failed before a session took it
     * over. Kind 25: the session failed.
     */
    public final void onError(Object source, Exception exception) {
        switch (this.kind) {
            case 24:
                ((SocketListener) this.target).incomingRcf.onConnectionError((ConnectionHandle) source, exception);
                return;
            case 25:
                ((ReceiverSession) this.target).onFailed(exception);
                return;
            default:
                throw new IllegalStateException("kind " + this.kind + " has no onError");
        }
    }

    /**
     * Data of a file being received, read by a session's data reader (fendarex.rcf.ReaderTask)
     * for the listener given to SessionHandler.readData: the receiving streaming session's
     * callback (kind 26, target: the ReceiverStreamingSession; its case belongs to that session).
     */
    public final void deliverData(Object session, byte[] data) {
        switch (this.kind) {
            case 26: {
                // The chunk is written by the first commit's data task (upnp.server.SessionTask
                // kind 2), on the reader's thread so that chunks stay in order.
                Ref.ObjectRef<byte[]> buffer = new Ref.ObjectRef<>();
                buffer.element = data;
                Ref.IntRef stored = new Ref.IntRef();
                stored.element = data.length;
                new upnp.server.SessionTask(this.target, buffer, data, stored, 2).run();
                return;
            }
            default:
                throw new IllegalStateException("kind " + this.kind + " has no deliverData");
        }
    }

    /** Reading the file's data failed; the session is already shut down (see deliverData). */
    public final void reportFailure(Object session) {
        switch (this.kind) {
            case 26:
                ReceivedDataWriter.onReadFailed((ReceiverStreamingSession) this.target);
                return;
            default:
                throw new IllegalStateException("kind " + this.kind + " has no reportFailure");
        }
    }

    /** The same as onError, under the name the sessions' writing tasks use. */
    public final void onFailed(Object source, Exception exception) {
        onError(source, exception);
    }

    /**
     * Kind 28 (target: an AtomicInteger counting failures), the retry handler of the access token
     * request: each failure is retried after a pause until TOKEN_RETRIES failures, then the error
     * ends the stream.
     */
    @Override
    public final Object apply(Object value) {
        switch (this.kind) {
            case 28: {
                Throwable error = (Throwable) value;
                AtomicInteger counter = (AtomicInteger) this.target;
                if (counter.incrementAndGet() <= TOKEN_RETRIES) {
                    return Flowable.timer(TOKEN_RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
                }
                return Flowable.error(error);
            }
            case 29:
                // Target: a SenderPreviewSession. Each batch of thumbnails is streamed to the peer
                // (FileTransferTask's thumbnail mode) and completes when it was sent.
                return io.reactivex.rxjava3.core.Completable.fromAction(
                        new FileTransferTask(value, 1, this.target)::run);
            default:
                throw new IllegalStateException("kind " + this.kind + " has no apply");
        }
    }

    /**
     * The reachability check of one remote device (kind 30, target: the upnp.server.RemoteNetworkInfo;
     * NetworkLayer.checkDeviceValidity connects to it with no request): a connection that was made
     * is answered with 204 and marks the device reachable; a failed one (503) leaves it unreachable.
     */
    public TransferPipe(upnp.server.RemoteNetworkInfo device) {
        this(30, device);
    }

    @Override
    public final void onResponseReceived(net.jalvovia.HttpMessage response, upnp.server.OutgoingTcpSession session) {
        switch (this.kind) {
            case 30:
                if (response.statusCode == 204) {
                    ((upnp.server.RemoteNetworkInfo) this.target).reachable = true;
                }
                return;
            default:
                throw new IllegalStateException("kind " + this.kind + " has no onResponseReceived");
        }
    }

    // Rethrows checked exceptions of the listeners without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
