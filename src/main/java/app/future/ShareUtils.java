package app.future;

import android.content.Context;
import android.text.format.Formatter;

import app.transfer.ConnectionInfo;
import app.transfer.IpConnectionInfo;
import app.transfer.PeerConnectionInfo;
import app.transfer.SecureIpConnectionInfo;
import app.transfer4.CallbackDispatcher;

import builders.GrowableList;

import fendarex.rcf.FileOutgoingSession;
import fendarex.rcf.FlagProvider;
import fendarex.rcf.OutgoingRcfSession;
import fendarex.rcf.OutgoingTcpSession;
import fendarex.rcf.RcfManager;
import fendarex.rcf.RcfSession;

import java.io.Closeable;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import kotlin.io.CloseableKt;

/**
 * Static helpers the build merged into one class: the sender's session factory, reflection on
 * hidden platform methods, closing with a pending failure, and small list and text helpers.
 */
public final class ShareUtils {
    private ShareUtils() {
    }

    /**
     * Opens the outgoing FendaRex session for the connection: through the cloud relay for a peer
     * connection, over TCP for an IP connection (encrypted when the connection has a key). The
     * session connects on its own reading thread.
     */
    public static RcfSession createSession(Context context, ConnectionInfo connectionInfo, CallbackDispatcher dispatcher, String name) {
        if (connectionInfo instanceof PeerConnectionInfo) {
            RcfManager manager = new RcfManager(FlagProvider.SENDER, context);
            return new OutgoingRcfSession((PeerConnectionInfo) connectionInfo, dispatcher, name, manager);
        }
        if (connectionInfo instanceof SecureIpConnectionInfo) {
            SecureIpConnectionInfo secure = (SecureIpConnectionInfo) connectionInfo;
            return new FileOutgoingSession(secure.remoteAddress, dispatcher, name, secure.key);
        }
        if (connectionInfo instanceof IpConnectionInfo) {
            return new OutgoingTcpSession(((IpConnectionInfo) connectionInfo).remoteAddress, dispatcher, name);
        }
        throw new IllegalArgumentException("Unsupported connection " + connectionInfo);
    }

    /** An immutable list of the one element. */
    public static <T> List<T> asSingletonList(T element) {
        return Collections.singletonList(element);
    }

    /**
     * Closes the resource after a block that may have failed: a close failure is added to the
     * block's failure as suppressed, or thrown when the block succeeded (cause null).
     */
    public static void closeAndSuppress(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    /** The finished list of a build-list block; the list itself. */
    public static GrowableList markCompleted(GrowableList list) {
        return list;
    }

    /** The size as the platform shows it, e.g. "1.5 MB". */
    public static String formatFileSize(long size, Context context) {
        return Formatter.formatFileSize(context, size);
    }

    /** The public method of the class, or null when it does not exist here. */
    public static Method findMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        try {
            return cls.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException | SecurityException e) {
            return null;
        }
    }

    /** The public method of the named class, or null when the class or method is missing. */
    public static Method findMethodIn(String className, String name, Class<?>... parameterTypes) {
        try {
            return findMethod(Class.forName(className), name, parameterTypes);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /**
     * A method the named class declares itself, hidden or not, made callable; null when the class
     * or method is missing.
     */
    public static Method findDeclaredMethodIn(String className, String name, Class<?>... parameterTypes) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (ClassNotFoundException | NoSuchMethodException | LinkageError | SecurityException e) {
            return null;
        }
    }

    /**
     * Calls the method on the target (ignored for a static method); null when the call fails.
     */
    public static Object invokeMethod(Object target, Method method, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (ReflectiveOperationException | IllegalArgumentException | SecurityException e) {
            return null;
        }
    }
}
