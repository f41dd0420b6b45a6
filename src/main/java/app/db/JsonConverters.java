package app.db;

import logging.LoggerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Room JSON converters of the transfer-state tables under the name the DAO code uses; the
 * conversion itself lives in LoggerFactory (kind 13), so every reader treats stored JSON alike.
 */
public final class JsonConverters {
    private JsonConverters() {
    }

    public static JSONObject toJsonObject(String value) {
        return LoggerFactory.parseJsonObject(value);
    }

    public static JSONArray toJsonArray(String value) {
        return LoggerFactory.parseJsonArray(value);
    }
}
