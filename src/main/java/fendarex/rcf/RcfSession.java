package fendarex.rcf;

import org.json.JSONException;
import org.json.JSONObject;

public interface RcfSession extends Session {
    void sendAsync(JSONObject message);

    boolean writeRaw(int length, byte[] payload);

    void flush();

    boolean sendJson(JSONObject data, MessageType type, boolean finished) throws JSONException;

    void writeHeader();
}
