package app.upnp.control;

import action.ActionType;

import app.coroutines.AbstractContextElement;
import app.coroutines.ContextElement;
import app.coroutines.ContextFolder;
import app.coroutines.CoroutineContext;
import app.coroutines.EmptyContext;
import app.coroutines.Key;
import app.edit.ConnectionMode;
import app.solsalix.FtcpTransportDevice;
import app.transfer3.TransferItem;
import app.util.StorageScope;

import com.samsung.android.upnp.common.ErrorException;

import errors.ErrorCode;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import upnp.server.OutgoingTcpSession;
import upnp.subscription.ServerControl;

/**
 * Static helpers the build merged into one class: the control point's SOAP action sender with its
 * shared list of pending response handlers, the reading of a saved transfer item, and the default
 * lookups of a single-element coroutine context.
 */
public final class ContextHelper {
    /**
     * Pending control response handlers of the control point; null until init and after the
     * control point stops.
     */
    public static ServerControl serverControl;
    /** The requestor over serverControl that every response handler reports back to. */
    public static ControlRequestor context;

    private ContextHelper() {
    }

    /**
     * Creates the handler list and its requestor once, when the control point starts; a second
     * call keeps the existing ones.
     */
    public static void init() {
        synchronized (ContextHelper.class) {
            if (serverControl == null) {
                ServerControl created = new ServerControl(new ArrayList<>());
                serverControl = created;
                context = new ControlRequestor(created);
            }
        }
    }

    /**
     * Sends one SOAP action to the device's control URL. The response handler is listed in
     * serverControl until its reply, timeout or cancel; a send failure removes it again and throws.
     */
    public static OutgoingTcpSession sendRequest(String hostHeader, String soapActionHeader, String controlUri,
            String soapPayload, FtcpTransportDevice device, ActionType actionType) throws ErrorException {
        ServerControl control;
        ControlRequestor requestor;
        synchronized (ContextHelper.class) {
            control = serverControl;
            requestor = context;
        }
        if (control == null || requestor == null) {
            throw new ErrorException(ErrorCode.AS_FAILURE, "sendRequest", "control point is not initialized");
        }
        ControlResponseHandler handler = new ControlResponseHandler(device, actionType, requestor);
        synchronized (control.getEntries()) {
            control.getEntries().add(handler);
        }
        try {
            return handler.sendActionRequest(hostHeader, soapActionHeader, controlUri, soapPayload, handler);
        } catch (ErrorException e) {
            synchronized (control.getEntries()) {
                control.getEntries().remove(handler);
            }
            throw e;
        }
    }

    /** Rebuilds a transfer item from the JSON that TransferItem.toJson wrote. */
    public static TransferItem fromJson(JSONObject json) throws JSONException {
        return parseItem(json);
    }

    /**
     * Rebuilds a transfer item from the JSON that TransferItem.toJson wrote; savePath is restored
     * when present.
     */
    public static TransferItem parseItem(JSONObject json) throws JSONException {
        String storageValue = json.getString("storageType");
        StorageScope storageType = null;
        for (StorageScope scope : StorageScope.values()) {
            if (String.valueOf(scope.value).equals(storageValue)) {
                storageType = scope;
                break;
            }
        }
        if (storageType == null) {
            throw new JSONException("Unknown storageType " + storageValue);
        }
        TransferItem item = new TransferItem(
                stringOrNull(json, "name"),
                json.getLong("size"),
                stringOrNull(json, "path"),
                stringOrNull(json, "url"),
                stringOrNull(json, "mimeType"),
                storageType,
                stringOrNull(json, "sharedFolder"),
                stringOrNull(json, "cacheFolder"),
                ConnectionMode.valueOf(json.getString("nonDestructiveEditType")),
                json.getLong("lastModified"),
                json.getInt("fileIndex"));
        item.savePath = json.optString("savePath", "");
        return item;
    }

    // JSONObject.put drops a key whose value is null, so a missing key reads back as null.
    private static String stringOrNull(JSONObject json, String name) throws JSONException {
        return json.isNull(name) ? null : json.getString(name);
    }

    /** The element itself when it is stored under the key, else null. */
    public static ContextElement get(AbstractContextElement element, Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return Intrinsics.areEqual(element.getKey(), key) ? element : null;
    }

    /** The empty context when the element is stored under the key, else the element. */
    public static CoroutineContext minusKey(AbstractContextElement element, Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return Intrinsics.areEqual(element.getKey(), key) ? EmptyContext.INSTANCE : element;
    }

    /** The element with every element of the context added; added elements replace same-key ones. */
    public static CoroutineContext plus(AbstractContextElement element, CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (context == EmptyContext.INSTANCE) {
            return element;
        }
        return (CoroutineContext) context.fold(element, new ContextFolder(1));
    }
}
