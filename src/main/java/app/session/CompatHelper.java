/*
 * Bundles unrelated helpers that share three untyped slots, primary, secondary and tertiary. The
 * constructor used decides what each slot holds, and each method reads the slots back by casting.
 * The styled-attribute readers expect a Context and a TypedArray. The reflective socket calls
 * expect a return type, a method name and parameter types. The transfer, cloud-session, SaService
 * and database methods each expect their own trio. A method called on an instance filled for
 * another role fails at its first cast of a non-null slot.
 */
package app.session;

import support.MetadataTable;
import transfer.task.RunnableTask;

import storage.LocalDatabase;
import storage.SharedStatement;

import app.util.AppLogger;
import app.util.DeviceProfile;
import app.util.FloatingFeatureHelper;

import app.fileshare.TransferPipe;

import app.fendarex.state.Dispatcher;

import app.solsalix.CancelAction;
import app.solsalix.FtcpManager;
import app.solsalix.FtcpProfile;
import app.solsalix.PreviewItemsRequest;

import app.functional.JsonConsumer;

import format.StringFormat;

import fendarex.rcf.RcfManager;
import fendarex.rcf.SessionListener;
import fendarex.rcf.SessionTask;

import sa.zalrefen.SaManager;
import sa.zalrefen.SaService;

import runtime.RuntimeChecks;

import ui.EventHandler;
import ui.ImageResult;

import masking.DataMasker;


import res.FontFamilyEntry;
import res.FontResourceParser;
import res.ResourceLoader;

import font.GlyphSupport;
import font.TypefaceLoader;

import androidx.emoji2.text.l_2;
import androidx.emoji2.text.m_2;
import androidx.emoji2.text.p_2;
import androidx.emoji2.text.s_2;
import androidx.emoji2.text.t_2;

import sql.SqlStatement;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb_Impl;
import com.samsung.android.upnp.common.ErrorException;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLSocket;

import org.xmlpull.v1.XmlPullParserException;

/**
 * accept is the JsonConsumer entry point and reads the slots as a transfer profile, a device UDN
 * and a preview URL.
 */
public final class CompatHelper implements JsonConsumer {
    /**
     * The slots are public and mutable; loadFontResource, for one, fills tertiary with a
     * TypedValue on first use.
     */
    public Object primary;
    public Object secondary;
    public Object tertiary;

    public CompatHelper(int type) {
    }

    /**
     * notifyFragmentListeners walks the list in secondary; because it is a copy-on-write list,
     * listeners can be added or removed while a walk is in progress.
     */
    public CompatHelper(Runnable starter) {
        primary = starter;
        secondary = new CopyOnWriteArrayList<>();
        tertiary = new HashMap<>();
    }

    /**
     * Removes a whole t_2 span with one delete key instead of a single character. Returns true
     * only when text was removed, and false to leave the key to normal handling.
     */
    public static boolean handleKeyDeleteSpan(Editable editable, KeyEvent event, boolean isBackspace) {
        // Any held modifier, such as Shift or Alt, skips span deletion.
        if (!KeyEvent.metaStateHasNoModifiers(event.getMetaState())) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        // Only a collapsed caret qualifies: -1 means there is no selection, and a range selection
        // is left to ordinary deletion.
        if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
            return false;
        }
        t_2[] spans = editable.getSpans(selectionStart, selectionEnd, t_2.class);
        if (spans == null || spans.length <= 0) {
            return false;
        }
        // Only the first matching span is deleted. Example: for a span over 3..7, a caret at 7
        // removes it on backspace, but with the caret at 3 only forward delete removes it.
        for (t_2 span : spans) {
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            // Backspace removes the span when the caret is at its end, forward delete when the
            // caret is at its start, and either key when the caret is strictly inside.
            if ((isBackspace && spanEnd == selectionStart) || ((!isBackspace && spanStart == selectionStart) || (selectionStart > spanStart && selectionStart < spanEnd))) {
                editable.delete(spanStart, spanEnd);
                return true;
            }
        }
        return false;
    }

    public CompatHelper(Object primary, Object secondary, Object tertiary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * Fills the slots with a new device profile, a feature helper and a transfer pipe.
     */
    public CompatHelper() {
        DeviceProfile profile = new DeviceProfile();
        FloatingFeatureHelper featureHelper = new FloatingFeatureHelper();
        TransferPipe pipe = new TransferPipe(21);
        primary = profile;
        secondary = featureHelper;
        tertiary = pipe;
    }

    /**
     * Resolves the attributes with defStyleRes 0, so only attrs and the theme's defStyleAttr
     * supply values. The TypedArray stays in secondary until the caller calls recycleAttributes
     * once, after the last getter.
     */
    public static CompatHelper create(Context context, AttributeSet attrs, int[] attrIds, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, attrIds, defStyleAttr, 0);
        return new CompatHelper(context, a);
    }

    /**
     * The getters below all read this same array, so none of them may be used after it is
     * recycled.
     */
    public void recycleAttributes() {
        TypedArray array = (TypedArray) secondary;
        array.recycle();
    }

    /**
     * A resource reference is resolved first through ResourceLoader with the context's theme. The
     * array's own getColorStateList is the fallback when the attribute is absent, holds an inline
     * color (resource id 0), or the lookup returns null.
     */
    public ColorStateList getColorStateList(int index) {
        TypedArray typedArray = (TypedArray) secondary;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                Context context = (Context) primary;
                ColorStateList tintList = ResourceLoader.getColorStateList(context.getResources(), resourceId, context.getTheme());
                if (tintList != null) {
                    return tintList;
                }
            }
        }
        TypedArray tintArray = (TypedArray) secondary;
        return tintArray.getColorStateList(index);
    }

    /**
     * Follows the same order as getColorStateList. A resource reference goes through
     * DataMasker.getDrawable with the context; anything else goes through the array's getDrawable,
     * which yields null for an absent attribute.
     */
    public Drawable getDrawable(int index) {
        TypedArray typedArray = (TypedArray) secondary;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                return DataMasker.getDrawable((Context) primary, resourceId);
            }
        }
        TypedArray drawableArray = (TypedArray) secondary;
        return drawableArray.getDrawable(index);
    }

    /**
     * Unlike getDrawable, returns null for an inline value or a missing attribute and loads only
     * real resource references.
     */
    public Drawable getCachedDrawable(int index) {
        int resourceId;
        Drawable cached;
        TypedArray typedArray = (TypedArray) secondary;
        if (typedArray.hasValue(index)) {
            resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                EventHandler manager = EventHandler.get();
                Context context = (Context) primary;
                // The load runs while holding the shared EventHandler instance's lock, so
                // concurrent callers going through it run one at a time.
                synchronized (manager) {
                    cached = manager.resourceManager.loadDrawable(context, resourceId, true);
                }
                return cached;
            }
        }
        return null;
    }

    /**
     * When the typeface is available synchronously, returns it and also posts it to callback on
     * the main looper; otherwise calls onLoadFailed. XML font families instead hand the callback
     * to TypefaceLoader.createFromFamily. Returns null without touching the callback when the
     * attribute holds no resource id or the context is restricted. Throws
     * Resources.NotFoundException when the resource has no string value.
     */
    public Typeface loadFontResource(int index, int style, ImageResult callback) {
        int resourceId;
        TypedArray fontArray = (TypedArray) secondary;
        resourceId = fontArray.getResourceId(index, 0);
        Typeface typeFace = null;
        if (resourceId == 0) {
            return null;
        }
        // One TypedValue per instance is created on first use and overwritten by every later call,
        // so calls on one instance share it.
        if (((TypedValue) tertiary) == null) {
            tertiary = new TypedValue();
        }
        TypedValue typedValue = (TypedValue) tertiary;
        ThreadLocal typedValueCache = ResourceLoader.typedValueCache;
        Context context = (Context) primary;
        if (!context.isRestricted()) {
            Resources resources = context.getResources();
            // resolveRefs true follows reference chains to the final value, whose string is the
            // font path.
            resources.getValue(resourceId, typedValue, true);
            CharSequence charSequence = typedValue.string;
            // No string means the id does not name a font file or family. That case is thrown to
            // the caller rather than sent to the callback.
            if (charSequence == null) {
                StringBuilder sb = new StringBuilder();
                sb.append("Resource \"");
                sb.append(resources.getResourceName(resourceId));
                sb.append("\" (");
                sb.append(Integer.toHexString(resourceId));
                sb.append(") is not a Font: ");
                sb.append(typedValue);
                throw new Resources.NotFoundException(sb.toString());
            }
            String charSequenceString = charSequence.toString();
            // Only paths under res/ are loaded; any other string is reported through onLoadFailed,
            // and null is returned.
            if (!charSequenceString.startsWith("res/")) {
                callback.onLoadFailed();
            } else {
                int assetCookie = typedValue.assetCookie;
                // The key includes the style and the asset cookie, so one font file requested in
                // two styles occupies two cache entries.
                Typeface typeface = (Typeface) TypefaceLoader.cache.get(
                        TypefaceLoader.createResourceKey(resources, resourceId, charSequenceString, assetCookie, style));
                if (typeface != null) {
                    // Even a cache hit reaches the callback through a post to the main looper, not
                    // a direct call.
                    new Handler(Looper.getMainLooper()).post(new RunnableTask(callback, 24, typeface));
                    typeFace = typeface;
                } else {
                    try {
                        // The extension test ignores case, so a path ending in .XML is also parsed
                        // as a font family.
                        boolean endsWithXml = charSequenceString.toLowerCase().endsWith(".xml");
                        if (endsWithXml) {
                            XmlResourceParser xml = resources.getXml(resourceId);
                            FontFamilyEntry fontFamily = FontResourceParser.parse(xml, resources);
                            if (fontFamily == null) {
                                Log.e("ResourcesCompat", "Failed to find font-family tag");
                                callback.onLoadFailed();
                                return typeFace;
                            }
                            // The family path returns whatever createFromFamily returns and gives
                            // it the callback, so no post is made here.
                            return TypefaceLoader.createFromFamily(context, fontFamily, resources, resourceId, charSequenceString, typedValue.assetCookie, style, callback);
                        }
                        Typeface fontFileTypeface = TypefaceLoader.createFromFontFile(resources, resourceId, charSequenceString, typedValue.assetCookie, style);
                        if (fontFileTypeface != null) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new RunnableTask(callback, 24, fontFileTypeface));
                        } else {
                            callback.onLoadFailed();
                        }
                        return fontFileTypeface;
                    } catch (XmlPullParserException exception) {
                        Log.e("ResourcesCompat", "Failed to parse xml resource ".concat(charSequenceString), exception);
                    } catch (IOException exception2) {
                        Log.e("ResourcesCompat", "Failed to read xml resource ".concat(charSequenceString), exception2);
                    }
                    callback.onLoadFailed();
                }
            }
        }
        return typeFace;
    }

    // Returns the public method with the stored name and parameter types, or null when it is missing
    // or its return type does not match the expected one.
    public Method findPublicMethod(Class clazz) {
        // Reads the slots as filled by the three-argument constructor: expected return type in
        // primary, method name in secondary, parameter types in tertiary.
        String name = (String) secondary;
        Class[] parameterTypes = (Class[]) tertiary;
        Method method;
        try {
            method = clazz.getMethod(name, parameterTypes);
            // Bit 1 of the modifiers is Modifier.PUBLIC; a method without it is treated as absent.
            if ((method.getModifiers() & 1) == 0) {
                method = null;
            }
        } catch (NoSuchMethodException e) {
            method = null;
        }
        if (method != null) {
            Class returnType = (Class) primary;
            // A null expected type accepts any return type. Otherwise the actual type must be
            // assignable to it: an expected Object accepts a String return, but an expected String
            // rejects Object.
            if (returnType != null && !returnType.isAssignableFrom(method.getReturnType())) {
                method = null;
            }
        }
        return method;
    }

    public boolean hasEmojiGlyph(CharSequence sequence, int index, int limit, s_2 node) {
        // The lower two flag bits cache the result: 1 = no glyph, 2 = glyph present.
        if ((node.c & 3) == 0) {
            androidx.emoji2.text.c glyphChecker = (androidx.emoji2.text.c) tertiary;
            MetadataTable metadata = node.c();
            int offset = metadata.offset(8);
            if (offset != 0) {
                ((ByteBuffer) metadata.buffer).getShort(offset + metadata.position);
            }
            // One StringBuilder per thread is reused and cleared before each use, so the check
            // allocates only the final string.
            ThreadLocal builderCache = androidx.emoji2.text.c.b;
            if (builderCache.get() == null) {
                builderCache.set(new StringBuilder());
            }
            StringBuilder stringBuilder = (StringBuilder) builderCache.get();
            stringBuilder.setLength(0);
            while (index < limit) {
                stringBuilder.append(sequence.charAt(index));
                index++;
            }
            Paint paint = glyphChecker.a;
            String text = stringBuilder.toString();
            int level = GlyphSupport.level;
            boolean hasGlyph = paint.hasGlyph(text);
            // Bit 4 is kept and the two low bits are replaced. For example, flags 4 with a glyph
            // become 6; 6 & 3 is 2, so true is returned.
            int keptFlags = node.c & 4;
            node.c = hasGlyph ? keptFlags | 2 : keptFlags | 1;
        }
        // Later calls on the same node read the cached bits and skip the Paint check.
        return (node.c & 3) == 2;
    }

    /**
     * Finds the method with findPublicMethod on the socket's runtime class, invokes it and returns
     * its result; a missing method raises AssertionError.
     */
    public Object invokeSocketMethod(SSLSocket socket, Object... args) {
        try {
            Method method = findPublicMethod(socket.getClass());
            if (method == null) {
                String methodName = (String) secondary;
                StringBuilder sb = new StringBuilder();
                sb.append("Method ");
                sb.append(methodName);
                sb.append(" not supported for object ");
                sb.append(socket);
                throw new AssertionError(sb.toString());
            }
            try {
                return method.invoke(socket, args);
            } catch (IllegalAccessException ae) {
                AssertionError assertionError = new AssertionError("Unexpectedly could not call: " + method);
                assertionError.initCause(ae);
                throw assertionError;
            }
        } catch (Throwable throwable) {
            // This catch also takes the AssertionErrors raised above and any
            // InvocationTargetException from invoke. It rethrows each one unchanged, without
            // wrapping, through rethrow.
            throw rethrow(throwable);
        }
    }

    /**
     * Unlike invokeSocketMethod, a missing method or an IllegalAccessException does nothing. A
     * RuntimeException thrown by the target is rethrown as is; any other cause, Errors included,
     * is wrapped in an AssertionError.
     */
    public void invokeSocketMethodQuietly(SSLSocket socket, Object... args) {
        try {
            Method method = findPublicMethod(socket.getClass());
            if (method != null) {
                method.invoke(socket, args);
            }
        } catch (IllegalAccessException ae) {
        } catch (InvocationTargetException ie) {
            Throwable cause = ie.getTargetException();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            AssertionError error = new AssertionError("Unexpected exception");
            error.initCause(cause);
            throw error;
        }
    }

    @Override
    public void accept(Object element) {
        // Only the size of the error-code list is used, as the item count; an empty list sends
        // nothing.
        List errCodes = (List) element;
        RuntimeChecks.checkParameterNotNull(errCodes, "errCodes");
        FtcpProfile profile = (FtcpProfile) primary;
        String deviceUdn = (String) secondary;
        String previewUrl = (String) tertiary;
        int size = errCodes.size();
        profile.getClass();
        RuntimeChecks.checkParameterNotNull(deviceUdn, "deviceUdn");
        if (size > 0) {
            CancelAction request = new PreviewItemsRequest(size, deviceUdn, previewUrl);
            // The request is added to actionHandlers before sending and removed again if sending
            // throws ErrorException. The whole exchange runs under that list's lock, so code
            // holding the lock sees the entry only together with its actionId.
            synchronized (profile.actionHandlers) {
                profile.actionHandlers.add(request);
                try {
                    FtcpManager client = profile.ftcpClient;
                    RuntimeChecks.checkNotNull(client);
                    request.actionId = client.sendPreviewUrl(size, deviceUdn, previewUrl);
                } catch (ErrorException ee) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("sendPreviewUrl failed!!..");
                    sb2.append(ee.errorCode);
                    sb2.append(", deviceUdn = ");
                    sb2.append(deviceUdn);
                    FtcpProfile.logger.e("transfer", sb2.toString());
                    profile.actionHandlers.remove(request);
                }
            }
        }
    }

    /**
     * Completes the future in secondary with false. CompletableFuture.complete does nothing if the
     * future is already done, so a late failure cannot overturn an earlier result.
     */
    public void onConnectionFailed(String errorReason) {
        RuntimeChecks.checkParameterNotNull(errorReason, "errorReason");
        AppLogger logger = RcfManager.logger;
        logger.logInfoVerbose("getCloudSession", "Connection failed! Reason: [" + errorReason + "]");
        ((CompletableFuture) secondary).complete(Boolean.FALSE);
    }

    /**
     * Packs the state, the future, the listener and the manager into a SessionTask and submits it
     * through manager.tagLogger. Unlike the failure callbacks, this method does not complete the
     * future itself.
     */
    public void notifyConnectionState(int port) {
        StringFormat.checkNotNull(port, "connectionState");
        RcfManager manager = (RcfManager) primary;
        SessionTask task = new SessionTask(port, (CompletableFuture) secondary, (SessionListener) tertiary, manager);
        manager.tagLogger.submit(task);
    }

    /**
     * The cloud session could not be set up (the server refused it, or polling timed out): the
     * waiting RcfManager.getCloudSession gets false at once.
     */
    public void notifyError(String reason) {
        RcfManager.logger.logError("getCloudSession", "Cloud session failed: " + reason);
        ((CompletableFuture) secondary).complete(false);
    }

    /**
     * Logs the failure, calls unbindSaClient, then passes errorMessage, wrapped in a new
     * Exception, to the listener in tertiary.
     */
    public void onAccessTokenFailure(String message, String errorMessage) {
        RuntimeChecks.checkParameterNotNull(errorMessage, "errorMessage");
        SaService.LOGGER.e("getSAAccessToken", StringFormat.concat("onFailure : ", message, ", ", errorMessage));
        SaService saService = (SaService) secondary;
        SaManager saManager = saService.manager;
        // A missing manager is reported through throwUninitialized before anything is unbound or
        // passed to the listener.
        if (saManager == null) {
            RuntimeChecks.throwUninitialized("mSAManager");
            throw null;
        }
        saManager.unbindSaClient();
        Exception exception = new Exception(errorMessage);
        ((A2.a_2) tertiary).onError(exception);
    }

    public void notifyFragmentListeners() {
        // The copy-on-write list is iterated over a snapshot, so listeners added during the loop
        // are not called this time.
        for (androidx.fragment.app.D_2 fragmentListener : (CopyOnWriteArrayList<androidx.fragment.app.D_2>) secondary) {
            fragmentListener.a.t();
        }
    }

    /**
     * Matches code points from offset to end against a trie, starting at
     * dispatcher.runningAsyncCalls, and hands each completed match to processor.f. Scanning stops
     * at end, after maxEmojiCount matches, or once processor.f returns false; the method then
     * returns processor.d(). When stripNonEmoji is false, matches the Paint can already draw are
     * not passed to processor.f.
     */
    public Object processEmojiSequence(CharSequence sequence, int offset, int end, int maxEmojiCount, boolean stripNonEmoji, l_2 processor) {
        Dispatcher dispatcher = (Dispatcher) secondary;
        m_2 state = new m_2((p_2) dispatcher.runningAsyncCalls);
        int codePoint = Character.codePointAt(sequence, offset);
        boolean canAddMore = true;
        int emojiCount = 0;
        // Each pass of the outer loop starts a new candidate sequence at the current offset.
        nextSequence:
        while (true) {
            int start = offset;
            // In the loop, action 1 abandons the candidate, action 2 consumes the code point and
            // stays on the candidate, and action 3 ends a completed match.
            while (offset < end && emojiCount < maxEmojiCount && canAddMore) {
                SparseArray children = state.c.a;
                p_2 child = children == null ? null : (p_2) children.get(codePoint);
                int action;
                // state.a equal to 2 means a candidate is in progress; f is 1 on the first trie
                // step and grows by one per further step.
                if (state.a == 2) {
                    if (child != null) {
                        state.c = child;
                        state.f++;
                        action = 2;
                    } else if (codePoint == 65038) {
                        state.a();
                        action = 1;
                    } else if (codePoint == 65039) {
                        action = 2;
                    } else {
                        p_2 node = state.c;
                        if (node.b != null) {
                            if (state.f == 1) {
                                if (state.b()) {
                                    state.d = state.c;
                                    state.a();
                                    action = 3;
                                } else {
                                    state.a();
                                    action = 1;
                                }
                            } else {
                                state.d = node;
                                state.a();
                                action = 3;
                            }
                        } else {
                            state.a();
                            action = 1;
                        }
                    }
                } else if (child != null) {
                    state.a = 2;
                    state.c = child;
                    state.f = 1;
                    action = 2;
                } else {
                    state.a();
                    action = 1;
                }
                state.e = codePoint;
                if (action == 1) {
                    // Restarts one code point after start, not at offset. For a candidate that
                    // began at index 4 with a two-char surrogate pair, scanning resumes at 6.
                    offset = Character.charCount(Character.codePointAt(sequence, start)) + start;
                    if (offset < end) {
                        codePoint = Character.codePointAt(sequence, offset);
                    }
                    continue nextSequence;
                } else if (action == 2) {
                    offset = offset + Character.charCount(codePoint);
                    if (offset < end) {
                        codePoint = Character.codePointAt(sequence, offset);
                    }
                } else if (action == 3) {
                    // After a match, offset still points at the code point that ended it, and
                    // codePoint is not advanced, so that code point begins the next candidate.
                    if (!stripNonEmoji && hasEmojiGlyph(sequence, start, offset, state.d.b)) {
                        continue nextSequence;
                    }
                    canAddMore = processor.f(sequence, start, offset, state.d.b);
                    emojiCount++;
                    continue nextSequence;
                }
            }
            // When scanning stops mid-candidate, a trailing match at a node carrying b is still
            // handed to processor.f under the same limits. Its return value is not recorded.
            if (state.a == 2 && state.c.b != null && (state.f > 1 || state.b()) && emojiCount < maxEmojiCount
                    && canAddMore && (stripNonEmoji || !hasEmojiGlyph(sequence, start, offset, state.c.b))) {
                processor.f(sequence, start, offset, state.c.b);
            }
            return processor.d();
        }
    }

    /**
     * Used by create; tertiary stays null until loadFontResource needs a TypedValue.
     */
    public CompatHelper(Context context, TypedArray array) {
        primary = context;
        secondary = array;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is needed. At
        // runtime the cast is erased and the original throwable propagates. The return type only
        // lets callers write throw rethrow(t).
        throw (T) throwable;
    }

    /**
     * Deletes through the shared prepared statement: acquire it, bind l to the single placeholder,
     * run the delete in a transaction, then release it in the outer finally even when the delete
     * throws.
     */
    public void deleteByRequestId(long l) {
        LocalDatabase database = (TransferStateDb_Impl) primary;
        database.assertNotMainThread();
        SharedStatement statement = (DeleteStatement) tertiary;
        SqlStatement acquired = statement.acquire();
        acquired.bindLong(1, l);
        try {
            database.beginTransaction();
            try {
                acquired.executeUpdateDelete();
                // Reached only when the delete returned. Otherwise endTransaction closes the
                // transaction without it being marked successful, which rolls it back.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            statement.release(acquired);
        }
    }

    /** The saved media-scan position of a request (DAO role), or null when none is stored. */
    public RequestScanState getScanState(long requestId) {
        TransferStateDb_Impl database = (TransferStateDb_Impl) primary;
        // The query takes one bound argument, and only the first row is turned into a
        // RequestScanState.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CacheHelperState WHERE requestId = ?", 1);
        query.bindLong(1, requestId);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new RequestScanState(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "requestId")),
                    cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "scanIndex")));
        } finally {
            // The cursor is closed and the query released in finally, also when a column is
            // missing and getColumnIndexOrThrow throws.
            cursor.close();
            query.release();
        }
    }
}
