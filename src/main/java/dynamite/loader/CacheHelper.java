/*
 * Static helpers for several jobs share this abstract class: building a channel from capacity and
 * overflow codes, comparing and printing array slices, masking paths, URIs and IP addresses,
 * reflective device-feature probes, reading style attributes and mapping a file into memory. The
 * masking methods share one scheme: maskPath and maskUri split text at slashes and pass each part
 * to maskSegment, which picks how many characters maskString hides. The only shared state is the
 * pair of static fields that getDynamiteClassLoader fills to cache the context class loader of a
 * named background thread.
 */
package dynamite.loader;

import threads.ErrorCallback;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;

import kotlin.jvm.functions.Function1;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import widget.DrawableInflater;

import channels.BufferedChannel;
import channels.ArrayChannel;
import channels.ChannelDefaults;

import ranges.IntRange;

import media.ImageMetadata;

import app.fendarex.state.Dispatcher;

import app.solsalix.StringHelpers;

import app.future.ShareUtils;

import app.reflect2.Intrinsics;

import ui.attrs.AttributeIds;

import R.ConnectionState;

public abstract class CacheHelper {
    /**
     * Result cached by getDynamiteClassLoader; it stays null until a loader is actually read, so
     * each call while it is null tries again.
     */
    public static ClassLoader classLoader;
    /**
     * Thread found or started by getDynamiteClassLoader; once set, later calls skip the
     * thread-group search and only re-read this thread's context class loader.
     */
    public static Thread loaderThread;

    public CacheHelper() {}

    public CacheHelper(int i) {}

    /**
     * Picks the channel type from a capacity code and an overflow code, after defaultMask bit 1
     * forces capacity 0 and bit 2 forces overflow code 1. Example: createChannel(5, 3, 0) gives
     * ArrayChannel(5, 3, null), while createChannel(5, 3, 2) forces overflow 1 and gives
     * BufferedChannel(5, null).
     */
    public static BufferedChannel createChannel(int capacity, int onBufferOverflow, int defaultMask) {
        BufferedChannel channel;
        boolean useDefaultOverflow = false;
        boolean useDefaultCapacity = (defaultMask & 1) != 0;
        if ((defaultMask & 2) != 0) {
            useDefaultOverflow = true;
        }
        // The forced defaults are applied before any branch, so a set mask bit always overrides
        // the value that was passed.
        if (useDefaultCapacity) {
            capacity = 0;
        }
        if (useDefaultOverflow) {
            onBufferOverflow = 1;
        }
        if (capacity != -2) {
            // Capacity -1, which the exception message calls CONFLATED, becomes ArrayChannel(1, 2)
            // and accepts no overflow code except 1.
            if (capacity == -1) {
                if (onBufferOverflow == 1) {
                    return new ArrayChannel(1, 2, null);
                }
                throw new IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow");
            }
            if (capacity != 0) {
                // Integer.MAX_VALUE gets a BufferedChannel whatever the overflow code; other
                // capacities get a BufferedChannel only with overflow 1, otherwise an ArrayChannel
                // carrying the code.
                if (capacity != Integer.MAX_VALUE) {
                    if (onBufferOverflow == 1) {
                        return new BufferedChannel(capacity, null);
                    }
                    channel = new ArrayChannel(capacity, onBufferOverflow, null);
                } else {
                    channel = new BufferedChannel(Integer.MAX_VALUE, null);
                }
                return channel;
            }
            // Capacity 0 gives BufferedChannel(0) with overflow 1, otherwise a one-slot
            // ArrayChannel carrying the overflow code.
            if (onBufferOverflow == 1) {
                return new BufferedChannel(0, null);
            }
            return new ArrayChannel(1, onBufferOverflow, null);
        }
        // Capacity -2 uses ChannelDefaults.DEFAULT_CAPACITY with overflow 1, otherwise the same
        // one-slot ArrayChannel as capacity 0.
        if (onBufferOverflow == 1) {
            return new BufferedChannel(ChannelDefaults.DEFAULT_CAPACITY, null);
        }
        return new ArrayChannel(1, onBufferOverflow, null);
    }

    /**
     * Compares the slice array[i, i + length) with list element by element through
     * Intrinsics.areEqual; a size mismatch returns false before any element is read, so an empty
     * slice equals only an empty list. Example: array {x, a, b} with i = 1 and length = 2 equals
     * the list [a, b].
     */
    public static final boolean contentEquals(Object[] array, int i, int length, List list) {
        if (length != list.size()) {
            return false;
        }
        int index = 0;
        while (index < length) {
            int next = index + 1;
            if (!Intrinsics.areEqual(array[i + index], list.get(index))) {
                return false;
            }
            index = next;
        }
        return true;
    }

    public static final String collectionToString(Object[] array, int i, int length, ImageMetadata imageMetadata) {
        // Reserves three characters per element plus the two brackets, e.g. 14 for length 4; the
        // builder still grows if elements print longer.
        StringBuilder sb = new StringBuilder((length * 3) + 2);
        sb.append("[");
        int index = 0;
        while (index < length) {
            int next = index + 1;
            if (index > 0) {
                sb.append(", ");
            }
            Object obj = array[i + index];
            // An element that is the very same object as imageMetadata, compared by identity, is
            // written as a placeholder instead of its own string form.
            if (obj == imageMetadata) {
                sb.append("(this Collection)");
            } else {
                sb.append(obj);
            }
            index = next;
        }
        sb.append("]");
        String result = sb.toString();
        return result;
    }

    /**
     * A non-null function1 decides the text alone, its result cast to CharSequence; otherwise null
     * and CharSequences are appended as they are (null prints as "null"), a Character as a single
     * char, and anything else through toString.
     */
    public static void appendElement(StringBuilder sb, Object obj, Function1 function1) throws IOException {
        if (function1 != null) {
            sb.append((CharSequence) function1.invoke(obj));
            return;
        }
        if (obj != null ? obj instanceof CharSequence : true) {
            sb.append((CharSequence) obj);
        } else if (obj instanceof Character) {
            sb.append(((Character) obj).charValue());
        } else {
            sb.append((CharSequence) obj.toString());
        }
    }

    public static void requireNonNull(Object obj, String str) {
        if (obj == null) {
            throw new NullPointerException(str);
        }
    }

    /**
     * Widens an int[] into a new long[] of the same length, returns a long[] as the same instance
     * without copying, and gives null for any other type, null included. Example: int[]{1, -2}
     * becomes long[]{1L, -2L}.
     */
    public static long[] toLongArray(Serializable serializable) {
        if (serializable instanceof int[]) {
            int[] ints = (int[]) serializable;
            long[] longs = new long[ints.length];
            for (int i = 0; i < ints.length; i++) {
                longs[i] = ints[i];
            }
            return longs;
        }
        if (serializable instanceof long[]) {
            return (long[]) serializable;
        }
        return null;
    }

    /**
     * Checks only the upper bound: toIndex equal to size passes, which suits exclusive end
     * indexes, and negative values are not rejected here.
     */
    public static final void checkToIndex(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }

    public static Drawable getDrawable(Context context, int i) {
        return DrawableInflater.getInstance().inflate(context, i);
    }

    /**
     * Reads four values from a TypedArray built from AttributeIds.ATTRIBUTE_IDS; 0, 10, 9 and 11
     * are positions in that array, so they must move with it if it is reordered. Absent attributes
     * fall back to 1, 1, false and false.
     */
    public static ConnectionState readAttributes(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        ConnectionState connectionState = new ConnectionState();
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, AttributeIds.ATTRIBUTE_IDS, defStyleAttr, defStyleRes);
        connectionState.attempts = obtainStyledAttributes.getInt(0, 1);
        connectionState.limit = obtainStyledAttributes.getInt(10, 1);
        connectionState.active = obtainStyledAttributes.getBoolean(9, false);
        connectionState.paused = obtainStyledAttributes.getBoolean(11, false);
        // recycle has to come after every read, since a recycled TypedArray must not be used
        // again.
        obtainStyledAttributes.recycle();
        return connectionState;
    }

    /**
     * Looks up a hidden method by name on a vendor class through reflection and returns its
     * Boolean result; when findMethodIn finds nothing, or the call returns anything but a Boolean,
     * null included, the answer is false.
     */
    public static boolean isEdgeEffectStretchSupported() {
        Object invokeMethod;
        Method findMethodIn = ShareUtils.findMethodIn("com.samsung.android.rune.ViewRune", "hidden_isEdgeEffectStretchType");
        if (findMethodIn != null) {
            invokeMethod = ShareUtils.invokeMethod("com.samsung.android.rune.ViewRune", findMethodIn);
        } else {
            invokeMethod = null;
        }
        return invokeMethod instanceof Boolean ? ((Boolean) invokeMethod).booleanValue() : false;
    }

    /**
     * Maps the whole content behind uri read-only: the ContentResolver opens it in mode "r", the
     * FileChannel gives its size, and the mapping covers 0 to that size. A null descriptor or any
     * IOException, such as a missing file, yields null. Closing the stream and descriptor at the
     * end of the try blocks leaves the returned buffer usable, because a mapping does not depend
     * on its channel staying open.
     */
    public static MappedByteBuffer mapFileToBuffer(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        try (ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(uri, "r", null)) {
            if (descriptor == null) {
                return null;
            }
            try (FileInputStream stream = new FileInputStream(descriptor.getFileDescriptor())) {
                FileChannel channel = stream.getChannel();
                long size = channel.size();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Keeps the first character, replaces the next i - 1 characters with asterisks and keeps
     * everything from index i on, so the length is unchanged. It needs 1 <= i <= str.length(); an
     * empty str always throws. Example: maskString(3, "abcde") gives "a**de".
     */
    public static String maskString(int i, String str) {
        if (i > str.length()) {
            throw new StringIndexOutOfBoundsException(i);
        }
        if (i - 1 < 0) {
            throw new StringIndexOutOfBoundsException(i - 1);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(str.substring(0, 1));
        int count = 0;
        while (count < i - 1) {
            count++;
            sb.append("*");
        }
        sb.append(str.substring(i));
        return sb.toString();
    }

    /**
     * Masks each slash-separated part while keeping the slashes and the extension: ^ and $ are
     * removed, the text from the last dot is set aside, each part ending in / goes through
     * maskSegment, and the masked remainder plus extension come last. Example:
     * "/sdcard/DCIM/photo.jpg" gives "/s***rd/D*IM/p**to.jpg".
     */
    public static String maskPath(String str) {
        if (str == null || str.isEmpty()) {
            return "";
        }
        // Removing ^ and $ also keeps $ out of the appendReplacement strings below, where it would
        // be read as a group reference.
        if (Pattern.compile("[\\^\\$]").matcher(str).find()) {
            str = str.replaceAll("[\\^\\$]", "");
        }
        // The last dot anywhere counts, so with a dot only in a directory name the rest of the
        // path becomes the extension and is left unmasked.
        int lastIndexOf = str.lastIndexOf(".");
        String extension = "";
        if (lastIndexOf != -1) {
            extension = str.substring(lastIndexOf);
            str = str.substring(0, lastIndexOf);
        }
        StringBuffer stringBuffer = new StringBuffer();
        Matcher matcher = Pattern.compile("(.*?)/").matcher(str);
        int i = 0;
        while (matcher.find()) {
            String group = matcher.group(1);
            if (group != null) {
                matcher.appendReplacement(stringBuffer, maskSegment(group) + "/");
                i = matcher.end();
            }
        }
        // appendReplacement has copied everything up to i; instead of appendTail, the text after
        // the last slash is masked too. With no slash, i stays 0 and the whole name is one part.
        stringBuffer.append(maskSegment(str.substring(i, matcher.regionEnd())));
        stringBuffer.append(extension);
        return stringBuffer.toString();
    }

    /**
     * Text that fully matches the IPv4 pattern keeps only what follows its last dot, after
     * "***.***.***:"; text matching either IPv6 pattern keeps only what follows its last colon,
     * any % suffix included, after "****:****:****:". Anything else comes back unchanged, and null
     * or empty gives "". Example: an IPv4 address ending in ".20" becomes "***.***.***:20".
     */
    public static String maskIpAddress(String str) {
        String masked;
        if (str == null || str.isEmpty()) {
            return "";
        }
        if (Pattern.matches(Pattern.compile("(\\b25[0-5]|\\b2[0-4][0-9]|\\b[01]?[0-9][0-9]?)(\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)){3}").pattern(), str)) {
            masked = StringHelpers.concatStrings("***.***.***:", str.substring(str.lastIndexOf(".") + 1));
        } else if (Pattern.matches(Pattern.compile("^(:?[0-9a-fA-F]{1,4}:?){3,7}[0-9a-fA-F]{1,4}").pattern(), str) || Pattern.matches(Pattern.compile("^(:?[0-9a-fA-F]{1,4}:?){4,7}[0-9a-fA-F]{1,4}(%[-_a-zA-Z]*[0-9])?$").pattern(), str)) {
            masked = StringHelpers.concatStrings("****:****:****:", str.substring(str.lastIndexOf(":") + 1));
        } else {
            masked = str;
        }
        return masked;
    }

    /**
     * Chooses how much maskString hides from the length: over 3 keeps the first character and the
     * last two, length 3 the first and last, length 2 only the first, and length 1 becomes "*".
     * Examples: "abcd" gives "a*cd", "abc" gives "a*c", "ab" gives "a*".
     */
    public static String maskSegment(String str) {
        if (str == null || str.isEmpty()) {
            return "";
        }
        String maskedSegment = "";
        if (str.length() > 3) {
            maskedSegment = maskString(str.length() - 2, str);
        } else if (str.length() == 3) {
            maskedSegment = maskString(str.length() - 1, str);
        } else if (str.length() == 2) {
            maskedSegment = maskString(str.length(), str);
        } else if (str.length() == 1) {
            maskedSegment = "*";
        }
        return maskedSegment;
    }

    public static String maskUri(Uri uri) {
        if (uri == null) {
            return "";
        }
        String string = uri.toString();
        if (string == null || string.isEmpty()) {
            return "";
        }
        if (string.startsWith("content://")) {
            return string;
        }
        if (Pattern.compile("[\\^\\$]").matcher(string).find()) {
            string = string.replaceAll("[\\^\\$]", "");
        }
        int lastIndexOf = string.lastIndexOf("?requireOriginal=");
        String str = "";
        if (lastIndexOf != -1) {
            str = string.substring(lastIndexOf);
            string = string.substring(0, lastIndexOf);
        }
        StringBuffer stringBuffer = new StringBuffer();
        Matcher matcher = Pattern.compile("(.*?)/").matcher(string);
        int i = 0;
        while (matcher.find()) {
            String group = matcher.group(1);
            if (group != null) {
                matcher.appendReplacement(stringBuffer, maskSegment(group) + "/");
                i = matcher.end();
            }
        }
        // As in maskPath, the text after the last slash is masked rather than copied as it is.
        stringBuffer.append(maskSegment(string.substring(i, matcher.regionEnd())));
        stringBuffer.append(str);
        return stringBuffer.toString();
    }

    /**
     * Clears slots from i up to but not including toIndex; nothing happens when i >= toIndex, and
     * an index outside the array throws from the store itself.
     */
    public static final void fillNulls(int i, int toIndex, Object[] array) {
        while (i < toIndex) {
            array[i] = null;
            i++;
        }
    }

    /**
     * Same reflective probe as isEdgeEffectStretchSupported with another hidden method name; false
     * unless the call returns Boolean true.
     */
    public static boolean supportsFoldableDualDisplay() {
        Object invokeMethod;
        Method findMethodIn = ShareUtils.findMethodIn("com.samsung.android.rune.ViewRune", "hidden_supportFoldableDualDisplay");
        if (findMethodIn != null) {
            invokeMethod = ShareUtils.invokeMethod("com.samsung.android.rune.ViewRune", findMethodIn);
        } else {
            invokeMethod = null;
        }
        return invokeMethod instanceof Boolean ? ((Boolean) invokeMethod).booleanValue() : false;
    }

    /**
     * Same reflective probe again with a third method name; a missing method or non-Boolean result
     * gives false.
     */
    public static boolean supportsFoldableNoSubDisplay() {
        Object invokeMethod;
        Method findMethodIn = ShareUtils.findMethodIn("com.samsung.android.rune.ViewRune", "hidden_supportFoldableNoSubDisplay");
        if (findMethodIn != null) {
            invokeMethod = ShareUtils.invokeMethod("com.samsung.android.rune.ViewRune", findMethodIn);
        } else {
            invokeMethod = null;
        }
        return invokeMethod instanceof Boolean ? ((Boolean) invokeMethod).booleanValue() : false;
    }

    /**
     * Turns an exclusive end into the inclusive range start..end - 1 with step 1, e.g. (2, 5)
     * gives 2..4. An end of Integer.MIN_VALUE returns IntRange.EMPTY because end - 1 would wrap to
     * Integer.MAX_VALUE.
     */
    public static IntRange createIntRange(int start, int end) {
        if (end <= Integer.MIN_VALUE) {
            IntRange intRange = IntRange.EMPTY;
            return IntRange.EMPTY;
        }
        return new IntRange(start, end - 1, 1);
    }

    public abstract void onFailure(Throwable th);

    public abstract void onResult(Dispatcher dispatcher);

    // Finds or starts the shared "GmsDynamite" thread and takes its context class loader.
    public static synchronized ClassLoader getDynamiteClassLoader() {
        if (classLoader == null) {
            Thread thread = loaderThread;
            ClassLoader loader = null;
            // The search runs only while loaderThread is unset; once a thread is stored, later
            // calls go straight to reading its class loader.
            if (thread == null) {
                // The search starts from the thread group of the main looper's thread; a null
                // group leaves thread and loaderThread null, so a later call searches again.
                ThreadGroup threadGroup = Looper.getMainLooper().getThread().getThreadGroup();
                if (threadGroup == null) {
                    thread = null;
                } else {
                    // Locking Void.class serializes these find-or-create steps with any other code
                    // in the process that locks the same class object, so two callers do not each
                    // create a group or thread.
                    synchronized (Void.class) {
                        try {
                            int activeGroupCount = threadGroup.activeGroupCount();
                            ThreadGroup[] groups = new ThreadGroup[activeGroupCount];
                            threadGroup.enumerate(groups);
                            ThreadGroup group = null;
                            for (int i = 0; i < activeGroupCount; i++) {
                                if ("dynamiteLoader".equals(groups[i].getName())) {
                                    group = groups[i];
                                    break;
                                }
                            }
                            // A missing "dynamiteLoader" group is created under the main thread's
                            // group so the next search finds it by name.
                            if (group == null) {
                                group = new ThreadGroup(threadGroup, "dynamiteLoader");
                            }
                            int activeCount = group.activeCount();
                            Thread[] threads = new Thread[activeCount];
                            group.enumerate(threads);
                            for (int i = 0; i < activeCount; i++) {
                                if ("GmsDynamite".equals(threads[i].getName())) {
                                    thread = threads[i];
                                    break;
                                }
                            }
                            if (thread == null) {
                                // The new thread starts with a null context class loader, so the
                                // read below yields null until some code sets a loader on that
                                // thread.
                                thread = new ErrorCallback(group, "GmsDynamite");
                                thread.setContextClassLoader(null);
                                thread.start();
                            }
                        } catch (SecurityException e) {
                            // After a SecurityException, thread keeps whatever was found so far,
                            // possibly null, and the method goes on.
                            Log.w("DynamiteLoaderV2CL", "Failed to enumerate thread/threadgroup " + e.getMessage());
                        }
                    }
                }
                loaderThread = thread;
            }
            if (thread != null) {
                // loaderThread is the same object as thread here, set just above or read at the
                // start, so the lock and the read cover one thread.
                synchronized (thread) {
                    try {
                        loader = loaderThread.getContextClassLoader();
                    } catch (SecurityException e) {
                        Log.w("DynamiteLoaderV2CL", "Failed to get thread context classloader " + e.getMessage());
                    }
                }
            }
            // Cached even when null, which makes the next call repeat the read.
            classLoader = loader;
        }
        return classLoader;
    }
}
