/*
 * Connection callbacks: onMessage gets the parsed inner message, and onError gets the exception
 * that ended reading.
 */
package fendarex.rcf;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public interface SessionListener2 {
    void onError(ConnectionHandle connection, Exception exc);

    void onMessage(ConnectionHandle connection, JSONObject json) throws NoSuchAlgorithmException, JSONException;
}
