package logging;

import app.edit.ConnectionMode;
import app.util.AppLogger;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * R8 merged several small stateless helpers into this class: the AppLogger factory (create,
 * getLogger and the other names the callers use), the log tag builder, the locale used for
 * formatting, Room's JSON type converters and the non-destructive edit type parser. An instance
 * only stands for one of the merged singletons; kind says which, and none of them keeps state.
 */
public final class LoggerFactory {
    public final int kind;

    public LoggerFactory(int kind) {
        this.kind = kind;
    }

    /** A logger for owner (the class name shown in each line) under appTag (FSA, UPNP, ...). */
    public static AppLogger create(String owner, String appTag) {
        return new AppLogger(owner, appTag, "");
    }

    /** A logger whose lines also carry instanceId (a session or request id). */
    public static AppLogger create(String owner, String appTag, String instanceId) {
        return new AppLogger(owner, appTag, instanceId);
    }

    public static AppLogger getLogger(String owner, String appTag) {
        return create(owner, appTag);
    }

    public static AppLogger getLogger(String owner, String appTag, String instanceId) {
        return create(owner, appTag, instanceId);
    }

    public static AppLogger createDefault(String owner, String appTag) {
        return create(owner, appTag);
    }

    public static AppLogger createLogger(String owner, String appTag) {
        return create(owner, appTag);
    }

    public static AppLogger createNamed(String owner, String appTag, String instanceId) {
        return create(owner, appTag, instanceId);
    }

    public static AppLogger getNamedLogger(String owner, String appTag, String instanceId) {
        return create(owner, appTag, instanceId);
    }

    public static AppLogger createForSession(String owner, String appTag, String instanceId) {
        return create(owner, appTag, instanceId);
    }

    public static AppLogger createWithPrefix(String owner, String appTag, String instanceId) {
        return create(owner, appTag, instanceId);
    }

    /**
     * Logcat tag of a logger: the version prefix (AppLogger.tagPrefix) followed by the logger's
     * app tag, e.g. "1.0.2_FSA". A null app tag gives the prefix alone.
     */
    public static String buildTag(String appTag, String prefix) {
        if (prefix == null || prefix.length() == 0) {
            return appTag == null ? "" : appTag;
        }
        return appTag == null ? prefix : prefix + '_' + appTag;
    }

    /** Locale used to format numbers, sizes and dates in log lines and file names. */
    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /** Room converter: a stored JSON object, or null when the column is NULL or not valid JSON. */
    public static JSONObject parseJsonObject(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Room converter: a stored JSON array; a NULL or invalid column reads as an empty array. */
    public static JSONArray parseJsonArray(String json) {
        if (json == null) {
            return new JSONArray();
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** Room converter: a JSON array as stored in its column. */
    public static String toJsonString(JSONArray array) {
        return array.toString();
    }

    /** Room converter: a JSON object as stored in its column; null stays null (SQL NULL). */
    public static String objectToString(JSONObject object) {
        return object == null ? null : object.toString();
    }

    /** Room converter: a JSON array as stored in its column. */
    public static String arrayToString(JSONArray array) {
        return array.toString();
    }

    /** Edit type from its name as sent by the peer; an empty or unknown name means no edit. */
    public static ConnectionMode editTypeOf(String name) {
        for (ConnectionMode mode : ConnectionMode.values()) {
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        return ConnectionMode.NONE;
    }

    public static ConnectionMode parseEditType(String name) {
        return editTypeOf(name);
    }
}
