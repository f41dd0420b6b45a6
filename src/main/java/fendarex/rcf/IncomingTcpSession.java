package fendarex.rcf;

import java.net.Socket;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.RejectedExecutionException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

import app.fileshare.TransferPipe;
import app.util.AppLogger;
import kotlin.jvm.internal.Intrinsics;
import logging.LoggerFactory;
import transfer.task.RunnableTask;
import upnp.server.TaskRunnable;

public class IncomingTcpSession extends BaseSession implements SessionHandler {
    public final AppLogger logger;
    public final byte[] buffer;
    public final TransferPipe listener;

    public JSONObject parseJson(String string) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        return new JSONObject(string);
    }

    public IncomingTcpSession(Socket socket, JSONObject message, String name, TransferPipe listener) {
        super(socket, name);
        this.listener = listener;
        this.logger = LoggerFactory.createNamed("IncomingTcpSession", "FENDAREX", name);
        this.buffer = new byte[262144];
        if (Intrinsics.areEqual(message.optString(connectionKey), closeValue)) {
            this.shutdown();
        } else {
            readingExecutor.submit(new TaskRunnable(11, this));
        }
    }

    @Override
    public void readData(long dataId, TransferPipe listener) {
        readingExecutor.submit(new ReaderTask(this, dataId, listener, 1));
    }

    @Override
    public final void sendMessage(JSONObject message) {
        try {
            writingExecutor.submit(new RunnableTask(this, 7, message));
        } catch (RejectedExecutionException e) {
            logger.logError("send", "Executors closed, sending not possible");
        }
    }
}
