/*
 * Searches a value, and recursively every element of nested JSONArray and JSONObject values, for a
 * byte array, returning true at the first one found.
 */
package json;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtils {
    public static final Logger LOGGER = Logger.getLogger(JsonUtils.class.getName());

    public static boolean containsByteArray(Object obj) {

        if (obj == null) {
            return false;
        }
        if (obj instanceof byte[]) {
            return true;
        }
        if (obj instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) obj;
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                Object child;
                try {
                    // JSON null elements become null and so count as containing no byte array.
                    child = jsonArray.isNull(i) ? null : jsonArray.get(i);
                } catch (JSONException e) {
                    LOGGER.log(Level.WARNING, "An error occured while retrieving data from JSONArray", e);
                    // A read error ends the whole search with false, even if a later element would
                    // have matched.
                    return false;
                }
                if (containsByteArray(child)) {
                    return true;
                }
            }
        } else if (obj instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) obj;
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object child;
                try {
                    child = jsonObject.get(key);
                } catch (JSONException e) {
                    LOGGER.log(Level.WARNING, "An error occured while retrieving data from JSONObject", e);
                    return false;
                }
                if (containsByteArray(child)) {
                    return true;
                }
            }
        }
        // Strings, numbers and any other types end up here and return false.
        return false;
    }
}
