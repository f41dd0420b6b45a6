/*
 * Single-method callback taking any object that may throw JSONException.
 */
package app.functional;

import org.json.JSONException;

public interface JsonConsumer {
    void accept(Object obj) throws JSONException;
}
