/*
 * A multi-purpose holder whose target and extra mean different things depending on which
 * constructor built it. The uses are: a process-wide ConnectivityManager wrapper that reports the
 * network type and holds the network callback; an EditText emoji helper; an action mode bridge
 * between a Dispatcher and a ContextHolder; a task result router; a JsonConsumer that fails an
 * outbound transfer; and a tag=value list printed by toString. Most methods cast target and extra
 * to the types their use expects, so calling one on an instance built for another use throws
 * ClassCastException.
 */
package app.events;

import app.fendarex.state.Dispatcher;
import app.fileshare.TransferPipe;
import app.functional.JsonConsumer;
import app.transfer4.CallbackDispatcher;
import app.transfer5.OutboundTransfer;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import app.emoji.Checks;

import com.samsung.android.aware.service.fileshare.sender.SenderService;

import masking.DataMasker;

import viewsupport.InsetsHelper;
import viewsupport.ViewAnimator;
import viewsupport.ViewSupport;

import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ViewHelper implements JsonConsumer {
    /**
     * Fixed by the constructor. Only toString reads it, where 8 selects the list format.
     */
    public final int mode;
    /**
     * Its type depends on the constructor, and each method casts it to what its own use expects.
     */
    public Object target;
    public Object extra;


    /**
     * Created lazily by getInstance and shared across the process. EventTask reads and clears its
     * extra when the last session leaves.
     */
    public static ViewHelper instance;


    /**
     * Mode 8: extra is the object named by toString, and target collects the strings added by
     * addEntry.
     */
    public ViewHelper(Object extra) {
        this.extra = extra;
        this.target = new ArrayList<String>();
        this.mode = 8;
    }

    /**
     * Mode 6 wraps the EditText in a TransferPipe. Every other mode attaches an EmojiWatcher and
     * installs the shared editable factory.
     */
    public ViewHelper(EditText editText, int mode) {
        this.mode = mode;
        switch (mode) {
            case 6:
                this.target = editText;
                this.extra = new TransferPipe(editText);
                break;
            default:
                this.target = editText;
                emoji.EmojiWatcher textWatcher = new emoji.EmojiWatcher(editText);
                this.extra = textWatcher;
                editText.addTextChangedListener(textWatcher);
                // The check is repeated under SpanFactory.lock, so only the first caller to take
                // the lock creates the factory, and it is published only after the class lookup
                // has run.
                if (emoji.SpanFactory.instance == null) {
                    synchronized (emoji.SpanFactory.lock) {
                        if (emoji.SpanFactory.instance == null) {
                            emoji.SpanFactory factory = new emoji.SpanFactory();
                            try {
                                // Passing false loads the class without initialising it.
                                emoji.SpanFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, emoji.SpanFactory.class.getClassLoader());
                            } catch (Throwable ignored) {
                                // optional class; stays unset when it cannot be loaded
                            }
                            emoji.SpanFactory.instance = factory;
                        }
                    }
                }
                editText.setEditableFactory(emoji.SpanFactory.instance);
                break;
        }
    }

    public ViewHelper(Object obj, int mode, Object dispatcher) {
        this.mode = mode;
        this.target = obj;
        this.extra = dispatcher;
    }

    public ViewHelper(delegate.ContextHolder holder, Dispatcher dispatcher) {
        this.mode = 5;
        this.extra = holder;
        this.target = dispatcher;
    }

    public ViewHelper(androidx.activity.g activity, String address, Checks checks) {
        this.mode = 4;
        this.extra = activity;
        this.target = address;
    }

    /**
     * Leaves target and extra null. getInstance fills in target right after calling this.
     */
    public ViewHelper(int intValue) {
        this.mode = intValue;
    }

    /**
     * Synchronized so concurrent callers get one instance. Only the first caller's context
     * supplies the ConnectivityManager; later contexts are ignored.
     */
    public static synchronized ViewHelper getInstance(Context context) {
        ViewHelper current = ViewHelper.instance;
        if (current == null) {
            ViewHelper created = new ViewHelper(0);
            created.target = (ConnectivityManager) context.getSystemService("connectivity");
            ViewHelper.instance = created;
            current = created;
        }
        return current;
    }

    /**
     * Entries are stored already formatted. For example, addEntry(3, "size") stores "size=3".
     */
    public void addEntry(Object value, String tag) {
        ((ArrayList) this.target).add(tag + "=" + value);
    }

    @Override
    public final void accept(Object value) {
        // Failure path for the account token request. It sends status -1 with 4 to the transfer's
        // progress listener, sends the live update intent, then removes the transfer.
        Throwable error = (Throwable) value;
        SenderService.log.logError("startInternetTransfer", "Account token request failed!", error);
        SenderService senderService = (SenderService) this.target;
        senderService.getClass();
        OutboundTransfer transfer = (OutboundTransfer) this.extra;
        transfer.progressListener.sendStatus(-1, 4);
        senderService.sendShareLiveUpdateStateIntent(transfer);
        senderService.removeOutboundTransfer(transfer);
    }

    public KeyListener wrapKeyListener(KeyListener keyListener) {
        // NumberKeyListener and already wrapped listeners are returned unchanged, so wrapping
        // never nests, and null stays null. The TransferPipe cast comes first, so a non-number
        // listener on an instance whose extra is not a TransferPipe throws.
        if (keyListener instanceof NumberKeyListener) {
            return keyListener;
        }
        ViewHelper instance = (ViewHelper) ((TransferPipe) this.extra).helper;
        instance.getClass();
        if (keyListener instanceof emoji.KeyListenerWrapper) {
            return keyListener;
        }
        if (keyListener == null) {
            return null;
        }
        return keyListener instanceof NumberKeyListener ? keyListener : new emoji.KeyListenerWrapper(keyListener);
    }

    /**
     * Returns 6 when there is no manager, no active network or no capabilities. Transports are
     * tested in the order Wi-Fi, cellular, Ethernet, Bluetooth, so a network with both Wi-Fi and
     * cellular returns 1.
     */
    public int getNetworkType() {
        Network network;
        NetworkCapabilities networkCapabilities;
        ConnectivityManager connectivityManager = (ConnectivityManager) this.target;
        if (connectivityManager != null && (network = connectivityManager.getActiveNetwork()) != null && (networkCapabilities = connectivityManager.getNetworkCapabilities(network)) != null) {
            if (networkCapabilities.hasTransport(1)) {
                return 1;
            }
            if (networkCapabilities.hasTransport(0)) {
                return 2;
            }
            if (networkCapabilities.hasTransport(3)) {
                return 5;
            }
            if (networkCapabilities.hasTransport(2)) {
                return 4;
            }
            return 6;
        }
        return 6;
    }

    public void initFromAttributes(AttributeSet attributeSet, int defStyleAttr) {
        EditText editText = (EditText) this.target;
        Context context = editText.getContext();
        int[] attrs = styles.Attrs.editText;
        // Reads the boolean at index 14 and defaults to true when it is unset. The array is
        // recycled in finally before the value is applied.
        TypedArray array = context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, 0);
        boolean enabled;
        try {
            enabled = array.hasValue(14) ? array.getBoolean(14, true) : true;
        } finally {
            array.recycle();
        }
        setEmojiEnabled(enabled);
    }

    /**
     * An input connection that is already a ConnectionWrapper is reused, any other is wrapped
     * around the helper's EditText, and a null connection gives null.
     */
    public emoji.ConnectionWrapper createInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        TransferPipe transferPipe = (TransferPipe) this.extra;
        if (inputConnection != null) {
            ViewHelper helper = (ViewHelper) transferPipe.helper;
            helper.getClass();
            if (!(inputConnection instanceof emoji.ConnectionWrapper)) {
                return new emoji.ConnectionWrapper((EditText) helper.target, inputConnection, editorInfo);
            }
            return (emoji.ConnectionWrapper) inputConnection;
        }
        transferPipe.getClass();
        return null;
    }

    /**
     * The callback's onDestroyActionMode runs first. Then the pending popup show is removed, any
     * running fade is cancelled before a new fade to alpha 0 starts so two animators never
     * overlap, the mode is cleared, and insets are re-requested before onActionModeChanged.
     */
    public void finishActionMode(k.a_2 actionMode) {
        Dispatcher dispatcher = (Dispatcher) this.target;
        k.e_2 wrapped = dispatcher.getActionModeWrapper(actionMode);
        ((ActionMode.Callback) dispatcher.executorService).onDestroyActionMode(wrapped);
        delegate.ContextHolder holder = (delegate.ContextHolder) this.extra;
        if (holder.actionModePopup != null) {
            holder.window.getDecorView().removeCallbacks(holder.showActionModePopup);
        }
        if (holder.actionModeView != null) {
            ViewAnimator previous = holder.fadeAnim;
            if (previous != null) {
                previous.cancel();
            }
            ViewAnimator animator = ViewSupport.animate(holder.actionModeView);
            animator.alpha(0.0f);
            holder.fadeAnim = animator;
            holder.fadeAnim.setListener(new delegate.AnimationCallback(2, this));
        }
        holder.actionMode = null;
        ViewGroup viewGroup = holder.subDecor;
        WeakHashMap weakHashMap = ViewSupport.viewRegistry;
        InsetsHelper.requestApplyInsets(viewGroup);
        holder.onActionModeChanged();
    }

    /**
     * Menus are cached per menu model in dispatcher.runningSyncCalls, so repeated prepares reuse one adapter
     * instead of building a new one each time.
     */
    public boolean prepareActionMode(k.a_2 actionMode, l.i_2 menuModel) {
        // Insets are re-requested before the callback prepares the menu.
        ViewGroup viewGroup = ((delegate.ContextHolder) this.extra).subDecor;
        WeakHashMap weakHashMap = ViewSupport.viewRegistry;
        InsetsHelper.requestApplyInsets(viewGroup);
        Dispatcher dispatcher = (Dispatcher) this.target;
        k.e_2 wrapped = dispatcher.getActionModeWrapper(actionMode);
        p.k_2 menuCache = (p.k_2) dispatcher.runningSyncCalls;
        Menu menu = (Menu) menuCache.get(menuModel);
        if (menu == null) {
            menu = new l.w_2((Context) dispatcher.readyAsyncCalls, menuModel);
            menuCache.put(menuModel, menu);
        }
        return ((ActionMode.Callback) dispatcher.executorService).onPrepareActionMode(wrapped, menu);
    }

    public void runTask(tasks.TaskResult taskInfo) {
        int code = taskInfo.code;
        tasks.TaskExecutor executor = (tasks.TaskExecutor) this.extra;
        CallbackDispatcher callbacks = (CallbackDispatcher) this.target;
        // Code 0 delivers taskInfo.value as a result, and any other code is passed on as an error.
        // Both go through the executor held in extra.
        if (code == 0) {
            executor.execute(new tasks.ResultTask(callbacks, 0, taskInfo.value));
        } else {
            executor.execute(new tasks.ErrorTask(callbacks, code));
        }
    }

    public void setEmojiEnabled(boolean enabled) {
        // Reaches the EmojiWatcher through TransferPipe.helper, so extra must be a TransferPipe
        // whose helper was built in an emoji mode.
        emoji.EmojiWatcher textWatcher = (emoji.EmojiWatcher) ((ViewHelper) ((TransferPipe) this.extra).helper).extra;
        // A call with the current value does nothing. On a change, a pending init callback is
        // removed under the write lock before the flag flips, and enabling re-applies emoji to the
        // existing text using the current load state.
        if (textWatcher.enabled != enabled) {
            if (textWatcher.initCallback != null) {
                androidx.emoji2.text.i_2 emojiCompat = androidx.emoji2.text.i_2.a();
                emoji.LoadCallback callback = textWatcher.initCallback;
                emojiCompat.getClass();
                DataMasker.checkNotNull(callback, "initCallback cannot be null");
                ReentrantReadWriteLock reentrantReadWriteLock = emojiCompat.a;
                reentrantReadWriteLock.writeLock().lock();
                try {
                    emojiCompat.b.remove(callback);
                } finally {
                    reentrantReadWriteLock.writeLock().unlock();
                }
            }
            textWatcher.enabled = enabled;
            if (enabled) {
                int loadState = androidx.emoji2.text.i_2.a().b();
                emoji.EmojiWatcher.updateText(textWatcher.editText, loadState);
            }
        }
    }

    @Override
    public String toString() {
        // Mode 8 prints extra's simple class name and the entries. For example, an Object extra
        // with entries a=1 and b=2 gives Object{a=1, b=2}. Other modes use Object.toString.
        switch (this.mode) {
            case 8:
                StringBuilder sb = new StringBuilder(100);
                sb.append(this.extra.getClass().getSimpleName());
                sb.append('{');
                ArrayList arrayList = (ArrayList) this.target;
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    sb.append((String) arrayList.get(i));
                    // The separator goes only between entries, so an empty list prints as Name{}.
                    if (i < size - 1) {
                        sb.append(", ");
                    }
                }
                sb.append('}');
                return sb.toString();
            default:
                return super.toString();
        }
    }
}
