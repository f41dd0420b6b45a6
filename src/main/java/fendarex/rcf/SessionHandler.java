/*
 * Session that sends JSON messages and streams a given byte count to a pipe.
 */
package fendarex.rcf;

import org.json.JSONObject;

import app.fileshare.TransferPipe;

public interface SessionHandler extends Session {
    void readData(long length, TransferPipe listener);

    void sendMessage(JSONObject json);
}
