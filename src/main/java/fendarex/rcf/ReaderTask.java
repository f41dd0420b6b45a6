/*
 * Runs one of several jobs chosen by type. Types 0, 1 and 2 each read a known amount of data from
 * a session and hand it to a TransferPipe; any other type replies to a client through a Messenger.
 * Type 0 reads through the RCF channel and type 2 through the socket, and both decrypt AES/CBC
 * with an IV whose length byte and bytes come first. Type 1 copies plain socket data. On every
 * read path a failure shuts the session down and calls reportFailure, while a set closed flag
 * makes the task simply return.
 */
package fendarex.rcf;

import android.content.Intent;
import android.os.Messenger;

import com.samsung.android.allshare_core.fendarex.network.RcfException;
import com.samsung.android.aware.service.fileshare.sender.SenderService;
import com.samsung.android.dalvovex.api.TransferStatus;

import java.io.InputStream;
import java.net.Socket;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.events.UserSession;
import app.fileshare.TransferPipe;
import messaging.MessengerReplyTarget;
import app.transfer5.ServiceDependencies;
import app.util.AppLogger;
import app.util.SdkUtilsKt;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import upnp.server.TaskRunnable;

public final class ReaderTask implements Runnable {
    /**
     * payload is the TransferPipe for reads or the Intent for the reply job; target is the session
     * or the ServiceDependencies.
     */
    public final Object payload;
    /**
     * For reads, the number of plaintext bytes expected; for the reply job it is passed to
     * MessengerReplyTarget.
     */
    public final long count;
    public final Object target;
    public final int type;

    public ReaderTask(Object target, long count, Object payload, int type) {
        this.type = type;
        this.target = target;
        this.count = count;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        long count = this.count;
        Object payload = this.payload;
        Object target = this.target;
        switch (this.type) {
            case 0: {
                IncomingRcfSession incomingRcfSession = (IncomingRcfSession) target;
                TransferPipe transferPipe = (TransferPipe) payload;
                AppLogger appLogger = IncomingRcfSession.log;
                try {
                    RcfClient rcfClient = incomingRcfSession.connection;
                    byte[] buffer = incomingRcfSession.buffer;
                    // the first byte on the channel is the IV length
                    UserSession channel = rcfClient.connection;
                    // Stays null when the channel is missing or the one-byte read fails, which
                    // leaves an empty IV.
                    Byte ivLengthByte = null;
                    if (channel == null) {
                        RcfClient.LOG.logError("readDataByte", "Session is not initialized!");
                    } else {
                        byte[] single = new byte[1];
                        if (channel.readDataSync(1, single)) {
                            ivLengthByte = single[0];
                        }
                    }
                    byte ivLength;
                    if (ivLengthByte != null) {
                        ivLength = ivLengthByte;
                    } else {
                        ivLength = 0;
                    }
                    // A negative length byte throws NegativeArraySizeException, and an IV that is
                    // not 16 bytes makes CBC init throw; both end in the catch below.
                    byte[] iv = new byte[ivLength];
                    incomingRcfSession.readRaw(ivLength, iv);
                    String key = incomingRcfSession.key;
                    Intrinsics.checkNotNullParameter(key, "key");
                    byte[] bytes = key.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                    SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(2, secretKeySpec, new IvParameterSpec(iv));
                    long blockSize = 16;
                    // Size of the PKCS5-padded ciphertext, which always adds 1 to 16 bytes. Count
                    // 100 gives (6 + 1) × 16 = 112, and count 32 gives 48, a whole extra padding
                    // block.
                    long total = (count / blockSize + 1L) * blockSize;
                    long received = 0L;
                    while (true) {
                        // A closed session ends the read quietly, without reportFailure.
                        if (incomingRcfSession.closed.get()) {
                            return;
                        }
                        // Never asks for more than what remains of total, so bytes after this
                        // payload stay unread.
                        int read = incomingRcfSession.readRaw((int) Math.min(total - received, buffer.length), buffer);
                        String sessionName = incomingRcfSession.sessionName;
                        if (read < 0) {
                            throw new RcfException("readData", "[" + sessionName + "] read failed! [" + read + "]");
                        }
                        received += read;
                        // update holds back the last block until doFinal, so a chunk can yield
                        // fewer bytes or none.
                        byte[] update = cipher.update(buffer, 0, read);
                        if (update != null && update.length != 0) {
                            transferPipe.deliverData(incomingRcfSession, update);
                        }
                        // Only at the exact total does doFinal strip the padding and release the
                        // held-back plaintext, so the delivered bytes add up to count.
                        if (received == total) {
                            appLogger.logError("readData", "[" + sessionName + "] all data read");
                            byte[] doFinal = cipher.doFinal();
                            Intrinsics.checkNotNull(doFinal);
                            if (doFinal.length == 0) {
                                return;
                            }
                            transferPipe.deliverData(incomingRcfSession, doFinal);
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including a bad IV, a wrong key or a failed read, closes the
                    // session before the pipe hears of the failure.
                    appLogger.logError("readData", "[" + incomingRcfSession.sessionName + "] exception: " + e);
                    incomingRcfSession.shutdown();
                    transferPipe.reportFailure(incomingRcfSession);
                    return;
                }
            }
            case 1: {
                IncomingTcpSession incomingTcpSession = (IncomingTcpSession) target;
                TransferPipe transferPipe = (TransferPipe) payload;
                try {
                    Socket socket = incomingTcpSession.socket;
                    byte[] buffer = incomingTcpSession.buffer;
                    InputStream inputStream = socket.getInputStream();
                    long received = 0;
                    do {
                        if (incomingTcpSession.closed.get()) {
                            return;
                        }
                        // Reads exactly count bytes in chunks of at most the buffer size. Count 0
                        // makes one zero-length read, delivers an empty array and stops.
                        int read = inputStream.read(buffer, 0, (int) Math.min(count - received, buffer.length));
                        if (read < 0) {
                            throw new Exception("Read failed");
                        }
                        received += read;
                        int length = read < 0 ? 0 : read;
                        // A copy is delivered because the next read overwrites the buffer.
                        transferPipe.deliverData(incomingTcpSession, ArraysKt.copyOfRange(buffer, 0, length));
                    } while (received != count);
                    incomingTcpSession.logger.logError("readData", "all data read");
                    // Unlike type 0, the plain and socket-encrypted paths queue TaskRunnable type
                    // 11 on the session's reading executor once the payload is done.
                    incomingTcpSession.readingExecutor.submit(new TaskRunnable(11, incomingTcpSession));
                    return;
                } catch (Exception e) {
                    incomingTcpSession.logger.logError("readData", "exception: " + e);
                    incomingTcpSession.shutdown();
                    transferPipe.reportFailure(incomingTcpSession);
                    return;
                }
            }
            case 2: {
                SecureIncomingSession secureIncomingSession = (SecureIncomingSession) target;
                TransferPipe transferPipe = (TransferPipe) payload;
                try {
                    Socket socket = secureIncomingSession.socket;
                    byte[] buffer = secureIncomingSession.buffer;
                    InputStream inputStream = socket.getInputStream();
                    // read() returns one byte as 0 to 255, or -1 at end of stream; -1 makes the
                    // array size negative and throws.
                    int ivLength = inputStream.read();
                    byte[] iv = new byte[ivLength];
                    int ivRead = 0;
                    // Loops because read can return fewer bytes than asked.
                    while (ivRead < ivLength) {
                        int n = inputStream.read(iv, ivRead, ivLength - ivRead);
                        if (n < 0) {
                            throw new Exception("Read failed");
                        }
                        ivRead += n;
                    }
                    String key = secureIncomingSession.key;
                    Intrinsics.checkNotNullParameter(key, "key");
                    byte[] bytes = key.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                    SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(2, secretKeySpec, new IvParameterSpec(iv));
                    long blockSize = 16;
                    // Same padded size as type 0, so count 100 reads 112 bytes.
                    long total = (count / blockSize + 1L) * blockSize;
                    long received = 0;
                    do {
                        if (secureIncomingSession.closed.get()) {
                            return;
                        }
                        int read = inputStream.read(buffer, 0, (int) Math.min(total - received, buffer.length));
                        if (read < 0) {
                            throw new Exception("Read failed");
                        }
                        received += read;
                        byte[] update = cipher.update(buffer, 0, read);
                        if (update != null && update.length != 0) {
                            transferPipe.deliverData(secureIncomingSession, update);
                        }
                    } while (received != total);
                    secureIncomingSession.logger5.logError("readData", "all data read");
                    // Strips the padding; the final plaintext is delivered only if any remains.
                    byte[] doFinal = cipher.doFinal();
                    Intrinsics.checkNotNull(doFinal);
                    if (doFinal.length != 0) {
                        transferPipe.deliverData(secureIncomingSession, doFinal);
                    }
                    secureIncomingSession.readingExecutor.submit(new TaskRunnable(11, secureIncomingSession));
                    return;
                } catch (Exception e) {
                    secureIncomingSession.logger5.logError("readData", "exception: " + e);
                    secureIncomingSession.shutdown();
                    transferPipe.reportFailure(secureIncomingSession);
                    return;
                }
            }
            // Replies to the Messenger stored in the intent's clientMessenger extra with a status
            // of type 18, then calls stopServiceIfIdle.
            default: {
                SenderService senderService = ((ServiceDependencies) target).service;
                Intent intent = (Intent) payload;
                Intrinsics.checkNotNullParameter(intent, "intent");
                Messenger messenger = (Messenger) SdkUtilsKt.getParcelableExtraCompat(intent, "clientMessenger", Messenger.class);
                MessengerReplyTarget messengerReplyTarget = new MessengerReplyTarget(messenger, count);
                TransferStatus.TransferStatusBuilder builder = new TransferStatus.TransferStatusBuilder();
                builder.transferStatusType = 18;
                messengerReplyTarget.send(new TransferStatus(null, null, null, 0L, 0L, builder.transferStatusType, 0, 0, 0, null, null));
                senderService.stopServiceIfIdle();
                return;
            }
        }
    }
}
